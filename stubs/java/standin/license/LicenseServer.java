// Stand-in for the OCR vendor's licence server (cloud-license.welvarex.cn, which stubs/hosts maps
// to 127.0.0.1). No licence can be issued here, so it refuses every request: a plain-HTTP request
// gets "403 Forbidden"; a TLS handshake (the app asks over https) is closed unanswered, since the
// stand-in holds no certificate for the vendor's name. Listens on 127.0.0.1:443; when that port
// can't be bound it logs and does nothing.
package standin.license;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static final int PORT = 443;

    private static final int TLS_HANDSHAKE_RECORD = 0x16;

    private final ServerSocket serverSocket;
    private final java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();

    private LicenseServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static LicenseServer start() {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (IOException e) {
            System.err.println("LicenseServer: cannot listen on 127.0.0.1:" + PORT + " (" + e.getMessage()
                    + "); licence requests will fail to connect instead");
            close(socket);
            return new LicenseServer(null);
        }
        final LicenseServer server = new LicenseServer(socket);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                server.serve();
            }
        }, "LicenseServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** Whether the server got its port. */
    public boolean isListening() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    /** How many requests were refused so far. */
    public int refused() {
        return refused.get();
    }

    public void stop() {
        close(serverSocket);
    }

    private void serve() {
        while (isListening()) {
            try {
                Socket client = serverSocket.accept();
                refused.incrementAndGet();
                try {
                    refuse(client);
                } catch (IOException e) {
                    // The client went away; nothing to tell it.
                } finally {
                    close(client);
                }
            } catch (IOException e) {
                // accept fails once stop() closes the socket; the loop then ends.
            }
        }
    }

    private static void refuse(Socket client) throws IOException {
        client.setSoTimeout(5000);
        InputStream in = client.getInputStream();
        int first = in.read();
        if (first < 0 || first == TLS_HANDSHAKE_RECORD) {
            return;
        }
        // Reads the request head (up to the blank line) before answering.
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        byte[] body = "licence refused\n".getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 403 Forbidden\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
