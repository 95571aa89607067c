package zenviTro;

import java.net.ServerSocket;
import java.net.Socket;

class Main {

    private static Player p1, p2;

    public static void main(String[] args) throws Exception {

        // Both players connect through this one listening socket on port 7000. The first accepted
        // connection becomes P1 and the second becomes P2.
        ServerSocket serverSocket = new ServerSocket(7000);
        System.out.println("waiting for connection at 7000");
        // accept connection made by player 1 and create a playerThread
        Socket s = serverSocket.accept();
        System.out.println("connection established from " + s.getInetAddress());
        p1 = new Player("P1");
        p1.initializeConnection(s);
        Thread p1Thread = new Thread(p1);
        try {
            p1Thread.start();
            System.out.println("Player 1 Started!!");
        } catch (Exception e) {
            System.out.println("Cannot start player 1. Return");
            serverSocket.close();
            return;
        }

        // wait for connect of player 2 and create a playerThread
        System.out.println("Waiting for connection at 7000");
        // Blocks until a second client connects, while player 1's thread is already running.
        Socket s2 = serverSocket.accept();
        System.out.println("connection established from " + s2.getInetAddress());
        p2 = new Player("P2");
        p2.initializeConnection(s2);
        Thread p2Thread = new Thread(p2);
        try {
            p2Thread.start();
            System.out.println("Player 2 Started!!");
        } catch (Exception e) {
            System.out.println("Cannot start player 2. Return");
            serverSocket.close();
            return;
        }

        //Wait until both Players are running or have already left, then monitor their status
        //Once both have left the game, shut the server down. Otherwise, call the update method to notify the other.
        while ((!p1.running && p1Thread.isAlive()) || (!p2.running && p2Thread.isAlive())) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        // Polls every 30 ms. Whenever a player reports a change, its x, y and frame number are
        // pushed to the other player.
        while (true) {
            try {
                if (!p1.running) {
                    p1.destroy();
                } else if (p1.change) {
                    p2.updatePosition(p1.x, p1.y, p1.frameNum);
                }
                if (!p2.running) {
                    p2.destroy();
                } else if (p2.change) {
                    p1.updatePosition(p2.x, p2.y, p2.frameNum);
                }
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }
                
                // The loop ends only once both players have stopped. Until then, a stopped
                // player's destroy is called again on every pass.
                if (!p1.running && !p2.running) {
                	System.out.println("Both players have quit, server shut down.");
                	s.close();
                	s2.close();
                	serverSocket.close();
                	break;
                }
            } catch (Exception e) {
            }
        }
    }
}
