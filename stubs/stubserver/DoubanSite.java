// Stand-in for Douban's mobile search page (m.douban.com/search/), which the video page reads for a video's Douban
// id, score and poster: the subjects of "douban_subjects" (data-video.json) whose title holds the query, each a link
// to its subject page with its poster and score, as that page lists them. Tests send the page's https address here.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class DoubanSite {

    private DoubanSite() {
    }

    static void register(HttpServer http, JsonObject data) {
        http.createContext("/search/", exchange -> search(exchange, data));
    }

    private static void search(HttpExchange exchange, JsonObject data) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) ApiServer.form(raw, fields);
        String query = fields.getOrDefault("query", "");
        StringBuilder html = new StringBuilder("<html><body><ul class=\"search-results\">");
        for (JsonElement e : data.getAsJsonArray("douban_subjects")) {
            JsonObject subject = e.getAsJsonObject();
            if (query.isEmpty() || !subject.get("title").getAsString().contains(query)) continue;
            html.append("<li><a href=\"/movie/subject/").append(subject.get("id").getAsString()).append("/\">")
                    .append("<img src=\"").append(subject.get("pic").getAsString()).append("\">")
                    .append("<span class=\"subject-title\">").append(subject.get("title").getAsString()).append("</span>")
                    .append("<span class=\"rating\">").append(subject.get("score").getAsString()).append("</span></a></li>");
        }
        byte[] body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
