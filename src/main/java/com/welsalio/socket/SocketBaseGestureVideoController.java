/*
 * Gets the listener from BaseVideoListener again on every event, so events are simply dropped
 * while none is set. Long presses are reported only during playback, and their release is reported
 * on the next up or cancel. For seeks, it keeps the last position and the real-time clock at that
 * moment. Each tick while playing or buffering compares the new position with where steady
 * playback should be, and reports a gap above the threshold as a seek before the usual progress
 * call.
 */
package com.welsalio.socket;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.welsalio.videoplayer.listener.BaseVideoListener;
import com.welsalio.videoplayer.listener.OnVideoListener;

import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 一起看的手势控制器：把播放器上的操作分发给 BaseVideoListener——
 * 长按开始与松开、暂停、暂停后继续、播放完成、进度，以及进度跳变（拖动进度条或手势快进快退）
 */
public class SocketBaseGestureVideoController extends GestureVideoController {

    /**
     * 进度与按时间推算的位置相差超过该值（毫秒）时视为跳转
     */
    private static final int SEEK_THRESHOLD = 2000;

    /**
     * Set only when a long press began during playback, so onLongUp is sent once per reported
     * press.
     */
    private boolean longPressing;
    private int playState;
    /**
     * -1 means there is no baseline yet: after idle, preparing or completion, the first tick only
     * records a position and is never treated as a seek.
     */
    private long lastPosition = -1;
    private long lastTime;

    public SocketBaseGestureVideoController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 tells the base controller to inflate no layout, so this controller adds
        // gestures and events but no visible controls.
        return 0;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        OnVideoListener listener = BaseVideoListener.getOnVideoListener();
        if (listener != null && mControlWrapper != null && mControlWrapper.isPlaying()) {
            longPressing = true;
            listener.onLong();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        if (longPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressing = false;
            OnVideoListener listener = BaseVideoListener.getOnVideoListener();
            if (listener != null) {
                listener.onLongUp();
            }
        }
        return result;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The previous state is kept so onStart fires only when play resumes from a pause, not on
        // first play or after buffering.
        int previous = this.playState;
        this.playState = playState;
        OnVideoListener listener = BaseVideoListener.getOnVideoListener();
        if (listener == null) {
            return;
        }
        switch (playState) {
            case VideoView.STATE_PLAYING:
                // 暂停期间不计时，跳转判断从继续播放时算起
                lastTime = SystemClock.elapsedRealtime();
                if (previous == VideoView.STATE_PAUSED) {
                    listener.onStart();
                }
                break;
            case VideoView.STATE_BUFFERED:
                // 缓冲期间不计时，跳转判断从缓冲结束时算起
                lastTime = SystemClock.elapsedRealtime();
                break;
            case VideoView.STATE_PAUSED:
                listener.onPause();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                lastPosition = -1;
                listener.onCompleted();
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
                lastPosition = -1;
                break;
        }
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        if (playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERED) {
            return;
        }
        OnVideoListener listener = BaseVideoListener.getOnVideoListener();
        long now = SystemClock.elapsedRealtime();
        if (listener != null) {
            if (lastPosition >= 0 && !longPressing) {
                // For example, with a last position of 10,000 ms and 1,000 ms of real time passed,
                // the expected position is 11,000. A tick at 15,000 is 4,000 off and is reported
                // as a seek; one at 11,500 is not.
                long expected = lastPosition + (now - lastTime);
                if (Math.abs(position - expected) > SEEK_THRESHOLD) {
                    listener.onSeekTo(position);
                }
            }
            listener.onProgress(duration, position);
        }
        // The baseline moves forward on every tick, even without a listener, so a listener set
        // later does not see an old gap as a seek.
        lastPosition = position;
        lastTime = now;
    }
}
