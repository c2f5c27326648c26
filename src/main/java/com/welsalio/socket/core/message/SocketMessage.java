/*
 * Carries the payload of a socket message in both directions: sender and receiver ids, plus
 * optional chat text, video playback state and room state. Each optional part starts null, and the
 * Builder creates it only through buildTextMessage, buildVideoInfo or buildRoomInfo. The matching
 * setters write into that part, so they must follow its build call or they throw a
 * NullPointerException. The private constructor leaves the Builder as the only way to create one
 * in code.
 */
package com.welsalio.socket.core.message;

/**
 * 前端与后端通信的实体
 */
public final class SocketMessage {
    /**
     * 发送者ID
     */
    public String send_user_id;
    /**
     * 接收者ID
     */
    public String receive_user_id;
    /**
     * 消息内容
     */
    public Message message;
    /**
     * 视频信息
     */
    public VideoInfo videoInfo;
    /**
     * 房间信息对象
     */
    public RoomInfo roomInfo;


    @Override
    public String toString() {
        return "SocketMessage{" +
                "send_user_id='" + send_user_id + '\'' +
                ", receive_user_id='" + receive_user_id + '\'' +
                ", message=" + message +
                ", videoInfo=" + videoInfo +
                ", roomInfo=" + roomInfo +
                '}';
    }

    private SocketMessage() {

    }

    /**
     * Room state. openness has a builder setter (setOpenness), while isHomeowner and user_size are
     * filled only by direct field writes or JSON parsing.
     */
    public static class RoomInfo {
        public String room_number;
        public boolean isHomeowner;
        public int user_size;
        public boolean openness;

        @Override
        public String toString() {
            return "RoomInfo{" +
                    "room_number='" + room_number + '\'' +
                    ", isHomeowner=" + isHomeowner +
                    ", user_size=" + user_size +
                    '}';
        }
    }

    /**
     * Playback state, written by setIndex, setProgress, setPlaying and setEnableSpeed once
     * buildVideoInfo has created it.
     */
    public static class VideoInfo {
        public int currentIndex;
        public long currentProgress;
        public boolean playing;
        public boolean enableSpeed;

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "currentIndex=" + currentIndex +
                    ", currentProgress=" + currentProgress +
                    ", playing=" + playing +
                    ", enableSpeed=" + enableSpeed +
                    '}';
        }
    }

    public static class Message {
        /**
         * Defaults to Type.TEXT (10001). The builder has no setter for this field, so TIPS (10002)
         * must be assigned directly.
         */
        public int type = Type.TEXT;
        public String userName;
        public String text;
        public long time;
        public boolean isSelf;

        public static class Type {
            public static final int TEXT = 10001;
            public static final int TIPS = 10002;
        }

        @Override
        public String toString() {
            return "Message{" +
                    "type=" + type +
                    ", userName='" + userName + '\'' +
                    ", text='" + text + '\'' +
                    ", time=" + time +
                    ", isSelf=" + isSelf +
                    '}';
        }
    }

    /**
     * SocketMessage 组合器
     */
    public static class Builder {

        /**
         * One instance per Builder. build returns it without copying, so setter calls made after
         * build still change the returned object.
         */
        private SocketMessage message = new SocketMessage();

        public SocketMessage build() {
            return message;
        }

        /**
         * Each build call for a part replaces any earlier instance with a fresh one, dropping
         * values already set on it.
         */
        public Builder buildRoomInfo() {
            message.roomInfo = new RoomInfo();
            return this;
        }

        public Builder buildTextMessage() {
            message.message = new Message();
            return this;
        }

        public Builder buildVideoInfo() {
            message.videoInfo = new VideoInfo();
            return this;
        }

        /**
         * Writes into videoInfo, so buildVideoInfo must come first; the same holds for setIndex,
         * setPlaying and setProgress.
         */
        public Builder setEnableSpeed(boolean enableSpeed) {
            message.videoInfo.enableSpeed = enableSpeed;
            return this;
        }

        public Builder setIndex(int index) {
            message.videoInfo.currentIndex = index;
            return this;
        }

        /**
         * Needs buildRoomInfo first, as does setRoomNumber.
         */
        public Builder setOpenness(boolean openness) {
            this.message.roomInfo.openness = openness;
            return this;
        }

        public Builder setPlaying(boolean playing) {
            message.videoInfo.playing = playing;
            return this;
        }

        public Builder setProgress(long progress) {
            message.videoInfo.currentProgress = progress;
            return this;
        }

        public Builder setReceiveUser(String user_id) {
            message.receive_user_id = user_id;
            return this;
        }

        public Builder setRoomNumber(String roomNumber) {
            message.roomInfo.room_number = roomNumber;
            return this;
        }

        public Builder setSendUser(String user_id) {
            this.message.send_user_id = user_id;
            return this;
        }

        /**
         * Needs buildTextMessage first, or message is null and this throws.
         */
        public Builder setText(String text) {
            message.message.text = text;
            return this;
        }

    }
}
