/*
 * A danmaku view that can be added to the player as a control component. Every callback is empty,
 * so it ignores player state, progress, visibility and lock changes, and only draws what is fed to
 * it directly.
 */
package com.welsalio.player.components.danmaku;

import android.content.Context;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

import master.flame.danmaku.ui.widget.DanmakuView;

public class BaseDanmakuView extends DanmakuView implements IControlComponent {
    public BaseDanmakuView(Context context) {
        super(context);
    }

    /**
     * The wrapper is not stored, so this view can neither query nor control the player.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
