/*
 * Names application close codes 3000 to 3006, which lie in the range RFC 6455 leaves to
 * applications; AndroidWebSocketClient.onClose passes such codes to the listener's onClose
 * unchanged.
 */
package com.welsalio.socket.core;

public class WebSocketCloseCode {
    /**
     * 正常关闭
     */
    public static final int SUCCESS_CLOSE = 3000;
    /**
     * 未授权
     */
    public static final int UNAUTHORIZED = 3001;
    /**
     * 拒绝访问
     */
    public static final int FORBIDDEN = 3002;
    /**
     * 不存在
     */
    public static final int NOT_FOUND = 3003;
    /**
     * 过期
     */
    public static final int TIMEOUT = 3004;
    /**
     * 房间关闭
     */
    public static final int CLOSE_ROOM = 3005;
    /**
     * 被移出房间
     */
    public static final int REMOVE_USER = 3006;
}
