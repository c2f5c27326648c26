/*
 * Shows the short-video title layout and does nothing in every player callback it overrides.
 * Visibility, play-state, lock, player-state and progress events are all received and ignored.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import com.xiafantv.app.R;

/**
 * 短视频标题栏
 */
public class ShortVideoTitleView extends BaseComponent {

    public ShortVideoTitleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.short_video_title_layout;
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    /**
     * super.attach is not called, so the base class's attach handling is skipped for this
     * component.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {

    }
}
