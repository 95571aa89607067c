/*
 * Tests run Main.main on a background thread and connect two clients to localhost port 7000. They
 * check that each position line one client sends reaches the other, that a non-numeric line is not
 * relayed, and that the server thread ends once both clients close, even when the first closes
 * before the second joins.
 */
package zenviTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import org.junit.Test;

public class MainTest {

    @Test(timeout = 30000)
    public void relaysReportsBothWaysAndShutsDownWhenBothLeave() throws Exception {
        Thread server = startServer();
        Socket a = connect(), b = connect();
        BufferedReader ra = reader(a), rb = reader(b);
        PrintWriter wa = new PrintWriter(a.getOutputStream(), true);
        PrintWriter wb = new PrintWriter(b.getOutputStream(), true);

        // This line is not three numbers, so it is ignored and b's first line must be a's report.
        wa.println("hello");
        wa.println("10 20 3");
        assertEquals("10 20 3", rb.readLine());
        wb.println("5 6 1");
        assertEquals("5 6 1", ra.readLine());
        // A new frame number makes a different line, so it is sent again.
        wa.println("11 20 4");
        assertEquals("11 20 4", rb.readLine());

        a.close();
        b.close();
        // The join waits at most five seconds, so isAlive separates a server that exits from one
        // that hangs.
        server.join(5000);
        assertFalse(server.isAlive());
    }

    @Test(timeout = 30000)
    public void shutsDownWhenPlayerOneLeavesBeforePlayerTwoJoins() throws Exception {
        Thread server = startServer();
        connect().close();
        // The pause gives the server time to see the first client leave before the second
        // connects.
        Thread.sleep(500);
        connect().close();
        server.join(5000);
        assertFalse(server.isAlive());
    }

    private static Thread startServer() {
        Thread server = new Thread(() -> {
            try {
                Main.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        return server;
    }

    // retries until the server listens
    private static Socket connect() throws Exception {
        while (true) {
            try {
                return new Socket("localhost", 7000);
            } catch (ConnectException e) {
                // The server is not listening yet, so this retries every 50 ms, bounded only by
                // the test timeout.
                Thread.sleep(50);
            }
        }
    }

    private static BufferedReader reader(Socket s) throws Exception {
        // If a relay never arrives, readLine throws after five seconds instead of blocking until
        // the 30-second test timeout.
        s.setSoTimeout(5000);
        return new BufferedReader(new InputStreamReader(s.getInputStream()));
    }
}
