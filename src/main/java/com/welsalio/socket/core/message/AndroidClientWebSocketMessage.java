/*
 * Defines the message the Android client sends, plus a Builder that assembles it. The Builder
 * keeps one message and one WebSocketMessageOption and lets callers set the type, body and option
 * fields. On build it adds device details to the option's info map and defaults the client id to
 * "Android". When no sign was given, it creates one with JwtUtils.generate over
 * RandomUtils.getRandomNumbers(32). The fields are public, and AndroidWebSocketClient.send
 * serialises the result with fastjson.
 */
package com.welsalio.socket.core.message;

import static com.welsalio.socket.core.message.WebSocketMessageOption.Info.*;

import android.content.Context;
import android.os.Build;

import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.RandomUtils;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.global.utils.JwtUtils;

/**
 * Android客户端发送消息
 */
public final class AndroidClientWebSocketMessage {

    /**
     * 消息签名
     */
    public String sign;
    /**
     * 发送时间
     */
    public long sendTime;
    /**
     * 消息类型，为{@code MessageType}常量参数
     */
    public int messageType;
    /**
     * 自定义消息选项
     */
    public WebSocketMessageOption option;
    /**
     * 消息内容
     */
    public SocketMessage body;

    @Override
    public String toString() {
        return "AndroidClientWebSocketMessage{" +
                "sign='" + sign + '\'' +
                ", sendTime=" + sendTime +
                ", option=" + option +
                ", body='" + body + '\'' +
                '}';
    }


    /**
     * Values for the messageType field.
     */
    public static class MessageType {
        /**
         * 文本消息
         */
        public static final int TEXT = 9001;
        /**
         * 假的二进制消息
         */
        public static final int BINARY = 9001;
    }

    public static class Builder {
        /**
         * Created once in the constructor and returned by build without copying, so calling build
         * twice returns the same instance with the device info written again.
         */
        private AndroidClientWebSocketMessage message;

        private Context context;
        /**
         * Held apart from the message and attached only in build. A later setOption therefore
         * replaces whatever earlier option setters wrote.
         */
        private WebSocketMessageOption option;

        public Builder(Context context) {
            this.context = context;
            message = new AndroidClientWebSocketMessage();
            option = new WebSocketMessageOption();
        }

        /**
         * 添加设备信息
         */
        private void addDeviceInfo() {
            // build calls this after all setters, so these keys overwrite caller putInfo entries
            // with the same key. SDK version and screen size go in as numbers here, unlike the
            // string values AndroidWebSocketClient puts in its params.
            option.putInfo(DEVICE_ID, DeviceDataUtils.getDeviceId(context));
            option.putInfo(DEVICE_TYPE, DeviceDataUtils.getDeviceType(context).getName());
            option.putInfo(DEVICE_MANUFACTURER, Build.MANUFACTURER);
            option.putInfo(DEVICE_MODEL, Build.MODEL);
            option.putInfo(DEVICE_BRAND, Build.BRAND);
            option.putInfo(ANDROID_VERSION, Build.VERSION.RELEASE);
            option.putInfo(SDK_VERSION, Build.VERSION.SDK_INT);
            option.putInfo(DEVICE_WIDTH, DeviceDataUtils.getScreenWidth(context));
            option.putInfo(DEVICE_HEIGHT, DeviceDataUtils.getScreenHeight(context));
        }

        public AndroidClientWebSocketMessage build() {

            addDeviceInfo();

            // Only a null id gets the default; an empty string set by the caller is kept.
            if (option.getClientId() == null) {
                option.setClientId("Android");
            }

            // A sign given through setSign is kept; only a null or empty one is replaced by a
            // freshly generated token.
            if (StringUtils.isEmpty(this.message.sign)) {
                this.message.sign = JwtUtils.generate(RandomUtils.getRandomNumbers(32));
            }

            this.message.option = this.option;

            return message;
        }

        public Builder putInfo(String key, Object value) {
            option.putInfo(key, value);
            return this;
        }

        public Builder setBody(SocketMessage message) {
            this.message.body = message;
            return this;
        }

        public Builder setClientId(String clientId) {
            option.setClientId(clientId);
            return this;
        }

        public Builder setClientName(String clientName) {
            option.setClientName(clientName);
            return this;
        }

        public Builder setMessageType(int type) {
            message.messageType = type;
            return this;
        }

        /**
         * Replaces the whole option object: values set earlier through setClientId or
         * setOptionType are lost, and later setters write into this one.
         */
        public Builder setOption(WebSocketMessageOption option) {
            this.option = option;
            return this;
        }

        public Builder setOptionLevel(int level) {
            option.setLevel(level);
            return this;
        }

        public Builder setOptionRange(int range) {
            option.setRange(range);
            return this;
        }

        public Builder setOptionSubType(int type) {
            option.setSubtype(type);
            return this;
        }

        public Builder setOptionType(int type) {
            option.setType(type);
            return this;
        }

        public Builder setSign(String sign) {
            this.message.sign = sign;
            return this;
        }
    }
}
