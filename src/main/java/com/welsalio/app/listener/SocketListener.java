package com.welsalio.app.listener;

import org.java_websocket.handshake.ServerHandshake;

import java.nio.ByteBuffer;

/**
 * Hears a WebSocket connection: opened, text or binary messages, closed, failed.
 */
public interface SocketListener {
    void onSuccess(ServerHandshake handshake);

    void onMessage(String message);

    void onMessage(ByteBuffer bytes);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception e);
}
