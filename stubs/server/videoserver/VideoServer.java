// Stand-in for the app's video server, which can't be had here. The app reaches it through the
// JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so request lines come in
// absolute form, with raw braces in the query: it reads them from a plain ServerSocket.
//   GET .../video_json.php     the latest videos, highest id first
//   GET .../video_popular.php  the popular videos, most views first
//   GET /<file>                that file of the data folder, or 404
// The lists are built from <data folder>/catalogue.txt on each request, one video a line:
// id|title|duration|video file|thumbnail file|views
// Run: java stubs/server/videoserver/VideoServer.java <port> <data folder>
package videoserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoServer {

    public static void main(String[] args) throws IOException {
        ServerSocket server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Video server on 127.0.0.1:" + server.getLocalPort());
    }

    /** Serves dataDir on port (0: any free one) until the returned socket is closed. */
    public static ServerSocket start(int port, Path dataDir) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> answer(socket, dataDir)).start();
                } catch (IOException closed) {
                }
            }
        }).start();
        return server;
    }

    private static void answer(Socket socket, Path dataDir) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String target = in.readLine().split(" ")[1];
            String host = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
                if (line.toLowerCase().startsWith("host:"))
                    host = line.substring(5).trim();
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                host = target.substring(7, slash);
                target = target.substring(slash);
            }
            String path = target.split("\\?")[0];
            String status = "200 OK", type;
            byte[] body;
            if (path.endsWith("/video_json.php") || path.endsWith("/video_popular.php")) {
                body = list(dataDir, host, path.endsWith("/video_popular.php")).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                Path file = dataDir.resolve(path.substring(path.lastIndexOf('/') + 1));
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = path.endsWith(".mp4") ? "video/mp4" : URLConnection.guessContentTypeFromName(path);
                } else {
                    status = "404 Not Found";
                    body = status.getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("VideoServer: " + e);
        }
    }

    /** {"res":{"database":[{"id":…,"video_time":…,"video_title":…,"video_path":…,"video_thub":…}]}} */
    static String list(Path dataDir, String host, boolean popular) throws IOException {
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("catalogue.txt"), StandardCharsets.UTF_8))
            if (!line.isBlank())
                videos.add(line.split("\\|"));
        int key = popular ? 5 : 0;
        videos.sort(Comparator.comparingLong((String[] v) -> Long.parseLong(v[key].trim())).reversed());
        StringBuilder json = new StringBuilder();
        for (String[] v : videos)
            json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(quote(v[0]))
                    .append(",\"video_time\":").append(quote(v[2]))
                    .append(",\"video_title\":").append(quote(v[1]))
                    .append(",\"video_path\":").append(quote("http://" + host + "/" + v[3]))
                    .append(",\"video_thub\":").append(quote("http://" + host + "/" + v[4])).append('}');
        return "{\"res\":{\"database\":[" + json + "]}}";
    }

    private static String quote(String value) {
        return '"' + value.trim().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
