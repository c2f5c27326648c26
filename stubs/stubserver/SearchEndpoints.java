// Part of the API server stand-in (see ApiServer): the endpoints of the search screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class SearchEndpoints {

    static final int PAGE_SIZE = 10;

    private SearchEndpoints() {
    }

    static void register(ApiServer server) {
        // fields wd (words), tid (type, 0 or missing = every type, else the type or its parent), pg (from 1)
        server.put("provide/search", f -> ApiServer.ok(search(server.data.getAsJsonArray("videos"), f)));
    }

    static JsonArray search(JsonArray videos, Map<String, String> f) {
        String[] words = f.getOrDefault("wd", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        int tid = number(f.get("tid"), 0);
        int from = (Math.max(1, number(f.get("pg"), 1)) - 1) * PAGE_SIZE;
        JsonArray found = new JsonArray();
        int matched = 0;
        for (JsonElement e : videos == null ? new JsonArray() : videos) {
            JsonObject video = e.getAsJsonObject();
            if (tid != 0 && number(text(video, "type_id"), 0) != tid && number(text(video, "type_id_1"), 0) != tid) continue;
            String hay = (text(video, "vod_name") + " " + text(video, "vod_actor") + " " + text(video, "vod_director"))
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= hay.contains(word);
            if (!all || matched++ < from) continue;
            if (found.size() == PAGE_SIZE) break;
            found.add(row(video));
        }
        return found;
    }

    /** The catalogue entry in the list form the app reads (VideoData): plain fields, the first source as vod_play_from. */
    private static JsonObject row(JsonObject video) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : video.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().equals("vod_play_from")) row.add(e.getKey(), e.getValue());
        }
        JsonElement from = video.get("vod_play_from");
        JsonObject source = new JsonObject();
        if (from != null && from.isJsonObject()) {
            source = from.getAsJsonObject();
        } else {
            source.addProperty("name", from != null && from.isJsonPrimitive() ? from.getAsString().split("\\$\\$\\$")[0] : "");
            source.addProperty("icon", "");
        }
        row.add("vod_play_from", source);
        return row;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
