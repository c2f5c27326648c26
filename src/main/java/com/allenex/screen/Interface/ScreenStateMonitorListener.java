/*
 * Cast playback states; MediaEventBiz reports onLoading, onStart and onEnd from device transport
 * events.
 */
package com.allenex.screen.Interface;

/**
 * 投屏播放状态
 */
public interface ScreenStateMonitorListener {

    void onStart();

    void onLoading();

    void onEnd();

    void onError();
}
