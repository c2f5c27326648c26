package com.welsalio.video_components.short_video;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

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
     * Only states 1 and 6 show the loading bar. The other listed states hide it, and unlisted
     * states leave it unchanged.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        switch (playState) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 7:
                loadingBar.setVisibility(GONE);
                break;
            case 0:
                loadingBar.setVisibility(GONE);
                break;
            // Falls through to case 6; both cases end with the bar visible.
            case 1:
                loadingBar.setVisibility(VISIBLE);
            case 6:
                loadingBar.setVisibility(VISIBLE);
                break;
            case 5:
                loadingBar.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads into picView, so initView must have run first.
     */
    public void setPicURL(String url) {
        PicLoaderFactory.getDefaultLoader().load(url, picView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_preload_layout;
    }

    /**
     * Sets visibility directly; the next play state change may override it.
     */
    public void setVisibilityLoading(boolean visibility) {
        loadingBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void showPic(boolean visibility) {
        picView.setVisibility(visibility ? VISIBLE : GONE);
    }

}
