/*
 * Manages the small-window button in the player overlay. The button follows the controller's
 * visibility events, with a right margin of 20 dp in full screen and 8 dp otherwise. It is forced
 * hidden when playback completes or when the player switches to normal or full-screen mode. show
 * and hide do nothing here, so the button's visibility comes only from these callbacks.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

public class FunctionView extends BaseComponent {

    private LinearLayout b;

    public FunctionView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void initView() {
        b = this.findViewById(R.id.small_window);
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // Only STATE_PLAYBACK_COMPLETED is handled here. It hides the small window button.
        if (state == VideoView.STATE_PLAYBACK_COMPLETED){
            b.setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                // Normal mode makes this component fill its parent, since -1 is MATCH_PARENT for
                // both width and height. Other player states leave the layout and the button
                // untouched.
                this.setLayoutParams(new FrameLayout.LayoutParams(-1,-1));
                b.setVisibility(GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                b.setVisibility(GONE);
                break;
        }
    }


    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (controlWrapper.isFullScreen()){
            if (isVisible){
                // The params are cast to FrameLayout.LayoutParams, so the button's parent in the
                // layout must be a FrameLayout.
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) b.getLayoutParams();
                param.rightMargin = PlayerUtils.dp2px(getContext(),20);
                b.setLayoutParams(param);
                b.setVisibility(VISIBLE);
                // In full screen a null animation only skips the animation; the visibility change
                // still applies.
                if (anim != null){
                    b.startAnimation(anim);
                }
            }else {
                b.setVisibility(GONE);
                if (anim != null){
                    b.startAnimation(anim);
                }
            }
        }else {
            if (isVisible){
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) b.getLayoutParams();
                param.rightMargin = PlayerUtils.dp2px(getContext(),8);
                b.setLayoutParams(param);
                b.setVisibility(VISIBLE);
                b.startAnimation(anim);
            }else {
                b.setVisibility(GONE);
                b.startAnimation(anim);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_function_view;
    }
}
