/*
 * Stand-in for the app's asset server (assets-server.example), which can't be had here. It serves
 * a folder with one sub-folder per list on 127.0.0.1:
 *   GET /movie_effect/api/<list>.php      {"data":[...]}, an entry per image file, in name order
 *   GET /movie_effect/images/<list>/<file> the file's bytes
 * anything else gives 404. start() points the JVM's HTTP proxy at it, so the app's fixed host
 * reaches it.
 */
package assetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class AssetServer {
    static final String HOST = "http://assets-server.example";

    public static HttpServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/movie_effect/api/") && path.endsWith(".php")) {
                String list = path.substring("/movie_effect/api/".length(), path.length() - ".php".length());
                File[] files = new File(root, list).listFiles();
                if (list.contains("/") || files == null) {
                    send(exchange, 404, new byte[0]);
                    return;
                }
                Arrays.sort(files);
                StringBuilder json = new StringBuilder("{\"data\":[");
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    String url = HOST + "/movie_effect/images/" + list + "/" + name;
                    json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append('"');
                    for (String key : new String[]{"main_image", "thumbnail", "stickers", "dispersion"}) {
                        json.append(",\"").append(key).append("\":\"").append(url).append('"');
                    }
                    json.append(",\"link\":\"market://details?id=").append(name.replaceFirst("\\.[^.]*$", "")).append("\"}");
                }
                send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/movie_effect/images/") && !path.contains("..")) {
                File file = new File(root, path.substring("/movie_effect/images/".length()));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        // Unlike the real host, which only answers requests, this stub makes itself the proxy for
        // every java.net HTTP request in the JVM through these process-wide properties, and
        // nothing here resets them after the server stops.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
