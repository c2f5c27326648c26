/*
 * Player overlay component, inflated from index_video_style_view, that shows the play_state_icon
 * while playback is paused and hides it while playing. Both state callbacks drive the same icon,
 * other play states leave it as it was, and initView does nothing.
 */
package com.welsalio.short_video.fragments.recommend.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;
import xyz.doikki.videoplayer.player.VideoView;

public class IndexVideoStyleView extends BaseComponent {

    public IndexVideoStyleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.index_video_style_view;
    }

    @Override
    public void initView() {

    }


    /**
     * Raw player state 3 hides the icon and 4 shows it; any other value leaves its visibility
     * unchanged.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case 3:
                findViewById(R.id.play_state_icon).setVisibility(GONE);
                break;
            case 4:
                findViewById(R.id.play_state_icon).setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_PLAYING:
                findViewById(R.id.play_state_icon).setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                findViewById(R.id.play_state_icon).setVisibility(VISIBLE);
                break;
        }
    }



}
