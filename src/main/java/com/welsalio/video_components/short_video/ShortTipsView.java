/*
 * Shows a pause icon over a short video while it is paused. The icon's visibility follows only
 * play-state changes, and player-state changes are received and ignored.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;
import xyz.doikki.videoplayer.player.VideoView;

public class ShortTipsView extends BaseComponent {

    private ImageView pauseIcon;

    public ShortTipsView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // pauseIcon is set only here, so onPlayStateChanged relies on initView having run.
        pauseIcon = findViewById(R.id.short_pause_icon);
    }

    /**
     * The icon is hidden first, so any state other than STATE_PAUSED leaves it hidden; only
     * STATE_PAUSED shows it.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        pauseIcon.setVisibility(GONE);
        if (playState == VideoView.STATE_PAUSED) {
            pauseIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Left empty, so player-state changes do not affect the icon.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_tips_layout;
    }
}
