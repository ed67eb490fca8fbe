// Stand-in for the Aliyun OSS server, which can't be had here: a small HTTP server on a loopback
// port that keeps objects in memory by bucket and key, with path-style URLs (/bucket/key).
// PUT stores the body, GET returns it, an unknown key answers 404 with an OSS-style XML error.
// Each answer carries the CRC64-ECMA of the object, as the SDK checks it. It is written on a
// plain ServerSocket because the SDK reads header names case-sensitively.
// Start: java com.aliyun.oss.server.LocalOssServer [port], or -Doss.port=PORT; 0 picks a free one.
package com.aliyun.oss.server;

import com.alibaba.sdk.android.oss.common.utils.CRC64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalOssServer {
    private final ServerSocket serverSocket;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

    public LocalOssServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "local-oss");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("oss.port", "0"));
        LocalOssServer server = new LocalOssServer(port);
        System.out.println("OSS stand-in listening on http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "local-oss-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String requestLine;
            while ((requestLine = readLine(in)) != null && !requestLine.isEmpty()) {
                int contentLength = 0;
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                        contentLength = Integer.parseInt(line.substring(colon + 1).trim());
                    }
                }
                byte[] body = new byte[contentLength];
                for (int read = 0; read < contentLength; ) {
                    int n = in.read(body, read, contentLength - read);
                    if (n < 0) {
                        return;
                    }
                    read += n;
                }
                String[] parts = requestLine.split(" ");
                String path = parts[1];
                int query = path.indexOf('?');
                String key = URLDecoder.decode(query < 0 ? path : path.substring(0, query), "UTF-8");
                respond(out, parts[0], key, body);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void respond(OutputStream out, String method, String key, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            // Every PUT is stored with no signature or bucket check, unlike OSS, which rejects
            // unsigned writes to a private bucket and answers NoSuchBucket for an unknown bucket.
            objects.put(key, body);
            write(out, "200 OK", body, new byte[0], "application/octet-stream");
        } else if (method.equals("GET") && objects.containsKey(key)) {
            byte[] object = objects.get(key);
            write(out, "200 OK", object, object, "application/octet-stream");
        } else if (method.equals("GET")) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>NoSuchKey</Code>\n"
                    + "  <Message>The specified key does not exist.</Message>\n  <RequestId>" + UUID.randomUUID()
                    + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
            write(out, "404 Not Found", null, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
        } else {
            // HEAD, DELETE and every other method get 405 here, while OSS serves HEAD and DELETE
            // on objects.
            write(out, "405 Method Not Allowed", null, new byte[0], "text/plain");
        }
    }

    // object is the stored object whose CRC64 and ETag the answer carries, or null.
    private void write(OutputStream out, String status, byte[] object, byte[] content, String type) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + "\r\n");
        head.append("x-oss-request-id: ").append(UUID.randomUUID()).append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(content.length).append("\r\n");
        if (object != null) {
            CRC64 crc = new CRC64();
            crc.update(object, object.length);
            // The ETag here is the hex of Java's Arrays.hashCode, unlike OSS, whose ETag for a
            // simple upload is the object's MD5 in hex.
            head.append("ETag: \"").append(Integer.toHexString(Arrays.hashCode(object))).append("\"\r\n");
            head.append("x-oss-hash-crc64ecma: ").append(Long.toUnsignedString(crc.getValue())).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
