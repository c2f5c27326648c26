package com.welsalio.app.dkplayer.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Base of the player pages: sets the page's layout, then calls initView. Back first leaves full
 * screen. Pausing and releasing the player are left to each page.
 */
public abstract class BaseActivity<T extends VideoView> extends AppCompatActivity {
    protected T videoView;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    public void onBackPressed() {
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
