/*
 * Receives playback events and user actions. onProgress carries the duration and position as ints,
 * while onSeekTo carries the target as a long.
 */
package com.welsalio.videoplayer.listener;

/**
 * 播放器用户操作回调（一起看同步用）
 */
public interface OnVideoListener {

    void onCompleted();

    /**
     * 长按开始（倍速）
     */
    void onLong();

    /**
     * 长按松开
     */
    void onLongUp();

    void onPause();

    void onProgress(int duration, int currentPosition);

    void onSeekTo(long seekPosition);

    /**
     * 暂停后继续播放
     */
    void onStart();
}
