/*
 * Rewrites each outgoing request and its response. Every request gets fixed and device-derived
 * identification headers. A POST also has its form fields merged with request metadata into one
 * JSON object; JniUtils.enc turns that object into a signature for the Sign header and a new body.
 * After the call, a userLoginToken response header replaces the stored token that later requests
 * read from the same preference key. A response with a Sign header has its body decrypted by
 * JniUtils.dec before Retrofit parses it.
 */
package com.welsalio.app.api.intercapter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.global.utils.DeviceDataUtils;
import com.welsalio.app.utlis.SPUtils;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xiaowei.encrypt.JniUtils;

public class MyInterceptor implements Interceptor {

    private Gson gson = new Gson();

    public MyInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException, RuntimeException {
        Request request = chain.request();
        // header() replaces any earlier value of the same name; each name is sent in both
        // underscore and hyphen spelling.
        Request.Builder zhiZhuaBuilder = request.newBuilder()
                .header("AppID", "528")
                .header("version", "3.1.2")
                .header("user_id", DeviceDataUtils.getDeviceId(MyApplication.getInstance()))
                .header("user-id", DeviceDataUtils.getDeviceId(MyApplication.getInstance()))
                .header("app_name", Constant.SOCKET_SERVER_NAME)
                .header("app-name", Constant.SOCKET_SERVER_NAME);
        // Only POST bodies are rewritten; other methods go out with the added headers alone.
        if ("POST".equals(request.method())) {
            try {
                // Form fields plus request metadata are encrypted natively into a signed JSON body
                JsonObject jsonObject = new JsonObject();
                // Non-form bodies add no fields, and their content is lost when the body is
                // replaced below.
                if (request.body() instanceof FormBody) {
                    FormBody formBody = (FormBody) request.body();
                    if (formBody != null) {
                        for (int i = 0; i < formBody.size(); i++) {
                            // Values stay in their encoded form. A repeated name keeps its last
                            // value, and the metadata added next overrides same-named fields; a
                            // form field "version" ends up as "3.1.2".
                            jsonObject.addProperty(formBody.encodedName(i), formBody.encodedValue(i));
                        }
                    }
                }
                // A fresh UUID and millisecond time make each send of the same form a different
                // payload.
                jsonObject.addProperty("requestId", String.valueOf(UUID.randomUUID()));
                jsonObject.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
                jsonObject.addProperty("version", "3.1.2");
                jsonObject.addProperty("package", "com.xiafantv.app");
                // Sends an empty string when no token is stored.
                jsonObject.addProperty("userLoginToken", MyApplication.sp.getString("user_token", ""));
                jsonObject.addProperty("imei", DeviceDataUtils.getDeviceId(MyApplication.getInstance()));
                jsonObject.addProperty("appName", MyApplication.getInstance().getApplicationInfo().loadLabel(MyApplication.getInstance().getPackageManager()).toString());
                jsonObject.addProperty("device_id", DeviceDataUtils.getDeviceId(MyApplication.getInstance()));
                jsonObject.addProperty("device-id", DeviceDataUtils.getDeviceId(MyApplication.getInstance()));
                jsonObject.addProperty("referer_shop", Constant.REFERER_SHOP);
                jsonObject.addProperty("referer-shop", Constant.REFERER_SHOP);
                // Sent as the number 1 or 0 from the stored preference, not from a live permission
                // check.
                jsonObject.addProperty("access_fine_location", SPUtils.getBoolean("access_fine_location", false, MyApplication.getInstance()) ? 1 : 0);
                jsonObject.addProperty("access-fine-location", SPUtils.getBoolean("access_fine_location", false, MyApplication.getInstance()) ? 1 : 0);
                String encryptedData = JniUtils.enc(MyApplication.getInstance(), jsonObject.toString());
                // The result of enc is read as a JSON object; "h" becomes the Sign header and "e"
                // the new body.
                Map<String, String> data = gson.fromJson(encryptedData, Map.class);
                String sign = data.get("h");
                String jsonStr = data.get("e");
                zhiZhuaBuilder.header("Sign", sign);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), jsonStr);
                // Both headers are taken from the new body so they match it.
                zhiZhuaBuilder.header("Content-Type", body.contentType().toString()).header("Content-Length", String.valueOf(body.contentLength()))
                        .method(request.method(), body);
                Log.e("NATIVE-LOG", String.valueOf(request.url()));
            } catch (Exception e) {
                // If any step throws, the request still goes out with its identification headers
                // and whatever was set before the failure.
                e.printStackTrace();
            }
        }
        request = zhiZhuaBuilder.build();
        long startRequestTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long endRequestTime = System.currentTimeMillis();
        try {
            String userLoginToken = response.header("userLoginToken");
            if (userLoginToken != null && !"".equals(userLoginToken)) {
                // commit writes the token at once, so the next request's userLoginToken field
                // already carries it.
                MyApplication.sp.edit().putString("user_token", userLoginToken).commit();
            }
            // Signed responses carry an encrypted body that is decrypted natively
            if (response.header("Sign") != null && response.body() != null) {
                String sign = response.header("Sign");
                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads and consumes the whole body, so the response must be rebuilt
                    // with a new body.
                    String jsonStr = body.string();
                    String data = JniUtils.dec(MyApplication.getInstance(), sign, jsonStr);
                    body.close();
                    // The decrypted body is always labelled as UTF-8 JSON, whatever the original
                    // content type.
                    ResponseBody newBody = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), data);
                    response = response.newBuilder().body(newBody).build();
                }
            }
        } catch (Exception e) {
            // On failure the response is returned as it stands.
            e.printStackTrace();
        }
        return response;
    }

}
