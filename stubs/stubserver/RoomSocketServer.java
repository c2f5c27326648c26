// Stand-in for the watch-together room server (WebSocket "video_room" and the together/* HTTP endpoints on
// Constant.SOCKET_SERVER_HOST), which can't be had. It keeps the rooms (seeded from data-room.json "room_list")
// and their members, admits a connection only with the token into_room gave for that room number (read from the
// RSA-encrypted "param" header), relays the owner's play state and everyone's chat, and carries out the owner's
// kick, blacklist and transfer. Frames both ways are RSA in blocks, Base64 (the client's RSAEncryption over
// xiaowei.encrypt.RsaEnhanceUtil); the server's frames carry an HS256 JWT in "sign" as the client's
// JwtUtils.validate expects. start() makes a key pair and gives its public key to the app through the setting
// app.socket_public_key, and opens one loopback port for both: a small router sends WebSocket upgrades to the
// WebSocket server and every other request to the API server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RoomSocketServer extends WebSocketServer {

    private static final Map<ApiServer, RoomSocketServer> SERVERS = new WeakHashMap<>();
    private static final int L_ROOM = 8001, L_CONTROL = 8002;

    /** One room: its video, play state, owner, members online, blacklist and the tokens into_room gave. */
    static final class Room {
        String number, name, owner;
        int typeId, vodId, currentIndex;
        String pic, videoName;
        long progress;
        boolean playing = true, openness = true;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
        final Map<String, String> tokens = new HashMap<>();
    }

    static final class Member {
        final String userId;
        final long joined = System.currentTimeMillis();
        WebSocket conn;
        Room room;

        Member(String userId) {
            this.userId = userId;
        }

        String name() {
            return "用户" + (userId.length() > 4 ? userId.substring(userId.length() - 4) : userId);
        }
    }

    final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final CountDownLatch started = new CountDownLatch(1);
    private KeyPair keys;
    private String url;
    /**
     * Connections to close, queued under this server's monitor and closed by closeQueued after leaving it: a
     * closing connection holds its own lock and then asks for this monitor in onClose, so closing one while
     * holding the monitor could lock both for good.
     */
    private final List<Runnable> closes = new ArrayList<>();

    private RoomSocketServer(JsonObject data) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
        JsonElement seed = data.get("room_list");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Room room = newRoom(data, o.get("room_number").getAsString(), o.get("room_name").getAsString(),
                        o.get("owner").getAsString(), o.get("vod_id").getAsInt(), null);
                room.currentIndex = o.get("currentIndex").getAsInt();
            }
        }
    }

    /** The room server of this API server's data (made on first use). */
    static synchronized RoomSocketServer of(ApiServer api) {
        return SERVERS.computeIfAbsent(api, a -> new RoomSocketServer(a.data));
    }

    /**
     * Starts the room server beside a started API server (apiUrl as ApiServer.start gave it) and returns the
     * address for Constant.SOCKET_SERVER_HOST; a second call returns the same address.
     */
    public static synchronized String start(ApiServer api, String apiUrl) {
        RoomSocketServer server = of(api);
        if (server.url == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                server.keys = generator.generateKeyPair();
                System.setProperty("app.socket_public_key", Base64.getEncoder().encodeToString(server.keys.getPublic().getEncoded()));
                server.start();
                server.started.await();
                int apiPort = URI.create(apiUrl).getPort();
                server.url = "http://127.0.0.1:" + router(apiPort, server.getPort()) + "/";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server.url;
    }

    /** A room for a video of the server's data (its name, picture and category), or named after the room. */
    Room newRoom(JsonObject data, String number, String name, String owner, int vodId, String pic) {
        JsonObject video = video(data, vodId);
        Room room = new Room();
        room.number = number;
        room.name = name;
        room.owner = owner;
        room.vodId = vodId;
        room.videoName = video == null ? name : video.get("vod_name").getAsString();
        room.typeId = video == null || !video.has("type_id") ? 0 : video.get("type_id").getAsInt();
        room.pic = pic != null ? pic : video == null || !video.has("vod_pic") ? "" : video.get("vod_pic").getAsString();
        if (!room.pic.isEmpty() && !room.pic.startsWith("http")) room.pic = ApiServer.base() + room.pic;
        rooms.put(number, room);
        return room;
    }

    /** The video of that id in the server's data (any top-level list of objects with vod_id and vod_name), or null. */
    private static JsonObject video(JsonObject data, int vodId) {
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (item.isJsonObject() && item.getAsJsonObject().has("vod_id") && item.getAsJsonObject().has("vod_name")
                        && item.getAsJsonObject().get("vod_id").getAsInt() == vodId) return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A free room number of 6 digits. */
    String freeNumber() {
        String number;
        do {
            number = String.valueOf(100000 + random.nextInt(900000));
        } while (rooms.containsKey(number));
        return number;
    }

    /** The room as the app's socket.http.entry.Room reads it. */
    JsonObject shown(Room room) {
        JsonObject video = new JsonObject();
        video.addProperty("vod_id", room.vodId);
        video.addProperty("name", room.videoName);
        video.addProperty("pic", room.pic);
        video.addProperty("currentIndex", room.currentIndex);
        JsonObject o = new JsonObject();
        o.addProperty("room_number", room.number);
        o.addProperty("room_name", room.name);
        o.addProperty("userSize", room.members.size());
        o.add("videoData", video);
        return o;
    }

    /** into_room: checks the room and the blacklist, gives a token for this user and room. */
    synchronized JsonObject enter(String number, String userId) {
        Room room = number == null ? null : rooms.get(number);
        if (room == null) return ApiServer.fail(404, "房间不存在，请检查房间号");
        if (userId == null || userId.isEmpty()) return ApiServer.fail(400, "缺少用户信息");
        if (room.blacklist.contains(userId)) return ApiServer.fail(403, "你已被房主拉黑，无法进入该房间");
        String token = UUID.randomUUID().toString();
        room.tokens.put(token, userId);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("room", shown(room));
        return ApiServer.ok(data);
    }

    // ---- WebSocket ----

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        Map<String, String> param = new HashMap<>();
        try {
            for (String pair : decrypt(request.getFieldValue("param")).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) param.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            throw new InvalidDataException(1008, "参数无法解密");
        }
        synchronized (this) {
            Room room = rooms.get(param.get("room_number"));
            String userId = room == null ? null : room.tokens.get(request.getFieldValue("token"));
            if (room == null || userId == null || !userId.equals(param.get("device_id"))) {
                throw new InvalidDataException(1008, "房间号或令牌错误");
            }
            if (room.blacklist.contains(userId)) throw new InvalidDataException(1008, "已被拉黑");
            Member member = new Member(userId);
            member.room = room;
            conn.setAttachment(member);
        }
        return builder;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Member member = conn.getAttachment();
        synchronized (this) {
            Room room = member.room;
            Member old = room.members.put(member.userId, member);
            member.conn = conn;
            if (old != null && old.conn != conn) {
                old.room = null;
                closeLater(old.conn, 4000, "已在别处进入房间");
            }
            others(room, member, L_ROOM, 3014, memberBody(room, member.name() + " 进入了房间"));
        }
        closeQueued();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member member = conn.getAttachment();
        if (member == null) return;
        synchronized (this) {
            Room room = member.room;
            if (room != null && room.members.get(member.userId) == member) {
                room.members.remove(member.userId);
                member.room = null;
                others(room, member, L_ROOM, 3015, memberBody(room, member.name() + " 离开了房间"));
            }
        }
        closeQueued();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member member = conn.getAttachment();
        JsonObject message;
        try {
            message = JsonParser.parseString(decrypt(text)).getAsJsonObject();
        } catch (Exception e) {
            conn.close(1008, "消息无法解密");
            return;
        }
        JsonObject option = message.getAsJsonObject("option");
        int type = option.get("type").getAsInt();
        JsonObject body = message.has("body") && message.get("body").isJsonObject() ? message.getAsJsonObject("body") : new JsonObject();
        JsonObject video = body.has("videoInfo") ? body.getAsJsonObject("videoInfo") : new JsonObject();
        synchronized (this) {
            Room room = member.room;
            if (room == null) return;
            boolean owner = member.userId.equals(room.owner);
            switch (type) {
                case 3001:
                case 3017: {
                    JsonObject reply = new JsonObject();
                    reply.add("videoInfo", videoInfo(room));
                    reply.add("roomInfo", roomInfo(room, member));
                    send(member, L_ROOM, type, reply);
                    break;
                }
                case 3007: {
                    String said = body.has("message") ? body.getAsJsonObject("message").get("text").getAsString() : "";
                    for (Member m : new ArrayList<>(room.members.values())) {
                        JsonObject chat = new JsonObject();
                        chat.addProperty("type", 10001);
                        chat.addProperty("userName", member.name());
                        chat.addProperty("text", said);
                        chat.addProperty("time", System.currentTimeMillis());
                        chat.addProperty("isSelf", m == member);
                        JsonObject reply = new JsonObject();
                        reply.add("message", chat);
                        send(m, L_ROOM, 3007, reply);
                    }
                    break;
                }
                default:
                    if (owner) control(room, member, type, body, video);
            }
        }
        closeQueued();
    }

    /** The owner's commands. */
    private void control(Room room, Member owner, int type, JsonObject body, JsonObject video) {
        String target = body.has("receive_user_id") ? body.get("receive_user_id").getAsString() : null;
        Member member = target == null ? null : room.members.get(target);
        switch (type) {
            case 3002:
                room.progress = video.get("currentProgress").getAsLong();
                break;
            case 3004:
                room.playing = video.get("playing").getAsBoolean();
                others(room, owner, L_CONTROL, 3004, videoBody(room));
                break;
            case 3005: {
                JsonObject speed = new JsonObject();
                speed.add("videoInfo", video);
                others(room, owner, L_CONTROL, 3005, speed);
                break;
            }
            case 3008:
                room.currentIndex = video.get("currentIndex").getAsInt();
                room.progress = 0;
                for (Member m : new ArrayList<>(room.members.values())) send(m, L_CONTROL, 3008, videoBody(room));
                break;
            case 3009:
                room.progress = video.get("currentProgress").getAsLong();
                others(room, owner, L_CONTROL, 3009, videoBody(room));
                break;
            case 3018:
                room.openness = body.getAsJsonObject("roomInfo").get("openness").getAsBoolean();
                break;
            case 3010:
                if (target != null) room.blacklist.add(target);
                remove(room, member, "你已被房主拉入黑名单");
                break;
            case 3011:
                if (target != null) room.blacklist.remove(target);
                break;
            case 3012:
                if (member != null) {
                    room.owner = member.userId;
                    JsonObject was = new JsonObject();
                    was.add("roomInfo", roomInfo(room, owner));
                    send(owner, L_ROOM, 3012, was);
                    JsonObject now = new JsonObject();
                    now.add("roomInfo", roomInfo(room, member));
                    send(member, L_ROOM, 3012, now);
                }
                break;
            case 3013:
                remove(room, member, "你已被房主踢出房间");
                break;
            default:
                break;
        }
    }

    /** Takes a member out of the room, closes its connection with the reason and tells the others. */
    private void remove(Room room, Member member, String reason) {
        if (member == null || member.userId.equals(room.owner)) return;
        room.members.remove(member.userId);
        member.room = null;
        closeLater(member.conn, 4001, reason);
        others(room, member, L_ROOM, 3015, memberBody(room, member.name() + " 被移出了房间"));
    }

    private JsonObject videoInfo(Room room) {
        JsonObject video = new JsonObject();
        video.addProperty("currentIndex", room.currentIndex);
        video.addProperty("currentProgress", room.progress);
        video.addProperty("playing", room.playing);
        return video;
    }

    private JsonObject videoBody(Room room) {
        JsonObject body = new JsonObject();
        body.add("videoInfo", videoInfo(room));
        return body;
    }

    private JsonObject roomInfo(Room room, Member member) {
        JsonObject info = new JsonObject();
        info.addProperty("room_number", room.number);
        info.addProperty("isHomeowner", member.userId.equals(room.owner));
        info.addProperty("user_size", room.members.size());
        info.addProperty("openness", room.openness);
        return info;
    }

    private JsonObject memberBody(Room room, String tips) {
        JsonObject info = new JsonObject();
        info.addProperty("room_number", room.number);
        info.addProperty("user_size", room.members.size());
        JsonObject message = new JsonObject();
        message.addProperty("type", 10002);
        message.addProperty("text", tips);
        message.addProperty("time", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.add("roomInfo", info);
        body.add("message", message);
        return body;
    }

    private void others(Room room, Member from, int level, int type, JsonObject body) {
        for (Member m : new ArrayList<>(room.members.values())) {
            if (m != from) send(m, level, type, body);
        }
    }

    private void send(Member member, int level, int type, JsonObject body) {
        JsonObject frame = new JsonObject();
        frame.addProperty("sign", jwt(UUID.randomUUID().toString()));
        frame.addProperty("time", System.currentTimeMillis());
        frame.add("body", body);
        frame.addProperty("level", level);
        frame.addProperty("type", type);
        try {
            if (member.conn.isOpen()) member.conn.send(encrypt(gson.toJson(frame)));
        } catch (Exception e) {
            closeLater(member.conn, 1011, "发送失败");
        }
    }

    private void closeLater(WebSocket conn, int code, String reason) {
        closes.add(() -> conn.close(code, reason));
    }

    /** Closes the queued connections; called outside this server's monitor. */
    private void closeQueued() {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(closes);
            closes.clear();
        }
        for (Runnable close : now) close.run();
    }

    /** The members (type 0) or the blacklist (type 1) of a room, for its owner only. */
    synchronized JsonObject users(String number, String userId, int type) {
        Room room = number == null ? null : rooms.get(number);
        if (room == null) return ApiServer.fail(404, "房间不存在");
        if (userId == null || !userId.equals(room.owner)) return ApiServer.fail(403, "你不是房主");
        JsonArray list = new JsonArray();
        if (type == 0) {
            for (Member m : room.members.values()) list.add(user(m.userId, m.name(), m.joined, m.userId.equals(room.owner)));
        } else {
            for (String id : room.blacklist) list.add(user(id, new Member(id).name(), 0, false));
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("size", list.size());
        return ApiServer.ok(data);
    }

    private static JsonObject user(String id, String name, long joined, boolean owner) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("name", name);
        o.addProperty("image_url", "");
        o.addProperty("create_time", joined);
        o.addProperty("homeowner", owner);
        return o;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    // ---- RSA and JWT ----

    private String decrypt(String text) throws Exception {
        return new String(blocks(Cipher.DECRYPT_MODE, keys.getPrivate(), Base64.getDecoder().decode(text), 256), StandardCharsets.UTF_8);
    }

    private String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(blocks(Cipher.ENCRYPT_MODE, keys.getPrivate(), text.getBytes(StandardCharsets.UTF_8), 245));
    }

    private static byte[] blocks(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        return out.toByteArray();
    }

    private static String jwt(String subject) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String content = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"sub\":\"" + subject + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(com.welsalio.global.utils.JwtUtils.SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return content + "." + b64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- one port for both: WebSocket upgrades to the room server, the rest to the API server ----

    private static int router(int apiPort, int socketPort) throws Exception {
        ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    Thread t = new Thread(() -> route(client, apiPort, socketPort), "room-router");
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "room-router-accept");
        accept.setDaemon(true);
        accept.start();
        return front.getLocalPort();
    }

    private static void route(Socket client, int apiPort, int socketPort) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
            }
            boolean upgrade = head.toString("ISO-8859-1").toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            Socket server = new Socket(InetAddress.getLoopbackAddress(), upgrade ? socketPort : apiPort);
            server.getOutputStream().write(head.toByteArray());
            Thread back = new Thread(() -> pipe(server, client), "room-router-back");
            back.setDaemon(true);
            back.start();
            pipe(client, server);
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (Exception ignored) {
            }
        }
    }
}
