/*
 * Shows a dark panel with a load-failure message and an arrow button in the top-left corner. The
 * arrow finds the hosting Activity from the context and triggers its back handling, doing nothing
 * if no Activity is found.
 */
package com.welsalio.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Shown when the video's details fail to load: a message and a back button that leaves the page.
 */
public class TitleErrorView extends PanelView {
    public TitleErrorView(@NonNull Context context) {
        super(context);
        column().addView(text("视频信息加载失败", 0));
        ImageView back = new ImageView(context);
        back.setImageResource(com.welsalio.videocontroller.R.drawable.dkplayer_ic_action_arrow_back);
        back.setPadding(dp(12), dp(12), dp(12), dp(12));
        back.setOnClickListener(v -> {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) activity.onBackPressed();
        });
        // Added to the panel itself rather than the centred column, so it sits in the corner above
        // it.
        addView(back, new LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
    }
}
