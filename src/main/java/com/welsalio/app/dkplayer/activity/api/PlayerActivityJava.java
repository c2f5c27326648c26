/*
 * Builds a full-page player in code. A VideoView is the whole content view; it gets a standard
 * controller whose default parts take the title and live flag from the intent, then plays the url
 * extra. The activity lifecycle drives the player: it pauses in onPause, resumes in onResume and
 * is released in onDestroy.
 */
package com.welsalio.app.dkplayer.activity.api;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plain full-page player: plays extra "url" with the standard controls, titled by extra "title";
 * extra "isLive" picks the live bar.
 */
public class PlayerActivityJava extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        StandardVideoController controller = new StandardVideoController(this);
        // A missing isLive extra counts as false.
        controller.addDefaultControlComponent(getIntent().getStringExtra("title"), getIntent().getBooleanExtra("isLive", false));
        videoView.setVideoController(controller);
        videoView.setUrl(getIntent().getStringExtra("url"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // Back first lets the player leave full screen; the page closes only when the player does
        // not consume the press.
        if (!videoView.onBackPressed()) super.onBackPressed();
    }
}
