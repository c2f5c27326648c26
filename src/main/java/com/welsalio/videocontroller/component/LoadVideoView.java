package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * "Loading video" cover shown while the play address is being resolved.
 */
public class LoadVideoView extends PanelView {
    public LoadVideoView(@NonNull Context context) {
        super(context);
        LinearLayout layout = column();
        layout.addView(new ProgressBar(context));
        layout.addView(text("正在加载视频...", 0));
    }
}
