/*
 * Player overlay that shows the video title and a source line; the host fills it through setTitle
 * and setSource, and the player's show and hide callbacks drive its visibility.
 */
package com.welsalio.socket.video;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Title bar with the video name and source. It starts hidden, and STATE_PREPARING and
 * STATE_PLAYBACK_COMPLETED hide it again.
 */
public class TogetherTitleView extends BaseComponent {


    private TextView videoNameText;
    private TextView videoSourceText;


    public TogetherTitleView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void initView() {
        videoNameText = (TextView) findViewById(R.id.video_name);
        videoSourceText = (TextView) findViewById(R.id.video_source);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States other than the two handled here leave visibility unchanged.
        switch (playState) {
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                break;
            default:
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.together_title;
    }


    /**
     * Visibility changes and the animation runs only when the state actually changes, so repeated
     * show or hide calls do not restart the animation.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

        if (isVisible) {
            if (getVisibility() == GONE) {
                this.setVisibility(VISIBLE);
                if (anim != null) {
                    this.startAnimation(anim);
                }
            }
        } else {
            if (this.getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    this.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Looks the view up again instead of using videoSourceText, and puts a fixed Chinese label
     * before the source text.
     */
    public void setSource(String source) {
        ((TextView) findViewById(R.id.video_source)).setText("视频来源："+source);
    }

    /**
     * initView must have run first, because videoNameText is null until then.
     */
    public void setTitle(String title) {
        videoNameText.setText(title);
    }
}
