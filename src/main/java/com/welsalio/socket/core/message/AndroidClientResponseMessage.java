/*
 * Holds a decrypted server message, filled by fastjson through the setters. AndroidWebSocketClient
 * checks the sign with JwtUtils before handing the object to the listener, and logs it using
 * toString.
 */
package com.welsalio.socket.core.message;

/**
 * Android客户端响应消息
 */
public class AndroidClientResponseMessage {
    /**
     * Token passed to JwtUtils.validate; a message whose sign fails is never delivered.
     */
    private String sign;
    private long time;
    private SocketMessage body;
    private int level;
    private int type;

    public SocketMessage getBody() {
        return body;
    }

    public int getLevel() {
        return level;
    }

    public String getSign() {
        return sign;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setBody(SocketMessage body) {
        this.body = body;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AndroidClientResponseMessage{" +
                "sign='" + sign + '\'' +
                ", time=" + time +
                ", body=" + body +
                ", level=" + level +
                ", type=" + type +
                '}';
    }
}
