/*
 * Extends the Java-WebSocket client and passes each of its five callbacks unchanged to one
 * SocketListener. The listener is optional: until setListener is called, or after it is set to
 * null, events are dropped without notice.
 */
package com.welsalio.app.client;

import com.welsalio.app.listener.SocketListener;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * A WebSocket client that hands its events to one SocketListener.
 */
public class JWebSocketClient extends WebSocketClient {
    private SocketListener listener;

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * Set the listener before connecting so the open event is not lost; a later call replaces the
     * previous listener.
     */
    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        if (listener != null) listener.onSuccess(handshake);
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) listener.onMessage(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        if (listener != null) listener.onMessage(bytes);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) listener.onClose(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) listener.onError(ex);
    }
}
