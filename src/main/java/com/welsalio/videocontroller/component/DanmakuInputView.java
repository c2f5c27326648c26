/*
 * Inflates a send-panel layout into a FrameLayout that the player controller hosts as a control
 * component. The class itself only ever hides the view, so whoever holds it must make it visible.
 * A tap goes through handleClick, which hides the view and then calls the OnListener.
 * setClickStart can swap that for a listener that starts playback through the ControlWrapper
 * received in attach.
 */
package com.welsalio.videocontroller.component;

import android.annotation.SuppressLint;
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
 * Overlay control component that starts hidden and hides itself again on a tap or on
 * STATE_PLAYBACK_COMPLETED.
 */
@SuppressLint({"NonConstantResourceId", "ViewConstructor"})
public class DanmakuInputView extends FrameLayout implements IControlComponent {

    // Set only in attach. The listener installed by setClickStart dereferences it, so attach must
    // run before that listener can fire.
    private ControlWrapper controlWrapper;

    // May stay null; handleClick checks it before calling.
    private OnListener listener;


    public DanmakuInputView(@NonNull Context context) {
        this(context, null);
    }

    public DanmakuInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //控制View的隐藏
        this.setVisibility(GONE);
        //播放View的布局
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_vod_dm_send, this, true);
        //点击后隐藏并通知监听器
        this.setOnClickListener(view -> handleClick(view));
    }

    // Hides first and then notifies, so the listener sees the view already GONE.
    private void handleClick(View view) {
        this.setVisibility(GONE);
        if (listener != null) {
            listener.onClick();
        }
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
        // Only STATE_PLAYBACK_COMPLETED is handled; every other play state leaves the visibility
        // unchanged.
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

    // A view holds one click listener, so this replaces the constructor's hide-and-notify
    // listener. After this call, taps start playback and neither hide the view nor reach
    // OnListener.
    public void setClickStart() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlWrapper.start();
            }
        });
    }

    // Passing null stops notifications but leaves hide-on-tap in place.
    public void setOnListener(OnListener onClick) {
        this.listener = onClick;
    }

    public interface OnListener {
        void onClick();
    }
}
