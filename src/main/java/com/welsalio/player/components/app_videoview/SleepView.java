/*
 * Panel whose whole layout acts as one button. A tap is forwarded to the OnSleepClickListener if
 * one is set and is ignored otherwise.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import downloader.R;

public class SleepView  extends BaseOperateView{

    private OnSleepClickListener sleepClickListener;
    private FrameLayout layout;

    public SleepView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        layout = findViewById(R.id.layout);

        layout.setOnClickListener(v -> onLayoutClick(v));
    }

    private void onLayoutClick(View v) {
        if (sleepClickListener != null){
            sleepClickListener.click();
        }
    }

    @Override
    public int getLayoutId() {
        return com.xiafantv.app.R.layout.video_view_sleep_view;
    }

    /**
     * The listener is read on every tap, so it can be set or replaced at any time after
     * construction. Passing null turns taps off.
     */
    public void setOnSleepClickListener(OnSleepClickListener sleepClickListener) {
        this.sleepClickListener = sleepClickListener;
    }


    public interface OnSleepClickListener{
        void click();
    }
}
