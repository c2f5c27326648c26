// Part of the API server stand-in (see ApiServer): the endpoints of the account and share screens. Accounts
// (data-user.json "user_accounts") register with an SMS code, log in with phone and password and get a token; the
// token goes back in the "userLoginToken" response header and the app sends it as userLoginToken in every body.
// SMS codes are not sent anywhere: they are kept in "user_sms" (key -> mobile, code, purpose) and printed.
// Points, invitations and cash exchanges are stored with their records; the rules are in "user_rules".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Supplier;

final class UserEndpoints {

    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final Random random = new Random();

    private UserEndpoints() {
    }

    static void register(ApiServer server) {
        JsonObject data = server.data;
        data.add("user_sms", new JsonObject());
        data.add("user_tokens", new JsonObject());
        server.put("user/getmobilecode", f -> sync(data, () -> sendCode(data, f.get("mobile"), "register")));
        server.put("user/getretrievepwdcode", f -> sync(data, () -> sendCode(data, f.get("mobile"), "retrieve")));
        server.put("user/register", f -> sync(data, () -> register(data, f)));
        server.put("user/login", f -> sync(data, () -> login(data, f)));
        server.put("user/retrievepwd", f -> sync(data, () -> retrieve(data, f)));
        server.put("user/getuserinfo", f -> withUser(data, f, (user, id) -> ApiServer.ok(shown(user))));
        server.put("user/logout", f -> withUser(data, f, (user, id) -> {
            data.getAsJsonObject("user_tokens").remove(f.get("userLoginToken"));
            return ApiServer.ok(text("已退出登录"));
        }));
        server.put("user/info_update", f -> withUser(data, f, (user, id) -> {
            for (String key : new String[]{"user_nick_name", "user_email", "user_qq", "user_weixin", "user_alipay", "alipay_name"}) {
                if (f.containsKey(key)) user.addProperty(key, f.get(key));
            }
            return ApiServer.ok(text("修改成功"));
        }));
        server.put("user/pwd_update", f -> withUser(data, f, (user, id) -> {
            if (!user.get("user_pwd").getAsString().equals(f.get("old_pwd"))) return ApiServer.fail(0, "原密码错误");
            if (f.get("new_pwd") == null || !f.get("new_pwd").equals(f.get("new_pwd2"))) return ApiServer.fail(0, "两次输入的新密码不一致");
            return setPassword(data, user, f.get("new_pwd"), "密码修改成功，请重新登录");
        }));
        server.put("user/invitation", f -> withUser(data, f, (user, id) -> invite(data, user, id, f.get("invitation_code"))));
        server.put("user/cash", f -> withUser(data, f, (user, id) -> cash(data, user, id)));
        server.put("user/pointsrecord", f -> withUser(data, f, (user, id) -> ApiServer.ok(owned(data, "user_points_records", id))));
        server.put("user/cashrecord", f -> withUser(data, f, (user, id) -> ApiServer.ok(owned(data, "user_cash_records", id))));
        server.put("user/invitationrecord", f -> withUser(data, f, (user, id) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("user_accounts")) {
                JsonObject invited = e.getAsJsonObject();
                if (invited.get("invited_by").getAsInt() != id) continue;
                JsonObject row = new JsonObject();
                row.add("user_id", invited.get("user_id"));
                row.add("user_phone", invited.get("user_phone"));
                row.add("user_reg_time", invited.get("user_reg_time"));
                list.add(row);
            }
            return ApiServer.ok(newestFirst(list, "user_reg_time"));
        }));
    }

    private static JsonObject sync(JsonObject data, Supplier<JsonObject> work) {
        synchronized (data) {
            return work.get();
        }
    }

    /** Runs an endpoint for the account of the request's token; 401 without a valid one. */
    private static JsonObject withUser(JsonObject data, Map<String, String> f, BiFunction<JsonObject, Integer, JsonObject> work) {
        synchronized (data) {
            String token = f.get("userLoginToken");
            JsonElement id = token == null || token.isEmpty() ? null : data.getAsJsonObject("user_tokens").get(token);
            JsonObject user = id == null ? null : account(data, "user_id", id.getAsString());
            if (user == null) return ApiServer.fail(401, "登录已失效，请重新登录");
            return work.apply(user, id.getAsInt());
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonElement text(String s) {
        return new JsonPrimitive(s);
    }

    private static JsonObject account(JsonObject data, String key, String value) {
        for (JsonElement e : data.getAsJsonArray("user_accounts")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The account as the app sees it: without the password and the inviter. */
    private static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("user_pwd");
        copy.remove("invited_by");
        return copy;
    }

    private static JsonObject sendCode(JsonObject data, String mobile, String purpose) {
        if (mobile == null || !mobile.matches(PHONE)) return ApiServer.fail(0, "手机号格式错误");
        boolean known = account(data, "user_phone", mobile) != null;
        if ("register".equals(purpose) && known) return ApiServer.fail(0, "该手机号已注册");
        if ("retrieve".equals(purpose) && !known) return ApiServer.fail(0, "该手机号未注册");
        String key = UUID.randomUUID().toString();
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        sms.addProperty("purpose", purpose);
        data.getAsJsonObject("user_sms").add(key, sms);
        System.out.println("SMS code for " + mobile + ": " + sms.get("code").getAsString());
        JsonObject keyData = new JsonObject();
        keyData.addProperty("key", key);
        JsonObject answer = ApiServer.ok(keyData);
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /** Checks and uses up the code sent to the mobile for the purpose; null when it fits, else the refusal. */
    private static JsonObject useCode(JsonObject data, Map<String, String> f, String mobile, String purpose) {
        String key = f.get("verify_key");
        JsonObject sms = key == null ? null : data.getAsJsonObject("user_sms").getAsJsonObject(key);
        if (sms == null || !sms.get("purpose").getAsString().equals(purpose) || !sms.get("mobile").getAsString().equals(mobile)) {
            return ApiServer.fail(0, "请先获取验证码");
        }
        if (!sms.get("code").getAsString().equals(f.get("mobile_code"))) return ApiServer.fail(0, "验证码错误");
        data.getAsJsonObject("user_sms").remove(key);
        return null;
    }

    private static boolean badPassword(String pwd) {
        return pwd == null || pwd.length() < 8 || pwd.length() > 18;
    }

    private static JsonObject register(JsonObject data, Map<String, String> f) {
        String phone = f.get("user_phone");
        if (phone == null || !phone.matches(PHONE)) return ApiServer.fail(0, "手机号格式错误");
        if (badPassword(f.get("user_pwd"))) return ApiServer.fail(0, "密码长度为8至18位");
        if (account(data, "user_phone", phone) != null) return ApiServer.fail(0, "该手机号已注册");
        JsonObject refused = useCode(data, f, phone, "register");
        if (refused != null) return refused;
        JsonArray accounts = data.getAsJsonArray("user_accounts");
        int id = 1;
        for (JsonElement e : accounts) id = Math.max(id, e.getAsJsonObject().get("user_id").getAsInt() + 1);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", id);
        user.addProperty("user_phone", phone);
        user.addProperty("user_pwd", f.get("user_pwd"));
        user.addProperty("user_nick_name", "用户" + phone.substring(7));
        for (String key : new String[]{"user_portrait", "user_qq", "user_weixin", "user_alipay", "alipay_name", "user_email"}) {
            user.addProperty(key, "");
        }
        user.addProperty("user_reg_time", String.valueOf(now()));
        String code;
        do {
            code = "L" + UUID.randomUUID().toString().replace("-", "").substring(0, 7).toUpperCase();
        } while (account(data, "invitation_code", code) != null);
        user.addProperty("invitation_code", code);
        user.addProperty("user_points", 0);
        user.addProperty("money_count", 0);
        user.addProperty("invitation_count", 0);
        user.addProperty("invited_by", 0);
        accounts.add(user);
        return ApiServer.ok(text("注册成功，请登录"));
    }

    private static JsonObject login(JsonObject data, Map<String, String> f) {
        JsonObject user = account(data, "user_phone", String.valueOf(f.get("user_phone")));
        if (user == null) return ApiServer.fail(0, "该手机号未注册");
        if (!user.get("user_pwd").getAsString().equals(f.get("user_pwd"))) return ApiServer.fail(0, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        data.getAsJsonObject("user_tokens").addProperty(token, user.get("user_id").getAsInt());
        JsonObject shown = shown(user);
        shown.addProperty("token", token);
        JsonObject answer = ApiServer.ok(shown);
        answer.addProperty("msg", "登录成功");
        answer.addProperty("userLoginToken", token);
        return answer;
    }

    private static JsonObject retrieve(JsonObject data, Map<String, String> f) {
        String phone = f.get("user_name");
        JsonObject user = phone == null ? null : account(data, "user_phone", phone);
        if (user == null) return ApiServer.fail(0, "该手机号未注册");
        if (badPassword(f.get("user_pwd"))) return ApiServer.fail(0, "密码长度为8至18位");
        JsonObject refused = useCode(data, f, phone, "retrieve");
        if (refused != null) return refused;
        return setPassword(data, user, f.get("user_pwd"), "密码已重置，请重新登录");
    }

    /** Sets a new password; the account's tokens stop working. */
    private static JsonObject setPassword(JsonObject data, JsonObject user, String pwd, String message) {
        if (badPassword(pwd)) return ApiServer.fail(0, "密码长度为8至18位");
        user.addProperty("user_pwd", pwd);
        JsonObject tokens = data.getAsJsonObject("user_tokens");
        for (String token : tokens.keySet().toArray(new String[0])) {
            if (tokens.get(token).getAsInt() == user.get("user_id").getAsInt()) tokens.remove(token);
        }
        return ApiServer.ok(text(message));
    }

    private static int rule(JsonObject data, String name) {
        return data.getAsJsonObject("user_rules").get(name).getAsInt();
    }

    private static void addPoints(JsonObject data, JsonObject user, int points, String type) {
        user.addProperty("user_points", user.get("user_points").getAsInt() + points);
        JsonArray records = data.getAsJsonArray("user_points_records");
        JsonObject record = new JsonObject();
        record.addProperty("plog_id", records.size() + 1);
        record.add("user_id", user.get("user_id"));
        record.addProperty("plog_type", type);
        record.addProperty("plog_time", now());
        record.addProperty("plog_points", points);
        records.add(record);
    }

    /** Fills in an inviter's code once: the inviter gets the invitation and its points. */
    private static JsonObject invite(JsonObject data, JsonObject user, int id, String code) {
        if (user.get("invited_by").getAsInt() != 0) return ApiServer.fail(0, "您已填写过邀请码");
        JsonObject inviter = code == null ? null : account(data, "invitation_code", code);
        if (inviter == null) return ApiServer.fail(0, "邀请码不存在");
        if (inviter.get("user_id").getAsInt() == id) return ApiServer.fail(0, "不能填写自己的邀请码");
        user.add("invited_by", inviter.get("user_id"));
        inviter.addProperty("invitation_count", inviter.get("invitation_count").getAsInt() + 1);
        addPoints(data, inviter, rule(data, "invitation_points"), "邀请好友");
        return ApiServer.ok(text("填写成功"));
    }

    /** Exchanges the points for cash (whole yuan); the request waits for review (status 0). */
    private static JsonObject cash(JsonObject data, JsonObject user, int id) {
        int points = user.get("user_points").getAsInt();
        if (points < rule(data, "cash_min_points")) return ApiServer.fail(0, "积分不足" + rule(data, "cash_min_points") + "，无法兑换");
        int money = points / rule(data, "points_per_yuan");
        addPoints(data, user, -money * rule(data, "points_per_yuan"), "兑换现金");
        user.addProperty("money_count", user.get("money_count").getAsInt() + money);
        JsonArray records = data.getAsJsonArray("user_cash_records");
        JsonObject record = new JsonObject();
        record.addProperty("cash_id", records.size() + 1);
        record.addProperty("user_id", id);
        record.addProperty("cash_money", String.valueOf(money));
        record.addProperty("cash_time", now());
        record.addProperty("cash_status", 0);
        records.add(record);
        return ApiServer.ok(text("已申请兑换" + money + "元，等待审核"));
    }

    private static JsonArray owned(JsonObject data, String store, int id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(store)) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == id) list.add(e);
        }
        return newestFirst(list, store.equals("user_cash_records") ? "cash_time" : "plog_time");
    }

    /** Newest first; of the same second, the later added first. */
    private static JsonArray newestFirst(JsonArray list, String timeKey) {
        List<JsonElement> rows = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) rows.add(list.get(i));
        rows.sort((a, b) -> Long.compare(b.getAsJsonObject().get(timeKey).getAsLong(), a.getAsJsonObject().get(timeKey).getAsLong()));
        JsonArray sorted = new JsonArray();
        rows.forEach(sorted::add);
        return sorted;
    }
}
