/*
 * Keeps a single process-wide OnVideoListener in a static field. Setting one replaces the last,
 * and the getter returns null until one is set or after removal.
 */
package com.welsalio.videoplayer.listener;

/**
 * 当前的播放器操作监听，由播放控制器分发
 */
public class BaseVideoListener {

    private static OnVideoListener listener;

    public static void setOnVideoListener(OnVideoListener onVideoListener) {
        listener = onVideoListener;
    }

    public static void removeOnVideoListener() {
        listener = null;
    }

    public static OnVideoListener getOnVideoListener() {
        return listener;
    }
}
