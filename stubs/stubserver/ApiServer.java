// Stand-in for the app's HTTP API server (api.php/... endpoints), which can't be had: a small working server on
// the JDK's HttpServer, on loopback. It reads requests as the app sends them (the JSON body that MyInterceptor
// builds, or form fields), keeps its state in memory seeded from stubs/stubserver/api-data.json, and answers in
// the app's Result form {code, msg, data}. Tests and the start run start it and point Constant's hosts at it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {

    /** One endpoint: request fields in, Result JSON out. */
    public interface Handler extends Function<Map<String, String>, JsonObject> {
    }

    private final Gson gson = new Gson();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The seeded data: config, version, notices ... */
    public final JsonObject data;
    final File folder;
    private HttpServer server;

    /** Reads the data files (*.json) of the folder, their top-level keys merged. */
    public ApiServer(File dataFolder) throws IOException {
        folder = dataFolder;
        data = new JsonObject();
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : part.entrySet()) data.add(e.getKey(), e.getValue());
        }
        handlers.put("settings/get_configure", f -> ok(data.get("config")));
        handlers.put("settings/gx", f -> ok(data.get("version")));
        handlers.put("settings/getnotice", f -> ok(data.get("notices")));
        IndexEndpoints.register(this);
        VideoEndpoints.register(this);
        SearchEndpoints.register(this);
        UserEndpoints.register(this);
        SettingsEndpoints.register(this);
        RoomEndpoints.register(this);
        DramaEndpoints.register(this);
    }

    private static String base;

    /** Starts on a free loopback port; returns the base URL ("http://127.0.0.1:PORT/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        DoubanSite.register(server, data);
        // one thread an exchange, so that a slow client holds up no other request
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    /** The base URL of the started server, for the addresses its answers give. */
    static String base() {
        return base;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/*(api\\.php/)?", "").toLowerCase(Locale.ROOT);
        if (path.startsWith("media/") || path.endsWith(".html")) { // media files, the agreement and privacy pages
            media(exchange, new File(folder, path));
            return;
        }
        Map<String, String> fields = fields(exchange);
        Handler handler = handlers.get(path);
        JsonElement token;
        byte[] body;
        synchronized (this) {
            // the state in memory is changed by one request at a time
            JsonObject answer = handler == null ? fail(404, "no such endpoint: " + path) : handler.apply(fields);
            // a login token goes back in the "userLoginToken" header (MyInterceptor stores it), not in the body
            token = answer.remove("userLoginToken");
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        if (token != null) exchange.getResponseHeaders().set("userLoginToken", token.getAsString());
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves a file of the media folder (play and download addresses point here); ranges by DownloadEndpoints. */
    private static void media(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (exchange.getRequestHeaders().containsKey("Range")) { // ranges (downloads): see DownloadEndpoints
            exchange.getResponseHeaders().set("Location", DownloadEndpoints.mediaUrl(file));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = file.getName().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) type = "video/mp4";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The request's fields: query, then the JSON body or the form body; values URL-decoded as the app encodes them. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form(query, fields);
        String body = read(exchange.getRequestBody()).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) fields.put(e.getKey(), decode(e.getValue().getAsString()));
            }
        } else if (!body.isEmpty()) {
            form(body, fields);
        }
        return fields;
    }

    static void form(String text, Map<String, String> fields) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return result;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** Adds or replaces an endpoint (path after api.php/, lower case). */
    public void put(String path, Handler handler) {
        handlers.put(path, handler);
    }
}
