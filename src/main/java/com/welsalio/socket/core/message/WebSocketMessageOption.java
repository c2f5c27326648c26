/*
 * Holds the options sent with each client message: level, type and subtype, range, client id and
 * name, and a free-form info map. AndroidClientWebSocketMessage.Builder fills these and attaches
 * them to the outgoing message, which fastjson serialises through the getters. The nested classes
 * supply the constants. Info holds the device key names, Level the two levels, Range the four
 * scopes, and Type the message kinds, from heartbeat to room updates.
 */
package com.welsalio.socket.core.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Web Socket选项
 */
public final class WebSocketMessageOption {

    /**
     * 消息级别
     */
    private int level = Level.ORDINARY;
    /**
     * 类型
     */
    private int type;
    /**
     * 消息范围
     */
    private int range;
    /**
     * 客户端ID
     */
    private String clientId;
    /**
     * 客户端名称
     */
    private String clientName;

    /**
     * 子信息，Web Socket Message Option里面包含的值
     */
    private Map<String, Object> info;
    /**
     * A second type value beside type, set through
     * AndroidClientWebSocketMessage.Builder.setOptionSubType; it is 0 when never set.
     */
    private int subtype;

    public String getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * Returns the live map, or null until the first putInfo or setInfo; changes to the returned
     * map change this option.
     */
    public Map<String, Object> getInfo() {
        return info;
    }

    public int getLevel() {
        return level;
    }

    public int getRange() {
        return range;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    /**
     * Creates the map on first use, so an option never given info keeps info null. A repeated key
     * overwrites its earlier value.
     */
    public void putInfo(String key, Object value) {
        if (info == null) {
            info = new HashMap<>();
        }
        info.put(key, value);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Replaces the map as a whole; passing null makes the next putInfo start a fresh HashMap.
     */
    public void setInfo(Map<String, Object> info) {
        this.info = info;
    }

    /**
     * 设置消息级别
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WebSocketMessageOption{" +
                "level=" + level +
                ", type=" + type +
                ", range=" + range +
                ", clientId='" + clientId + '\'' +
                ", clientName='" + clientName + '\'' +
                ", info=" + info +
                '}';
    }

    /**
     * Returns null both when no map exists yet and when the key is absent, so callers cannot tell
     * these cases apart.
     */
    public Object getInfo(String key) {
        if (info == null) {
            return null;
        }
        return info.get(key);
    }

    /**
     * Key names for the info map, used by AndroidClientWebSocketMessage.Builder.addDeviceInfo.
     * They match the parameter names AndroidWebSocketClient sends in its handshake.
     */
    public static class Info {
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_TYPE = "device_type";
        public static final String DEVICE_MANUFACTURER = "device_manufacturer";
        public static final String DEVICE_MODEL = "device_model";
        public static final String DEVICE_BRAND = "device_brand";
        public static final String ANDROID_VERSION = "android_version";
        public static final String SDK_VERSION = "sdk_version";
        public static final String DEVICE_WIDTH = "device_width";
        public static final String DEVICE_HEIGHT = "device_height";
    }

    /**
     * Values for level: ORDINARY (8001) is the field's default, and CONTROL (8002) applies only
     * after setLevel.
     */
    public static class Level {
        public static final int ORDINARY = 8001;
        public static final int CONTROL = 8002;
    }

    /**
     * 消息作用范围
     */
    public static class Range {
        /**
         * 不作用某人
         */
        public static final int NOT = 0;
        /**
         * 所有人
         */
        public static final int ALL = 1;
        /**
         * 单个用户
         */
        public static final int SINGLE = 2;
        /**
         * 当前
         */
        public static final int CURRENT = 3;
    }

    /**
     * 消息类型
     */
    public static class Type {
        /**
         * 心跳消息
         */
        public static final int HEARTBEAT = 9999;
        /**
         * 首次请求房间信息
         */
        public static final int FIRST_REQUEST_INFO = 3001;
        /**
         * 持续更新进度
         */
        public static final int SUSTAIN_UPDATE_PROGRESS = 3002;
        /**
         * 强制重新同步进度
         */
        public static final int FORCE_UPDATE_PROGRESS = 3003;
        /**
         * 暂停和播放
         */
        public static final int UPDATE_PLAYING = 3004;
        /**
         * 调整倍速
         */
        public static final int VIDEO_SPEED = 3005;
        /**
         * 同步房间信息
         */
        public static final int SYNCHRONOUS_ROOM_INFO = 3006;
        /**
         * 发送消息
         */
        public static final int SEND_MESSAGE = 3007;
        /**
         * 更新播放的下标位置
         */
        public static final int UPDATE_VIDEO_POSITION = 3008;
        /**
         * 拖动进度条到指定位置
         */
        public static final int SEEK_TO_PROGRESS = 3009;
        /**
         * 添加黑名单
         */
        public static final int ADD_BLACKLIST = 3010;
        /**
         * 移除黑名单
         */
        public static final int REMOVE_BLACKLIST = 3011;
        /**
         * 转让房主
         */
        public static final int TRANSFERENCE = 3012;
        /**
         * 踢出用户/退出房间
         */
        public static final int EXIT_USER = 3013;
        /**
         * 有人进入房间
         */
        public static final int USER_INTO_ROOM = 3014;
        /**
         * 有人退出房间
         */
        public static final int USER_EXIT_ROOM = 3015;
        /**
         * 同步视频信息
         */
        public static final int SYNCHRONOUS_VIDEO_INFO = 3017;
        /**
         * 更新房间介绍
         */
        public static final int UPDATE_ROOM_INTO = 3018;
    }
}
