package com.welsalio.videocontroller;

import com.welsalio.videocontroller.interfaces.VideoProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the control bar's events to every registered VideoProgressListener. While operation is
 * set, the bar's play and seek controls do nothing (someone else drives the player).
 */
public class GlobalMonitoringListener {
    public static boolean operation = false;
    private static final List<VideoProgressListener> listeners = new ArrayList<>();

    public static void addVideoProgressListener(VideoProgressListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeVideoProgressListener(VideoProgressListener listener) {
        listeners.remove(listener);
    }

    public static void progress(int duration, int position) {
        for (VideoProgressListener listener : new ArrayList<>(listeners)) listener.progress(duration, position);
    }

    public static void clickProgressBar(long position) {
        for (VideoProgressListener listener : new ArrayList<>(listeners)) listener.clickProgressBar(position);
    }

    public static void play() {
        for (VideoProgressListener listener : new ArrayList<>(listeners)) listener.play();
    }

    public static void pause() {
        for (VideoProgressListener listener : new ArrayList<>(listeners)) listener.pause();
    }
}
