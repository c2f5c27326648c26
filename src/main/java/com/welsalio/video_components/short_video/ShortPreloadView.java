/*
 * Covers a short video with its cover picture and a loading bar while the video prepares or
 * buffers. Player state changes drive the bar through onPlayStateChanged. setPicURL loads the
 * cover, and showPic and setVisibilityLoading let callers set either view directly. Fields are
 * assigned in initView, which must run before the other methods.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 预加载进度条控制器
 */
public class ShortPreloadView extends BaseComponent {

    protected ProgressBar loadingBar;
    private ImageView picView;

    public ShortPreloadView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        picView = findViewById(R.id.vod_pic);
        loadingBar = findViewById(R.id.loading);
    }

    /**
     * Only STATE_PREPARING and STATE_BUFFERING show the loading bar. The other listed states hide
     * it, and unlisted states leave it unchanged.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
                loadingBar.setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
                loadingBar.setVisibility(GONE);
                break;
            // Falls through to STATE_BUFFERING; both cases end with the bar visible.
            case VideoView.STATE_PREPARING:
                loadingBar.setVisibility(VISIBLE);
            case VideoView.STATE_BUFFERING:
                loadingBar.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                loadingBar.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the url into the cover view through the default picture loader. The picture's
     * visibility is left unchanged.
     */
    public void setPicURL(String url) {
        PicLoaderFactory.getDefaultLoader().load(url, picView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_preload_layout;
    }

    /**
     * A manual setting lasts only until the next state that onPlayStateChanged handles.
     */
    public void setVisibilityLoading(boolean visibility) {
        loadingBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * GONE removes the picture from the layout instead of leaving an empty space.
     */
    public void showPic(boolean visibility) {
        picView.setVisibility(visibility ? VISIBLE : GONE);
    }

}
