// Part of the API server stand-in (see ApiServer): the endpoints of the drama screens. The short-drama SDK stand-in
// (com.bytedance.sdk.djx) takes its catalogue from "provide/djx_drama"; likes of the short videos are counted per episode
// and device ("video_likes": "vid:episode" to the devices that like it; provide/vod reads them).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DramaEndpoints {

    private DramaEndpoints() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.data;
        data.add("video_likes", new JsonObject());
        // The catalogue of the drama SDK, ordered by id, covers served here; "ids" (comma separated) keeps only those dramas.
        server.put("provide/djx_drama", f -> {
            String ids = f.get("ids");
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("djx_dramas")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                if (ids == null || ("," + ids + ",").contains("," + id + ",")) {
                    JsonObject drama = e.getAsJsonObject().deepCopy();
                    drama.addProperty("coverImage", ApiServer.base() + drama.get("coverImage").getAsString());
                    list.add(drama);
                }
            }
            list.sort(Comparator.comparingLong(e -> e.getAsJsonObject().get("id").getAsLong()));
            JsonArray sorted = new JsonArray();
            list.forEach(sorted::add);
            return ApiServer.ok(sorted);
        });
        // Like / unlike an episode of a video (toggles the device's like); answers the episode's like count.
        server.put("provide/videodigg", f -> {
            String vid = f.get("vid");
            String device = f.getOrDefault("device_id", "");
            if (vid == null || vid.isEmpty()) return ApiServer.fail(0, "参数错误");
            String key = vid + ":" + f.getOrDefault("episodes", "0");
            synchronized (data) {
                JsonObject likes = data.getAsJsonObject("video_likes");
                if (!likes.has(key)) likes.add(key, new JsonArray());
                JsonArray devices = likes.getAsJsonArray(key);
                boolean removed = false;
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getAsString().equals(device)) {
                        devices.remove(i);
                        removed = true;
                        break;
                    }
                }
                if (!removed) devices.add(device);
                JsonObject answer = new JsonObject();
                answer.addProperty("vod_like_num", devices.size());
                return ApiServer.ok(answer);
            }
        });
    }
}
