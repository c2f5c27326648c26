// Stand-in for the app's native request-signing library (xiaowei.encrypt.JniUtils, a .so that can't be had):
// enc wraps the JSON body unchanged with a SHA-256 hex signature, as {"h": sign, "e": body}; dec returns the
// body unchanged. The stand-in API server reads the plain JSON body.
package xiaowei.encrypt;

import android.content.Context;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JniUtils {

    public static String enc(Context context, String body) throws Exception {
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        JsonObject result = new JsonObject();
        result.addProperty("h", sign.toString());
        result.addProperty("e", body);
        return result.toString();
    }

    public static String dec(Context context, String sign, String body) {
        return body;
    }
}
