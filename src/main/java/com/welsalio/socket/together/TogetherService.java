/*
 * Bound service that keeps one room WebSocket alive on a background thread. A client binds, sets a
 * listener, then calls startSocketService. The worker connects and checks isOpen every few
 * seconds. When the listener's onDisconnect agrees, the worker tries to reconnect up to three
 * times. Results go to the main thread as onSuccess or onError, and the shared running flag lets
 * stop end the worker and drop late results.
 */
package com.welsalio.socket.together;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welsalio.socket.core.AndroidWebSocketClient;

import java.util.concurrent.TimeUnit;

/**
 * 一起看连接服务：连接房间 WebSocket，并每 3 秒检查一次，断开后（onDisconnect 返回 true 时）重连，
 * 最多连续尝试 3 次。首次连接失败或重连全部失败回调 onError，重连成功回调 onSuccess（主线程）
 */
public class TogetherService extends Service {

    private static final int CHECK_INTERVAL = 3000;
    private static final int RECONNECT_TIMES = 3;

    public interface onSocketStateListener {
        void onError();

        /**
         * 连接断开，返回 true 时重连
         */
        boolean onDisconnect();

        void onSuccess();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AndroidWebSocketClient client;
    private onSocketStateListener listener;
    private Thread worker;
    private volatile boolean running;

    public class TogetherServiceBinder extends Binder {

        /**
         * Stops any earlier worker and client first, so one connection loop runs at a time; the
         * new client is then owned and closed by this service.
         */
        public void startSocketService(AndroidWebSocketClient socketClient) {
            stop();
            client = socketClient;
            running = true;
            worker = new Thread(TogetherService.this::run, "together-socket");
            worker.start();
        }

        public void setOnSocketStateListener(onSocketStateListener socketStateListener) {
            listener = socketStateListener;
        }
    }

    private void run() {
        // Read once into a local, so a later startSocketService that swaps the field does not
        // change the socket this loop watches.
        AndroidWebSocketClient socketClient = client;
        try {
            // A first connect that fails or takes longer than 10 seconds reports onError and ends
            // the thread with no retry.
            if (!socketClient.connectBlocking(10, TimeUnit.SECONDS)) {
                post(false);
                return;
            }
            while (running) {
                Thread.sleep(CHECK_INTERVAL);
                // Rechecks running because stop may have been called during the sleep.
                if (!running || socketClient.isOpen()) {
                    continue;
                }
                onSocketStateListener stateListener = listener;
                // With no listener or a false answer, the loop ends quietly and the socket stays
                // closed.
                if (stateListener == null || !stateListener.onDisconnect()) {
                    return;
                }
                boolean connected = false;
                // Stops early on success or on stop; for example, fail, fail, success posts
                // onSuccess once.
                for (int i = 0; i < RECONNECT_TIMES && running && !connected; i++) {
                    connected = socketClient.reconnectBlocking();
                }
                if (!running) {
                    return;
                }
                post(connected);
                // Once every attempt has failed, the thread ends and no later disconnect is
                // watched.
                if (!connected) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            // The interrupt from stop lands here; the flag is restored and the thread exits.
            Thread.currentThread().interrupt();
        }
    }

    private void post(boolean success) {
        handler.post(() -> {
            // Checked on the main thread at delivery time, so a result queued before stop or
            // onDestroy is dropped.
            if (listener == null || !running) {
                return;
            }
            if (success) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        });
    }

    private void stop() {
        // Cleared before the interrupt so the worker sees it at whatever step it has reached.
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TogetherServiceBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so nothing is delivered while the service shuts down.
        listener = null;
        stop();
    }
}
