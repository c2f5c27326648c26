/*
 * Inflates a covering layout whose background child swallows taps, keeping them from views beneath
 * while the cover is shown. show() and clear() switch the root and that background child together.
 * setClickStart lets taps that reach the root start playback through the ControlWrapper stored by
 * attach.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Full-cover overlay toggled by show() and clear(). It starts hidden and also hides on
 * STATE_PLAYBACK_COMPLETED.
 */
public class StopProjectionView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;

    public StopProjectionView(@NonNull Context context) {
        this(context, null);
    }

    public StopProjectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopProjectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //控制View的隐藏
        this.setVisibility(GONE);
        //播放View的布局
        LayoutInflater.from(getContext()).inflate(R.layout.stop_projection, this, true);
        //拦截背景上的点击
        findViewById(R.id.stop_projection_background).setOnClickListener(new OnClickListener() {
            // The empty handler still makes the background clickable. A tap on it is consumed
            // there and goes no further, not even to the root listener from setClickStart.
            @Override
            public void onClick(View view) {


            }
        });

    }



    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            //播放完成
            case VideoView.STATE_PLAYBACK_COMPLETED: {
                this.setVisibility(GONE);
                break;
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    /**
     * Needs attach first, because the listener calls controlWrapper directly. Taps on the
     * background child never reach this listener.
     */
    public void setClickStart() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.start();
            }
        });
    }

    /**
     * Switching both the root and the background child means the background shows even if its own
     * visibility had been set GONE.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        findViewById(R.id.stop_projection_background).setVisibility(VISIBLE);
    }

    /**
     * The STATE_PLAYBACK_COMPLETED path hides only the root and leaves the background child's
     * visibility alone; this method hides both.
     */
    public void clear() {
        this.setVisibility(GONE);
        findViewById(R.id.stop_projection_background).setVisibility(GONE);
    }
}
