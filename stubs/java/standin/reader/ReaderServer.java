// Stand-in for the ID card decoding server (nfc.server.example:9080, the app's "site" setting), which
// reads the card by sending it commands through the phone, and on the same port for the card reader
// SDK's licence server (api.example:9080, /nfcreader/public/auth/validatereader), which always
// refuses; on port+1 for the ralvivan SDK's plug-in update server. stubs/hosts maps the host names
// to 127.0.0.1. A connection is told apart by its first byte:
// - AA: a reading session. Frames are AA, length (2, frame length less 3), command, 0, data, checksum
//   (low byte of the sum of the bytes after the first). The reader opens with command 1; the server
//   sends card commands (2) and gets the card's answers (2): SELECT and READ BINARY of the card's
//   text and photo files (IdCard.TEXT, IdCard.PHOTO); then it sends the ID data (3): AA AA AA 96 69,
//   length (2, bytes that follow), 00 00 90, text length (2), photo length (2), text, photo, XOR of the
//   bytes after the length. An error answer or a lost connection ends the session unanswered.
// - '<': the handshake line "<ver=1.0&cmd=apply&devi_id=ID&rand=SUM>" (SUM: the sum of ID's signed
//   bytes) is answered "<ret=0&addr=nfc.server.example:PORT&key=GUID>"; a new connection then sends
//   FF BB 00 10, the key's 16 bytes (.NET GUID order), their sum, AA, and goes on as a session.
// - anything else: an HTTP request, answered 403 (the reader is not licensed).
// Update server: GET /wltbmp/IdCardVersion answers VERSION with every byte inverted; there is no
// plug-in to download (/wltbmp/IdCard is 404).
package standin.reader;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class ReaderServer {
    public static final int PORT = 9080;
    public static final long VERSION = 1;

    private final ServerSocket server;
    private final HttpServer update;
    private final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

    private ReaderServer() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        update = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT + 1), 0);
        update.createContext("/wltbmp/", exchange -> {
            byte[] body = String.valueOf(VERSION).getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < body.length; i++) {
                body[i] = (byte) ~body[i];
            }
            if (exchange.getRequestURI().getPath().endsWith("/IdCardVersion")) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        update.start();
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public static ReaderServer start() throws IOException {
        return new ReaderServer();
    }

    public void stop() throws IOException {
        server.close();
        update.stop(0);
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "ReaderServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int first = in.read();
            if (first == '<') {
                String line = readLine(in);
                String id = line.replaceAll(".*devi_id=([^&]*)&.*", "$1");
                int sum = 0;
                for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
                    sum += b;
                }
                if (line.endsWith("&rand=" + sum + ">")) {
                    String key = UUID.randomUUID().toString();
                    keys.add(key);
                    out.write(("<ret=0&addr=nfc.server.example:" + PORT + "&key=" + key + ">\r\n").getBytes());
                }
            } else if (first == 0xFF) {
                byte[] f = new byte[21];
                in.readFully(f);
                String[] g = key(Arrays.copyOfRange(f, 3, 19));
                int sum = 0;
                for (int i = 3; i < 19; i++) {
                    sum += f[i];
                }
                if (f[0] == (byte) 0xBB && f[2] == 16 && f[19] == (byte) sum && f[20] == (byte) 0xAA && g != null
                        && keys.remove(String.join("-", g)) && in.read() == 0xAA) {
                    session(in, out);
                }
            } else if (first == 0xAA) {
                session(in, out);
            } else if (first >= 0) {
                refuse(in, out);
            }
        } catch (IOException e) {
            // the session ends unanswered
        }
    }

    /** The GUID text of 16 key bytes in .NET order, as groups. */
    private static String[] key(byte[] b) {
        StringBuilder hex = new StringBuilder();
        for (int i : new int[] {3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15}) {
            hex.append(String.format("%02x", b[i] & 0xFF));
        }
        String h = hex.toString();
        return new String[] {h.substring(0, 8), h.substring(8, 12), h.substring(12, 16), h.substring(16, 20),
                h.substring(20)};
    }

    private void session(DataInputStream in, OutputStream out) throws IOException {
        in.skipBytes(in.readUnsignedShort());
        byte[] text = readFile(in, out, IdCard.TEXT, 256);
        byte[] photo = readFile(in, out, IdCard.PHOTO, 1024);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(new byte[] {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69});
        int length = 3 + 4 + text.length + photo.length + 1;
        data.write(new byte[] {(byte) (length >> 8), (byte) length, 0, 0, (byte) 0x90, (byte) (text.length >> 8),
                (byte) text.length, (byte) (photo.length >> 8), (byte) photo.length});
        data.write(text);
        data.write(photo);
        byte[] d = data.toByteArray();
        byte xor = 0;
        for (int i = 7; i < d.length; i++) {
            xor ^= d[i];
        }
        data.write(xor);
        out.write(frame(3, data.toByteArray()));
    }

    private static byte[] readFile(DataInputStream in, OutputStream out, int file, int size) throws IOException {
        command(in, out, new byte[] {0, (byte) 0xA4, 0, 0, 2, (byte) (file >> 8), (byte) file});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int offset = 0; offset < size; offset += 240) {
            byte[] answer = command(in, out, new byte[] {0, (byte) 0xB0, (byte) (offset >> 8), (byte) offset,
                    (byte) Math.min(240, size - offset)});
            data.write(answer, 0, answer.length - 2);
        }
        return data.toByteArray();
    }

    /** Sends a card command and gives the card's answer, which must end in 90 00. */
    private static byte[] command(DataInputStream in, OutputStream out, byte[] apdu) throws IOException {
        out.write(frame(2, apdu));
        if (in.readUnsignedByte() != 0xAA) {
            throw new IOException("not a frame");
        }
        byte[] f = new byte[in.readUnsignedShort()];
        in.readFully(f);
        byte[] answer = Arrays.copyOfRange(f, 2, f.length - 1);
        if (answer.length < 2 || answer[answer.length - 2] != (byte) 0x90 || answer[answer.length - 1] != 0) {
            throw new IOException("card error");
        }
        return answer;
    }

    private static byte[] frame(int command, byte[] data) {
        byte[] f = new byte[data.length + 6];
        f[0] = (byte) 0xAA;
        f[1] = (byte) ((f.length - 3) >> 8);
        f[2] = (byte) (f.length - 3);
        f[3] = (byte) command;
        System.arraycopy(data, 0, f, 5, data.length);
        int sum = 0;
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i];
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        return line.toString().trim();
    }

    /** The licence check: the request is read, then refused. */
    private static void refuse(DataInputStream in, OutputStream out) throws IOException {
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        in.readFully(new byte[length]);
        byte[] body = "{\"success\":false,\"msg\":\"reader not authorised\"}".getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
    }
}
