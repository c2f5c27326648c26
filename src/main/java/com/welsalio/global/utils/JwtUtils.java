/*
 * Builds and checks HS256 tokens signed with HMAC-SHA256 over a fixed key. generate puts the
 * subject, issue time and expiry into the payload, Base64url-encodes the header and payload, and
 * appends the signature of the two joined by a dot. validate recomputes that signature from the
 * first two parts, then checks expiry. Both depend on encode and sign using the same flags.
 */
package com.welsalio.global.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息签名：HS256 的 JWT，sub 为给定内容，一小时有效；密钥与房间服务共用
 */
public class JwtUtils {

    public static final String SECRET = "video_room";
    private static final long EXPIRE_SECONDS = 3600;
    /**
     * URL-safe alphabet with no line wraps and no '=' padding; signing and decoding must share
     * these flags, or the signature strings will not match.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String generate(String subject) {
        try {
            // Seconds rather than milliseconds, as iat and exp expect: with now = 1000, exp
            // becomes 4600.
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject();
            payload.put("sub", subject);
            payload.put("iat", now);
            payload.put("exp", now + EXPIRE_SECONDS);
            String content = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(payload.toString());
            return content + "." + sign(content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名正确且未过期时为 true
     */
    public static boolean validate(String token) {
        if (StringUtils.isEmpty(token)) {
            return false;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            String content = parts[0] + "." + parts[1];
            // Compares the Base64 signature strings with MessageDigest.isEqual, whose time does
            // not depend on where the bytes first differ.
            if (!MessageDigest.isEqual(sign(content).getBytes(StandardCharsets.UTF_8), parts[2].getBytes(StandardCharsets.UTF_8))) {
                return false;
            }
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], FLAGS), StandardCharsets.UTF_8));
            // A payload without exp falls back to Long.MAX_VALUE and always passes; a token is
            // still accepted during its exp second.
            return payload.optLong("exp", Long.MAX_VALUE) >= System.currentTimeMillis() / 1000;
        } catch (IllegalArgumentException | JSONException e) {
            return false;
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    private static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
