// Part of the API server stand-in (see ApiServer): a plain socket server for media asked for by range (downloads).
// The JDK's HttpServer writes header names as "Content-length", and Aria (on the JVM) looks the length up by its
// usual spelling "Content-Length"; this server writes it so.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

final class DownloadEndpoints {

    private static String host;

    private DownloadEndpoints() {
    }

    /** The address of a media file (path from the working folder) on the socket server, started on first use. */
    static synchronized String mediaUrl(File file) throws IOException {
        if (host == null) {
            ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = socket.accept();
                        new Thread(() -> serve(client)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
            host = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        return host + file.getPath().replace(File.separatorChar, '/');
    }

    /** One GET or HEAD with an optional "Range: bytes=from-[to]"; answers 206 with Content-Range, else 200. */
    private static void serve(Socket client) {
        try (Socket c = client; OutputStream out = c.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = in.readLine().split(" ");
            String range = null;
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                if (h.toLowerCase(Locale.ROOT).startsWith("range: bytes=")) range = h.substring(13).trim();
            }
            File file = new File(request[1].substring(1).replaceFirst("\\?.*", ""));
            if (!file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            int from = 0, to = bytes.length - 1;
            if (range != null) {
                String[] r = range.split("-", -1);
                from = Math.min(bytes.length, Integer.parseInt(r[0]));
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp4";
            String head = (range != null ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + bytes.length
                    : "HTTP/1.1 200 OK") + "\r\nAccept-Ranges: bytes\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + (to - from + 1) + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!request[0].equals("HEAD")) out.write(bytes, from, to - from + 1);
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }
}
