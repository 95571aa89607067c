package zenviTro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

// One connected player. Its client reports "x y frameNum" lines; the server sends it the
// opponent's state as the same line.
class Player implements Runnable {

    private final String name;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;
    private String lastSent;

    // read by Main's polling loop
    volatile boolean running, change;
    volatile int x, y, frameNum;

    Player(String name) {
        this.name = name;
    }

    void initializeConnection(Socket s) throws IOException {
        socket = s;
        in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        out = new PrintWriter(s.getOutputStream(), true);
    }

    // Reads reports until the client closes the connection or the read fails.
    public void run() {
        running = true;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                try {
                    if (parts.length == 3) {
                        int nx = Integer.parseInt(parts[0]);
                        int ny = Integer.parseInt(parts[1]);
                        int nf = Integer.parseInt(parts[2]);
                        x = nx;
                        y = ny;
                        frameNum = nf;
                        change = true;
                    }
                } catch (NumberFormatException e) {
                    // not a report: ignore it
                }
            }
        } catch (IOException e) {
        }
        System.out.println(name + " has left the game");
        running = false;
    }

    // Sends the opponent's state, once for each change, since Main calls this on every poll.
    void updatePosition(int x, int y, int frameNum) {
        String line = x + " " + y + " " + frameNum;
        if (!line.equals(lastSent)) {
            out.println(line);
            lastSent = line;
        }
    }

    // Closes the connection; harmless when repeated.
    void destroy() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
