// Part of the API server stand-in (see ApiServer): the endpoints of the long-video home tabs (index pages, "more"
// lists, classification filters, orders, rankings, topics), read from "videos", "index_type_extend" and
// "index_topics" (data-index.json) and the types of config.video_type. Lists are paged PAGE rows a page (pg from 1).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class IndexEndpoints {

    static final int PAGE = 4;

    private IndexEndpoints() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.data;
        // tid 0 = the recommend page: banner of every type, one row per top type; else the type's banner and one row
        // per genre (vod_class) of its videos
        server.put("provide/index", f -> {
            int tid = num(f.get("tid"));
            JsonObject index = new JsonObject();
            index.add("tj", rows(filter(data, v -> ofType(v, tid) && num(v, "index_banner") == 1), 1, 5));
            JsonArray sub = new JsonArray();
            if (tid == 0) {
                for (JsonElement t : data.getAsJsonObject("config").getAsJsonArray("video_type")) {
                    JsonObject type = t.getAsJsonObject();
                    if (num(type, "type_pid") != 0) continue;
                    int id = num(type, "type_id");
                    JsonArray videos = rows(newest(filter(data, v -> num(v, "type_id") == id)), 1, 5);
                    if (videos.size() > 0) sub.add(row(id, 0, text(type, "type_name"), videos));
                }
            } else {
                List<String> genres = new ArrayList<>();
                for (JsonObject v : filter(data, v -> ofType(v, tid))) {
                    for (String g : text(v, "vod_class").split(",")) if (!g.isEmpty() && !genres.contains(g)) genres.add(g);
                }
                for (String g : genres) sub.add(row(tid, tid, g, rows(newest(filter(data, v -> ofType(v, tid) && genre(v, g))), 1, 9)));
            }
            index.add("sub_data", sub);
            return ApiServer.ok(index);
        });
        server.put("provide/recommendation", f -> ApiServer.ok(rows(
                newest(filter(data, v -> ofType(v, num(f.get("tid"))))), num(f.get("pg")), PAGE)));
        // a genre's videos of type tid; tid 0 with a top type's name as title (the recommend page's rows): that type's videos
        server.put("provide/indexmore", f -> {
            String title = f.getOrDefault("title", "");
            int tid = num(f.get("tid"));
            int type = tid == 0 ? topType(data, title) : -1;
            return ApiServer.ok(rows(newest(filter(data, v -> type > 0 ? ofType(v, type) : ofType(v, tid) && genre(v, title))),
                    num(f.get("pg")), PAGE));
        });
        // the filters: type (genre), area, year; missing, empty or "全部" = any
        server.put("provide/nav", f -> {
            int tid = num(f.get("tid"));
            JsonObject nav = new JsonObject();
            nav.addProperty("type_id", tid);
            nav.addProperty("type_pid", 0);
            nav.addProperty("type_status", 1);
            nav.addProperty("type_title", "");
            JsonElement extend = data.getAsJsonObject("index_type_extend").get(String.valueOf(tid));
            nav.add("type_extend", extend == null ? new JsonObject() : extend);
            nav.add("data", rows(newest(filter(data, v -> ofType(v, tid)
                    && (any(f.get("type")) || genre(v, f.get("type")))
                    && (any(f.get("area")) || f.get("area").equals(text(v, "vod_area")))
                    && (any(f.get("year")) || f.get("year").equals(text(v, "vod_year"))))), num(f.get("pg")), PAGE));
            return ApiServer.ok(nav);
        });
        // type = the field to order by, most first: vod_hits_day, vod_hits_week, vod_hits_month or vod_hits
        server.put("provide/order", f -> {
            String field = f.getOrDefault("type", "vod_hits");
            if (!Arrays.asList("vod_hits_day", "vod_hits_week", "vod_hits_month", "vod_hits").contains(field)) {
                return ApiServer.fail(0, "排序字段错误");
            }
            return ApiServer.ok(rows(most(filter(data, v -> ofType(v, num(f.get("tid")))), field), num(f.get("pg")), PAGE));
        });
        // id 0 = the hot list of every type; its rows name their source as text (the short lists read a String)
        server.put("provide/rankinglist", f -> {
            JsonArray rows = rows(most(filter(data, v -> ofType(v, num(f.get("id")))), "vod_hits"), num(f.get("pg")), PAGE);
            for (JsonElement row : rows) {
                JsonObject r = row.getAsJsonObject();
                r.addProperty("vod_play_from", text(r.getAsJsonObject("vod_play_from"), "name"));
            }
            return ApiServer.ok(rows);
        });
        server.put("provide/gettopic", f -> {
            JsonArray topics = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("index_topics")) {
                JsonObject topic = t.getAsJsonObject().deepCopy();
                topic.remove("vod_ids");
                topic.addProperty("topic_pic_slide", ApiServer.base() + text(topic, "topic_pic_slide"));
                topics.add(topic);
            }
            return ApiServer.ok(topics);
        });
        server.put("provide/gettopicinfo", f -> {
            for (JsonElement t : data.getAsJsonArray("index_topics")) {
                JsonObject topic = t.getAsJsonObject();
                if (num(topic, "topic_id") != num(f.get("topic_id"))) continue;
                List<JsonObject> videos = new ArrayList<>();
                for (JsonElement id : topic.getAsJsonArray("vod_ids")) {
                    videos.addAll(filter(data, v -> num(v, "vod_id") == id.getAsInt()));
                }
                return ApiServer.ok(rows(videos, 1, videos.size()));
            }
            return ApiServer.fail(0, "专题不存在");
        });
    }

    private static JsonObject row(int typeId, int typePid, String name, JsonArray videos) {
        JsonObject row = new JsonObject();
        row.addProperty("type_id", typeId);
        row.addProperty("type_pid", typePid);
        row.addProperty("type_name", name);
        row.add("data", videos);
        return row;
    }

    private static List<JsonObject> filter(JsonObject data, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("videos")) if (keep.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    /** The id of the top type (config.video_type) named name, or -1. */
    private static int topType(JsonObject data, String name) {
        for (JsonElement t : data.getAsJsonObject("config").getAsJsonArray("video_type")) {
            JsonObject type = t.getAsJsonObject();
            if (num(type, "type_pid") == 0 && name.equals(text(type, "type_name"))) return num(type, "type_id");
        }
        return -1;
    }

    private static boolean ofType(JsonObject video, int tid) {
        return tid == 0 || num(video, "type_id") == tid || num(video, "type_id_1") == tid;
    }

    private static boolean genre(JsonObject video, String genre) {
        return Arrays.asList(text(video, "vod_class").split(",")).contains(genre);
    }

    private static boolean any(String value) {
        return value == null || value.isEmpty() || "全部".equals(value);
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject v) -> v.get("vod_time").getAsLong()).reversed());
        return list;
    }

    private static List<JsonObject> most(List<JsonObject> list, String field) {
        list.sort(Comparator.comparingInt((JsonObject v) -> num(v, field)).reversed());
        return list;
    }

    /** Page pg (from 1) of the list, each entry in the list form the app reads (plain fields, addresses absolute). */
    private static JsonArray rows(List<JsonObject> list, int pg, int size) {
        JsonArray page = new JsonArray();
        for (int i = (Math.max(pg, 1) - 1) * size; i < list.size() && page.size() < size; i++) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : list.get(i).entrySet()) {
                if (e.getValue().isJsonPrimitive()) row.add(e.getKey(), e.getValue());
            }
            row.add("vod_play_from", list.get(i).get("vod_play_from"));
            for (String pic : new String[]{"vod_pic", "vod_pic_slide"}) row.addProperty(pic, ApiServer.base() + text(row, pic));
            page.add(row);
        }
        return page;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        return num(text(o, key));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
