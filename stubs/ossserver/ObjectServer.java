/*
 * Stand-in for the OSS cloud object storage (voice files, the app update): an HTTP object store on
 * 127.0.0.1 over a folder, addressed path-style /bucket/key; each sub-folder of the root is a bucket.
 * PUT stores the body, GET returns the object (Range "bytes=N-" gives 206 and the rest), a missing
 * bucket or object gives 404. The size header is written exactly as "Content-Length", which the SDK
 * needs (the JDK's HttpServer writes "Content-length").
 */
package ossserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ObjectServer {
    private final File root;
    private final ServerSocket server;

    /** Listens on a free port of 127.0.0.1, serving the buckets under root. */
    public ObjectServer(File root) throws IOException {
        this.root = root;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "object-server");
        accept.setDaemon(true);
        accept.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    // One request per connection.
    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // No request signature is checked here, whereas OSS refuses unsigned requests to a
            // private bucket.
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            String path = new URI(request[1]).getPath().substring(1);
            int slash = path.indexOf('/');
            File bucket = new File(root, slash < 0 ? path : path.substring(0, slash));
            File object = new File(bucket, path.substring(slash + 1));
            if (slash < 0 || !bucket.isDirectory()) {
                error(out, "404 Not Found", "NoSuchBucket");
            } else if (request[0].equals("PUT")) {
                String length = headers.get("content-length");
                if (length == null) {
                    error(out, "411 Length Required", "MissingContentLength");
                    return;
                }
                object.getParentFile().mkdirs();
                Files.write(object.toPath(), in.readNBytes(Integer.parseInt(length)));
                respond(out, "200 OK", "ETag: \"" + object.length() + "\"\r\n", new byte[0], 0);
            } else if (!request[0].equals("GET")) {
                error(out, "405 Method Not Allowed", "MethodNotAllowed");
            } else if (!object.isFile()) {
                error(out, "404 Not Found", "NoSuchKey");
            } else {
                byte[] data = Files.readAllBytes(object.toPath());
                String range = headers.get("range");
                if (range == null) {
                    respond(out, "200 OK", "", data, 0);
                } else if (range.matches("bytes=\\d+-") && Integer.parseInt(range.substring(6, range.length() - 1)) < data.length) {
                    int from = Integer.parseInt(range.substring(6, range.length() - 1));
                    respond(out, "206 Partial Content",
                            "Content-Range: bytes " + from + "-" + (data.length - 1) + "/" + data.length + "\r\n", data, from);
                } else {
                    error(out, "416 Requested Range Not Satisfiable", "InvalidRange");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void error(OutputStream out, String status, String code) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
        respond(out, status, "Content-Type: application/xml\r\n", body, 0);
    }

    private static void respond(OutputStream out, String status, String headers, byte[] body, int from) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + (body.length - from)
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body, from, body.length - from);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
