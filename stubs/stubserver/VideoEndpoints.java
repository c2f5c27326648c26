// Part of the API server stand-in (see ApiServer): the endpoints of the video screens. Videos are read from
// "videos" (the index data) or "videos_video" (data-video.json); their play lines are parse entries on this server
// ("provide/parse": line "ok" answers the address of a media file under media/video/ and of its .srt subtitle file
// if there is one, line "m3u8" the playlist under media/download/, line "qq" a request to the Tencent answer
// "provide/tencent", line "dead" fails), comments, votes and danmaku are kept in memory. Comments are stored with the
// episode they are sent for ("episodes", its place in a line's list); provide/vod gives each episode entry its own
// comment and like counts and whether the asking device likes it (likes: "video_likes", see DramaEndpoints).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

final class VideoEndpoints {

    private static final int PAGE = 10;

    private VideoEndpoints() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.data;
        data.add("video_comment_votes", new JsonObject());
        server.put("provide/vod", f -> sync(data, () -> {
            JsonObject video = video(data, f.get("ids"));
            if (video == null) return ApiServer.fail(0, "视频不存在");
            int vid = video.get("vod_id").getAsInt();
            // the comment count the comment list gives too: the video's comments, not their replies; the same for each
            // episode entry (its place in the line's list), with its likes and whether the asking device likes it
            JsonObject shown = shown(video);
            shown.addProperty("comment_count", comments(data, vid, 0, null).size());
            JsonPrimitive device = new JsonPrimitive(f.getOrDefault("device_id", ""));
            JsonObject videoLikes = data.getAsJsonObject("video_likes");
            for (JsonElement s : shown.getAsJsonArray("vod_play_url")) {
                JsonArray episodes = s.getAsJsonObject().getAsJsonArray("data");
                for (int i = 0; i < episodes.size(); i++) {
                    JsonObject episode = episodes.get(i).getAsJsonObject();
                    JsonElement likes = videoLikes.get(vid + ":" + i);
                    episode.addProperty("comment_count", comments(data, vid, 0, i).size());
                    episode.addProperty("star_count", likes == null ? 0 : likes.getAsJsonArray().size());
                    episode.addProperty("is_star", likes != null && likes.getAsJsonArray().contains(device) ? 1 : 0);
                    episode.addProperty("translation_url", "");
                }
            }
            return ApiServer.ok(shown);
        }));
        server.put("provide/parse", f -> {
            String name = f.getOrDefault("url", "");
            boolean episode = episode(data, name);
            JsonObject analysis = new JsonObject();
            if ("qq".equals(f.get("line"))) {
                // a Tencent page: the answer is the platform's own request, converted by the app for the quality asked
                analysis.addProperty("url", episode ? ApiServer.base() + "api.php/provide/tencent?vid=" + name + "&defn=" + f.getOrDefault("defn", "") : "");
                analysis.addProperty("type", "HTTP");
                analysis.add("header", new JsonObject());
                return ApiServer.ok(analysis);
            }
            boolean m3u8 = "m3u8".equals(f.get("line"));
            if (!"ok".equals(f.get("line")) && !m3u8) return ApiServer.fail(-1, "解析失败");
            // an address is a media file's name, its query (each video's own) kept on the answer
            String file = name.replaceFirst("\\?.*", "");
            analysis.addProperty("url", !episode ? "" : m3u8 ? ApiServer.base() + "media/download/ep2.m3u8?" + name
                    : ApiServer.base() + "media/video/" + file + ".mp4" + name.substring(file.length()));
            analysis.addProperty("type", "");
            String subtitle = "media/video/" + file + ".srt";
            if (episode && new File(server.folder, subtitle).isFile()) analysis.addProperty("zm_url", ApiServer.base() + subtitle);
            return ApiServer.ok(analysis);
        });
        // Tencent's play-info answer: code "0.0" and the stream of the episode at the quality (defn) asked, the
        // best one ("fhd") without a quality
        server.put("provide/tencent", f -> {
            JsonObject answer = new JsonObject(), ui = new JsonObject();
            String defn = f.getOrDefault("defn", "");
            if (!episode(data, f.getOrDefault("vid", ""))) {
                answer.addProperty("code", "-1");
                return answer;
            }
            ui.addProperty("url", ApiServer.base() + "media/video/" + f.get("vid") + (defn.isEmpty() || "fhd".equals(defn) ? "" : "_" + defn) + ".mp4");
            JsonObject ul = new JsonObject(), vi = new JsonObject(), vl = new JsonObject();
            ul.add("ui", array(ui));
            vi.add("ul", ul);
            vl.add("vi", array(vi));
            answer.addProperty("code", "0.0");
            answer.add("vl", vl);
            return answer;
        });
        // recommendations: the videos of the type sent as pid, but the one named (the video shown)
        server.put("provide/videotj", f -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : videos(data)) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("type_id").getAsInt() == num(f.get("pid"))
                        && !v.get("vod_name").getAsString().equals(f.get("name"))) list.add(shown(v));
            }
            return ApiServer.ok(list);
        });
        server.put("provide/comment", f -> sync(data, () -> comments(data, f)));
        server.put("provide/submitcomments", f -> withUser(data, f, user -> {
            String content = f.getOrDefault("content", "").trim();
            if (content.isEmpty()) return ApiServer.fail(0, "评论内容不能为空");
            JsonArray all = data.getAsJsonArray("video_comments");
            int id = 1;
            for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("comment_id").getAsInt() + 1);
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", id);
            c.addProperty("vod_id", num(f.get("vid")));
            c.addProperty("pid", num(f.get("pid")));
            c.addProperty("episodes", (int) num(f.get("episodes")));
            c.addProperty("user_id", user.get("user_id").getAsString());
            c.addProperty("comment_name", user.get("user_nick_name").getAsString());
            c.addProperty("user_portrait", user.get("user_portrait").getAsString());
            c.addProperty("comment_content", content);
            c.addProperty("comment_time", System.currentTimeMillis() / 1000);
            c.addProperty("comment_up", 0);
            c.addProperty("comment_down", 0);
            all.add(c);
            return ApiServer.ok(new JsonPrimitive("评论成功"));
        }));
        server.put("provide/deletecomments", f -> withUser(data, f, user -> {
            JsonArray all = data.getAsJsonArray("video_comments");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (c.get("comment_id").getAsInt() == num(f.get("cid"))) {
                    if (!c.get("user_id").getAsString().equals(user.get("user_id").getAsString()))
                        return ApiServer.fail(0, "只能删除自己的评论");
                    all.remove(i);
                    for (int j = all.size() - 1; j >= 0; j--) {
                        if (all.get(j).getAsJsonObject().get("pid").getAsInt() == c.get("comment_id").getAsInt()) all.remove(j);
                    }
                    return ApiServer.ok(new JsonPrimitive("删除成功"));
                }
            }
            return ApiServer.fail(0, "评论不存在");
        }));
        server.put("provide/commentdigg", f -> withUser(data, f, user -> {
            JsonObject c = comment(data, num(f.get("cid")));
            String type = f.get("type");
            if (c == null || !("comment_up".equals(type) || "comment_down".equals(type))) return ApiServer.fail(0, "操作失败");
            JsonObject votes = data.getAsJsonObject("video_comment_votes");
            String key = c.get("comment_id").getAsInt() + ":" + user.get("user_id").getAsString();
            JsonElement old = votes.get(key);
            if (old != null) c.addProperty(old.getAsString(), c.get(old.getAsString()).getAsInt() - 1);
            if (old != null && old.getAsString().equals(type)) {
                votes.remove(key);
            } else {
                votes.addProperty(key, type);
                c.addProperty(type, c.get(type).getAsInt() + 1);
            }
            JsonObject value = new JsonObject();
            value.add("comment_up", c.get("comment_up"));
            value.add("comment_down", c.get("comment_down"));
            return ApiServer.ok(value);
        }));
        server.put("provide/vbs_list", f -> sync(data, () -> {
            JsonArray list = new JsonArray();
            long time = (long) num(f.get("time"));
            for (JsonElement e : data.getAsJsonArray("video_bullets")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("vod_id").getAsInt() == num(f.get("vod_id")) && b.get("number").getAsInt() == num(f.get("number"))
                        && b.get("create_time").getAsLong() >= time) list.add(b);
            }
            return ApiServer.ok(list);
        }));
        server.put("provide/vbs_send", f -> sync(data, () -> {
            String content = f.getOrDefault("content", "").trim();
            if (content.isEmpty() || video(data, f.get("vod_id")) == null) return ApiServer.fail(0, "弹幕发送失败");
            JsonArray all = data.getAsJsonArray("video_bullets");
            JsonObject b = new JsonObject();
            b.addProperty("id", all.size() + 1);
            b.addProperty("vod_id", num(f.get("vod_id")));
            b.addProperty("number", num(f.get("number")));
            b.addProperty("content", content);
            b.addProperty("color", f.getOrDefault("color", "#FFFFFF"));
            b.addProperty("position", num(f.get("position")));
            b.addProperty("delay_time", f.getOrDefault("delay_time", "00:00"));
            b.addProperty("device_id", f.getOrDefault("device_id", ""));
            b.addProperty("create_time", System.currentTimeMillis() / 1000);
            b.addProperty("type", 0);
            all.add(b);
            return ApiServer.ok(b);
        }));
        server.put("provide/douban_score", f -> sync(data, () -> {
            JsonObject video = video(data, f.get("vod_id"));
            if (video == null) return ApiServer.fail(0, "视频不存在");
            if (f.get("douban_score") != null) video.addProperty("vod_score", f.get("douban_score"));
            if (f.get("douban_id") != null) video.addProperty("vod_douban_id", f.get("douban_id"));
            // the poster Douban's is sent only when the video's own doesn't load
            if (!f.getOrDefault("vod_img", "").isEmpty()) video.addProperty("vod_pic", f.get("vod_img"));
            return ApiServer.ok(null);
        }));
        server.put("settings/time", f -> ApiServer.ok(new JsonPrimitive(System.currentTimeMillis() / 1000)));
        server.put("provide/get_html_tips", f -> ApiServer.ok(data.getAsJsonObject("config").getAsJsonObject("other").get("reply_text")));
    }

    /** Whether some video's play list has an episode of this address. */
    private static boolean episode(JsonObject data, String url) {
        for (JsonElement v : videos(data)) {
            for (JsonElement s : v.getAsJsonObject().getAsJsonArray("vod_play_url")) {
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("data")) {
                    if (e.getAsJsonObject().get("url").getAsString().equals(url)) return true;
                }
            }
        }
        return false;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject sync(JsonObject data, Supplier<JsonObject> work) {
        synchronized (data) {
            return work.get();
        }
    }

    /** Runs a comment endpoint for the account of the request's token (the user area's accounts); 401 without one. */
    private static JsonObject withUser(JsonObject data, Map<String, String> f, Function<JsonObject, JsonObject> work) {
        synchronized (data) {
            JsonObject user = user(data, f);
            return user == null ? ApiServer.fail(401, "登录已失效，请重新登录") : work.apply(user);
        }
    }

    private static JsonObject user(JsonObject data, Map<String, String> f) {
        String token = f.get("userLoginToken");
        JsonObject tokens = data.getAsJsonObject("user_tokens");
        JsonElement id = token == null || tokens == null ? null : tokens.get(token);
        if (id == null) return null;
        for (JsonElement e : data.getAsJsonArray("user_accounts")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id.getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonElement> videos(JsonObject data) {
        List<JsonElement> list = new ArrayList<>();
        for (String key : new String[]{"videos", "videos_video"}) {
            if (data.has(key)) data.getAsJsonArray(key).forEach(list::add);
        }
        return list;
    }

    private static JsonObject video(JsonObject data, String id) {
        for (JsonElement e : videos(data)) {
            if (e.getAsJsonObject().get("vod_id").getAsInt() == num(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The video as the app gets it: parse entries and the picture as addresses on this server. */
    private static JsonObject shown(JsonObject video) {
        JsonObject copy = video.deepCopy();
        if (copy.has("vod_pic") && !copy.get("vod_pic").getAsString().startsWith("http"))
            copy.addProperty("vod_pic", ApiServer.base() + copy.get("vod_pic").getAsString());
        if (copy.has("vod_play_url")) {
            for (JsonElement s : copy.getAsJsonArray("vod_play_url")) {
                JsonArray parse = new JsonArray();
                for (JsonElement p : s.getAsJsonObject().getAsJsonArray("parse"))
                    parse.add(p.getAsString().startsWith("http") ? p.getAsString() : ApiServer.base() + p.getAsString());
                s.getAsJsonObject().add("parse", parse);
            }
        }
        return copy;
    }

    private static JsonObject comment(JsonObject data, double id) {
        for (JsonElement e : data.getAsJsonArray("video_comments")) {
            if (e.getAsJsonObject().get("comment_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The video's comments (pid 0), those of one episode if episode isn't null, or the replies to comment pid. */
    private static List<JsonObject> comments(JsonObject data, double vid, double pid, Integer episode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("video_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("vod_id").getAsInt() == vid && c.get("pid").getAsInt() == pid
                    && (pid != 0 || episode == null || c.get("episodes").getAsInt() == episode)) list.add(c);
        }
        return list;
    }

    /**
     * One page of a video's comments (pid 0; of the episode "episodes" if the request gives one) or of a comment's
     * replies, hot ("comment_up") or newest first.
     */
    private static JsonObject comments(JsonObject data, Map<String, String> f) {
        JsonObject user = user(data, f);
        String uid = user == null ? "" : user.get("user_id").getAsString();
        JsonObject votes = data.getAsJsonObject("video_comment_votes");
        Integer episode = f.containsKey("episodes") ? (int) num(f.get("episodes")) : null;
        List<JsonObject> list = comments(data, num(f.get("vid")), num(f.get("pid")), episode);
        String order = "comment_up".equals(f.get("order")) ? "comment_up" : "comment_time";
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get(order).getAsLong()).reversed());
        int page = Math.max(1, (int) num(f.get("pg")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            JsonObject c = list.get(i).deepCopy();
            JsonArray replies = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("video_comments")) {
                if (e.getAsJsonObject().get("pid").getAsInt() == c.get("comment_id").getAsInt()) replies.add(e);
            }
            c.addProperty("comment_reply", replies.size());
            c.add("replys", replies);
            JsonElement vote = votes.get(c.get("comment_id").getAsInt() + ":" + uid);
            c.addProperty("is_up", vote != null && vote.getAsString().equals("comment_up") ? 1 : 0);
            c.addProperty("is_down", vote != null && vote.getAsString().equals("comment_down") ? 1 : 0);
            c.addProperty("is_own", c.get("user_id").getAsString().equals(uid) ? 1 : 0);
            out.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", list.size());
        answer.add("data", out);
        return ApiServer.ok(answer);
    }
}
