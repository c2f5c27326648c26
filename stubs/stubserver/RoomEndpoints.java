// Part of the API server stand-in (see ApiServer): the endpoints of the watch-together rooms. The together/*
// endpoints are the room server's HTTP side (Constant.SOCKET_SERVER_HOST, routed here by RoomSocketServer);
// room/create is the video page's "create room". All work on the room server's state (RoomSocketServer).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class RoomEndpoints {

    private static final int PAGE_SIZE = 10;

    private RoomEndpoints() {
    }

    static void register(ApiServer server) {
        RoomSocketServer rooms = RoomSocketServer.of(server);
        server.put("together/room_list", f -> roomList(rooms, f));
        server.put("together/into_room", f -> rooms.enter(f.get("room_number"), f.get("user_id")));
        server.put("together/random_room", f -> random(rooms, f));
        server.put("together/user_list", f -> rooms.users(f.get("room_number"), f.get("user_id"), number(f.get("type"), 0)));
        server.put("room/create", f -> create(server, rooms, f));
    }

    /** Open rooms of a category (type_id; none = all), most members first, a page of PAGE_SIZE; size = all matching. */
    private static JsonObject roomList(RoomSocketServer rooms, Map<String, String> f) {
        Integer type = f.get("type_id") == null ? null : number(f.get("type_id"), 0);
        int page = Math.max(1, number(f.get("page"), 1));
        synchronized (rooms) {
            List<RoomSocketServer.Room> found = open(rooms, type, null);
            found.sort((a, b) -> b.members.size() - a.members.size());
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) data.add(rooms.shown(found.get(i)));
            JsonObject result = new JsonObject();
            result.addProperty("size", found.size());
            result.add("data", data);
            return ApiServer.ok(result);
        }
    }

    /** The number of a random open room of the category that the user is not barred from. */
    private static JsonObject random(RoomSocketServer rooms, Map<String, String> f) {
        synchronized (rooms) {
            List<RoomSocketServer.Room> found = open(rooms, f.get("type") == null ? null : number(f.get("type"), 0), f.get("user_id"));
            if (found.isEmpty()) return ApiServer.fail(404, "该分类下暂无可进入的房间");
            return ApiServer.ok(new JsonPrimitive(found.get(new Random().nextInt(found.size())).number));
        }
    }

    private static List<RoomSocketServer.Room> open(RoomSocketServer rooms, Integer type, String userId) {
        List<RoomSocketServer.Room> found = new ArrayList<>();
        for (RoomSocketServer.Room room : rooms.rooms.values()) {
            if (room.openness && (type == null || room.typeId == type) && (userId == null || !room.blacklist.contains(userId))) found.add(room);
        }
        return found;
    }

    /** Creates a room (room_type 0 public, 1 friends: not listed) for vod_id owned by user_id, and enters it. */
    private static JsonObject create(ApiServer server, RoomSocketServer rooms, Map<String, String> f) {
        String name = f.get("room_name"), user = f.get("user_id");
        int vodId = number(f.get("vod_id"), 0);
        if (name == null || name.isEmpty() || user == null || user.isEmpty() || vodId == 0) return ApiServer.fail(400, "房间信息不完整");
        synchronized (rooms) {
            RoomSocketServer.Room room = rooms.newRoom(server.data, rooms.freeNumber(), name, user, vodId, f.get("room_image"));
            room.openness = number(f.get("room_type"), 0) == 0;
            return rooms.enter(room.number, user);
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
