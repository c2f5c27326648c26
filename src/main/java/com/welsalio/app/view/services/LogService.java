/*
 * Streams this app's own logcat output, line by line, to a listener. init stores a static
 * listener, and initService starts the service with an optional filter extra. onStartCommand then
 * starts one background thread that runs logcat for the current pid and hands each line to the
 * listener. The listener is read again for every line, so init may run before or after the service
 * starts; lines read while it is null are dropped.
 */
package com.welsalio.app.view.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 日志服务：读取本进程的 logcat 输出，逐行交给 init 设置的输出
 */
public class LogService extends Service {

    public interface LogListener {
        void write(String line);
    }

    private static LogListener listener;
    private Process process;
    private Thread thread;

    public static void init(LogListener logListener) {
        listener = logListener;
    }

    /**
     * 启动服务，filter 为 logcat 过滤表达式，空串表示不过滤
     */
    public static void initService(Context context, String filter) {
        context.startService(new Intent(context, LogService.class).putExtra("filter", filter));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests that arrive while the reader thread is alive are ignored, so a filter
        // from a later initService call takes effect only after that thread has ended.
        if (thread == null || !thread.isAlive()) {
            // START_STICKY lets the system restart the service with a null intent; that case runs
            // logcat without a filter.
            String filter = intent == null ? "" : intent.getStringExtra("filter");
            thread = new Thread(() -> read(filter), "log-service");
            thread.start();
        }
        return START_STICKY;
    }

    private void read(String filter) {
        // Example: pid 1234 and filter "*:E" give "logcat -v time --pid=1234 *:E"; exec(String)
        // splits this on whitespace into arguments.
        String command = "logcat -v time --pid=" + android.os.Process.myPid() + (filter == null || filter.isEmpty() ? "" : " " + filter);
        try {
            process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (listener != null) {
                        listener.write(line);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the logcat process here is what lets the reader thread's loop end.
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
