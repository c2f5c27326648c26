/*
 * Wraps DKPlayer's live control bar with an enabled flag that overrides the base class's
 * visibility handling.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

/**
 * DKPlayer's live bar; a disabled bar (on-demand videos) stays hidden whatever the player does.
 */
public class LiveControlView extends xyz.doikki.videocontroller.component.LiveControlView {
    /**
     * While false, the bar is forced GONE after every play-state change and ignores show and hide
     * requests from the controller.
     */
    private boolean enabled = true;

    public LiveControlView(@NonNull Context context) {
        super(context);
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (!enabled) setVisibility(GONE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Skipping super keeps a disabled bar from being animated back into view.
        if (enabled) super.onVisibilityChanged(isVisible, anim);
    }
}
