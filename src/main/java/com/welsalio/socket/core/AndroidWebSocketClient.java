/*
 * Builds and runs an encrypted WebSocket connection for the Android client. The Builder collects a
 * URL, headers and parameters, and adds device details to the parameters. It joins them into one
 * key=value string, encrypts that string into a "param" header, and opens the client with the RFC
 * 6455 draft. Incoming text frames are decrypted and parsed from JSON, then handed to the listener
 * only when their sign validates; binary, open, error and close events go straight to the
 * listener. Outgoing messages are turned into JSON, encrypted with the same encryptor and sent
 * only while the socket is open.
 */
package com.welsalio.socket.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.global.utils.JwtUtils;
import com.welsalio.socket.core.encrptor.WebSocketMessageEncryptor;
import com.welsalio.socket.core.message.AndroidClientResponseMessage;
import com.welsalio.socket.core.message.AndroidClientWebSocketMessage;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class AndroidWebSocketClient extends WebSocketClient {
    /**
     * Shared by three steps: build uses it to encrypt the parameters, onMessage to decrypt frames,
     * and send to encrypt messages. build rejects a null encryptor, so every built client has one.
     */
    private WebSocketMessageEncryptor encryptor;

    /**
     * Private, so clients come only from Builder.build, which assigns the encryptor and listener
     * right after construction.
     */
    private AndroidWebSocketClient(URI url, Map<String, String> headers) {
        super(url, new Draft_6455(), headers);
    }

    /**
     * Receives the socket events; each event handler below skips the call when no listener was
     * set.
     */
    public interface OnSocketListener {
        void onClose(int code, String message);

        void onConnectionDenied();

        void onError(Exception e);

        void onMessage(AndroidClientResponseMessage response);

        void onMessage(ByteBuffer bytes);

        void onSuccess(ServerHandshake handshakedata);
    }

    /**
     * May be null; every handler checks it before calling.
     */
    private OnSocketListener listener;

    public static class Builder {
        private String url;
        private Map<String, String> headers;
        private WebSocketMessageEncryptor encryptor;
        private Map<String, String> params;
        private OnSocketListener listener;
        private Context context;

        /**
         * Starts with empty parameter and header maps, so addParam and addHeader work before any
         * setParam or setHeader call.
         */
        public Builder(Context context) {
            this.context = context;
            params = new HashMap<>();
            headers = new HashMap<>();
        }

        /**
         * 添加设备参数
         */
        private void addDeviceParams() {
            // Writes fixed keys into params, so a caller entry with the same name, such as
            // device_id, is overwritten when build runs.
            params.put("device_id", DeviceDataUtils.getDeviceId(context));
            params.put("device_type", DeviceDataUtils.getDeviceType(context).getName());
            params.put("device_manufacturer", Build.MANUFACTURER);
            params.put("device_model", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("android_version", Build.VERSION.RELEASE);
            params.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("device_width", String.valueOf(DeviceDataUtils.getScreenWidth(context)));
            params.put("device_height", String.valueOf(DeviceDataUtils.getScreenHeight(context)));
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * 构建Android Socket客户端
         */
        public AndroidWebSocketClient build() {
            // Fails with a NullPointerException before any URL work when no encryptor was set.
            Objects.requireNonNull(encryptor, "Web Socket 消息加密器为空！");
            if (StringUtils.isEmpty(url)) {
                throw new NullPointerException("Socket URL为空");
            }

            if (url.startsWith("http")) {
                url = url.replace("http", "ws");
            } else if (url.startsWith("https")) {
                url = url.replace("https", "ws");
            }

            // Runs after the caller's params are in place, so the device keys win over same-named
            // entries; calling build again re-adds them to the same map.
            addDeviceParams();

            // Entries are joined as key=value& in HashMap iteration order, not insertion order;
            // keys and values are not URL-encoded.
            StringBuilder param = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                param.append(entry.getKey() + "=" + entry.getValue() + "&");
            }

            // Trims the trailing separator; the device keys were just added, so param is never
            // empty here and lastIndex is in range.
            int lastIndex = param.length() - 1;
            if (param.charAt(lastIndex) == '&') {
                param.deleteCharAt(lastIndex);
            }

            String requestParam = param.toString();

            try {
                // The parameters reach the server only in encrypted form, inside the single
                // "param" header and never in the URL.
                String signature = encryptor.encryptor(requestParam);
                headers.put("param", signature);

                // Failures from encryption or from URI.create on a malformed URL are wrapped in
                // the IllegalStateException below.
                AndroidWebSocketClient client = new AndroidWebSocketClient(URI.create(url), headers);
                client.encryptor = encryptor;
                client.listener = listener;

                return client;
            } catch (Exception e) {
                throw new IllegalStateException("构建Socket客户端失败", e);
            }
        }

        /**
         * 设置消息加密器
         */
        public Builder setEncryptor(WebSocketMessageEncryptor encryptor) {
            this.encryptor = encryptor;
            return this;
        }

        public Builder setHeader(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setParam(Map<String, String> param) {
            this.params = param;
            return this;
        }

        public Builder setSocketListener(OnSocketListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }
    }

    @Override
    public void onClose(int code, String message, boolean remote) {
        // Close code 1002, a protocol error in RFC 6455, is reported as a denied connection. Every
        // other code, including the 3000-range codes in WebSocketCloseCode, reaches onClose with
        // its reason; the remote flag is not passed on.
        if (code == 1002) {
            if (listener != null) {
                listener.onConnectionDenied();
            }
        } else {
            if (listener != null) {
                listener.onClose(code, message);
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Handles each text frame: decrypt it, parse the JSON into AndroidClientResponseMessage, log
     * it, and deliver it only when JwtUtils.validate accepts its sign. Failures in any of these
     * steps are caught and printed, so a bad frame is dropped without reaching the listener's
     * onError.
     */
    @Override
    public void onMessage(String s) {
        // Returns before decrypting when nobody is listening.
        if (listener == null) {
            return;
        }

        try {
            String decrypt = encryptor.decrypt(s);
            AndroidClientResponseMessage message = JSON.parseObject(decrypt, AndroidClientResponseMessage.class);

            Log.i("接收到的消息", message.toString());

            if (JwtUtils.validate(message.getSign())) {

                listener.onMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binary frames are passed on as received, without decryption.
     */
    @Override
    public void onMessage(ByteBuffer bytes) {
        if (listener != null) {
            listener.onMessage(bytes);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (listener != null) {
            listener.onSuccess(handshakedata);
        }
    }

    /**
     * Serialises the message with fastjson, encrypts it and sends it as a text frame. When the
     * socket is not open, the message is dropped with no callback. Serialisation or encryption
     * errors are printed and also reported to onError.
     */
    public void send(AndroidClientWebSocketMessage message) {
        try {
            if (isOpen()) {
                String s = JSON.toJSONString(message);
                String encryptor = this.encryptor.encryptor(s);
                super.send(encryptor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
}
