/*
 * Runs a self-rescheduling task on the main thread: each tick asks MediaControlBiz for the
 * position, reads the stored duration and writes both to the views. Because getPosition returns
 * the last answer already received, the shown position trails the device by about one tick.
 */
package com.allenex.dlna.moduls.avtransport.bll;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 每秒读取投屏设备的播放位置，更新进度条（0–100）与当前时间、总时长文字，直到 isCancelled
 */
public class RealtimeUpdatePositionInfo {

    /**
     * 首次更新前为 true
     */
    public boolean first = true;
    /**
     * 设备还在加载（总时长未知）
     */
    public boolean isLoding = true;
    public boolean isCancelled;

    private final MediaControlBiz mediaControl;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView totalTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing = true;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop.
            if (isCancelled) {
                return;
            }
            // While paused no request is sent, but the loop keeps ticking, so updates resume
            // within a second of setPlaying(true).
            if (playing) {
                long position = mediaControl.getPosition();
                long duration = mediaControl.getDuration();
                isLoding = duration <= 0;
                first = false;
                currentTime.setText(format(position));
                totalTime.setText(format(duration));
                seekBar.setMax(100);
                // For example position 90 of 360 seconds gives 25; an unknown duration of 0 shows
                // 0.
                seekBar.setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public RealtimeUpdatePositionInfo(MediaControlBiz mediaControl, SeekBar seekBar, TextView currentTime, TextView totalTime) {
        this.mediaControl = mediaControl;
        this.seekBar = seekBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void execute() {
        handler.post(update);
    }

    private static String format(long seconds) {
        // For example 3725 seconds prints 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
