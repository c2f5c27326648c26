// Part of the API server stand-in (see ApiServer): the endpoints of the settings screens. Opinions, video feedback
// and their reply threads are stored per device (the device_id the app sends), newest first, 10 to a page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class SettingsEndpoints {

    private static final int PAGE_SIZE = 10;

    private SettingsEndpoints() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.data;
        // opinions: settings/opinion, provide/opinion_history, opinion_replys, opinion_add_reply
        server.put("settings/opinion", f -> submit(data, f, "settings_opinions", "opinion", "tid",
                "id", "content", "create_time", f.get("text")));
        server.put("provide/opinion_history", f -> history(data, f, "settings_opinions"));
        server.put("provide/opinion_replys", f -> replies(data, f, "settings_opinions", "id", "oid", "settings_opinion_replies"));
        server.put("provide/opinion_add_reply", f -> reply(data, f, "settings_opinions", "id", "oid", "settings_opinion_replies"));
        // video feedback: provide/feedback (name = the video, text = the user's words), history, replys, add_reply
        server.put("provide/feedback", f -> submit(data, f, "settings_video_feedback", "feedback", "tid",
                "gbook_id", "gbook_content", "gbook_time",
                f.get("text") == null || f.get("name") == null ? f.get("text") : f.get("text") + "\n" + f.get("name")));
        server.put("provide/feedback_history", f -> history(data, f, "settings_video_feedback"));
        server.put("provide/feedback_replys", f -> replies(data, f, "settings_video_feedback", "gbook_id", "fid", "settings_video_feedback_replies"));
        server.put("provide/feedback_add_reply", f -> reply(data, f, "settings_video_feedback", "gbook_id", "fid", "settings_video_feedback_replies"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Stores a new entry of the type the config offers under config.{section}.type. */
    private static JsonObject submit(JsonObject data, Map<String, String> f, String store, String section, String typeField,
                                     String idKey, String contentKey, String timeKey, String content) {
        if (content == null || content.trim().isEmpty()) return ApiServer.fail(400, "请输入反馈的内容");
        String typeName = null;
        int tid = number(f.get(typeField));
        for (JsonElement type : data.getAsJsonObject("config").getAsJsonObject(section).getAsJsonArray("type")) {
            if (type.getAsJsonObject().get("type_id").getAsInt() == tid) typeName = type.getAsJsonObject().get("type_name").getAsString();
        }
        if (typeName == null) return ApiServer.fail(400, "请选择类型");
        synchronized (data) {
            JsonArray list = data.getAsJsonArray(store);
            JsonObject entry = new JsonObject();
            entry.addProperty(idKey, list.size() + 1);
            entry.addProperty("device_id", f.get("device_id"));
            entry.addProperty("type_name", typeName);
            entry.addProperty(contentKey, content);
            entry.addProperty(timeKey, now());
            entry.addProperty("status", 0);
            list.add(entry);
        }
        return ApiServer.ok(new JsonPrimitive("提交成功"));
    }

    /** This device's entries, newest first, page pg (from 1). */
    private static JsonObject history(JsonObject data, Map<String, String> f, String store) {
        int page = Math.max(1, number(f.get("pg")));
        JsonArray result = new JsonArray();
        synchronized (data) {
            JsonArray list = data.getAsJsonArray(store);
            int skip = (page - 1) * PAGE_SIZE;
            for (int i = list.size() - 1; i >= 0 && result.size() < PAGE_SIZE; i--) {
                JsonObject entry = list.get(i).getAsJsonObject();
                if (!own(entry, f)) continue;
                if (skip > 0) skip--;
                else result.add(entry);
            }
        }
        return ApiServer.ok(result);
    }

    private static boolean own(JsonObject entry, Map<String, String> f) {
        return entry.has("device_id") && !entry.get("device_id").isJsonNull()
                && entry.get("device_id").getAsString().equals(f.get("device_id"));
    }

    /** This device's entry with the id given in field idField, or null. */
    private static JsonObject find(JsonObject data, Map<String, String> f, String store, String idKey, String idField) {
        int id = number(f.get(idField));
        for (JsonElement e : data.getAsJsonArray(store)) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get(idKey).getAsInt() == id && own(entry, f)) return entry;
        }
        return null;
    }

    /** The thread of one entry, oldest first. */
    private static JsonObject replies(JsonObject data, Map<String, String> f, String store, String idKey, String idField,
                                      String replyStore) {
        synchronized (data) {
            JsonObject entry = find(data, f, store, idKey, idField);
            if (entry == null) return ApiServer.fail(404, "反馈不存在");
            JsonArray result = new JsonArray();
            for (JsonElement reply : data.getAsJsonArray(replyStore)) {
                if (reply.getAsJsonObject().get("feedback_id").getAsInt() == entry.get(idKey).getAsInt()) result.add(reply);
            }
            return ApiServer.ok(result);
        }
    }

    /** Adds the user's reply (admin 0) to the thread of one entry. */
    private static JsonObject reply(JsonObject data, Map<String, String> f, String store, String idKey, String idField,
                                    String replyStore) {
        String content = f.get("content");
        if (content == null || content.trim().isEmpty()) return ApiServer.fail(400, "请输入回复内容");
        synchronized (data) {
            JsonObject entry = find(data, f, store, idKey, idField);
            if (entry == null) return ApiServer.fail(404, "反馈不存在");
            JsonArray list = data.getAsJsonArray(replyStore);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", list.size() + 1);
            reply.addProperty("feedback_id", entry.get(idKey).getAsInt());
            reply.addProperty("reply_content", content);
            reply.addProperty("admin", 0);
            reply.addProperty("reply_time", now());
            list.add(reply);
        }
        return ApiServer.ok(new JsonPrimitive("提交成功"));
    }
}
