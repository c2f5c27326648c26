/*
 * Sleep-timer panel with four tappable text options. A tap maps to code 0–3 and goes through
 * setSelect, which highlights that option and reports the code and a delay in milliseconds to the
 * SettingsSleepListener. Codes 0 and 1 report 0 ms, so a listener must tell them apart by code,
 * not by time. setSelect is public, so the highlight can also be set without a tap.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.xiafantv.app.R;

public class VideoSleepView extends BaseOperateView implements View.OnClickListener {

    private TextView notEnabledView, //立即取消
                     playCurrentView, //播放完当前的
                     minutes30View, //30分钟后
                     minutes60View; //60分钟后

    private SettingsSleepListener settingsSleepListener;

    public VideoSleepView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        notEnabledView = findViewById(R.id.not_enabled);
        playCurrentView = findViewById(R.id.play_current);
        minutes30View = findViewById(R.id.minutes_30);
        minutes60View = findViewById(R.id.minutes_60);

        notEnabledView.setOnClickListener(this);
        playCurrentView.setOnClickListener(this);
        minutes30View.setOnClickListener(this);
        minutes60View.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sleep_view;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the four options, and taps from any other view do
        // nothing.
        if (v == notEnabledView){
            this.setSelect(0);
        }else if (v == playCurrentView){
            this.setSelect(1);
        }else if (v == minutes30View){
            this.setSelect(2);
        }else if (v == minutes60View){
            this.setSelect(3);
        }
    }



    /**
     * 颜色
     */
    private static int selectedColor = Color.parseColor("#1cb8b8");


    /**
     * All four options are reset to white first, so only the selected one stays highlighted. Codes
     * 0 and 1 report 0 ms. Code 2 reports 60000 * 30 = 1,800,000 ms and code 3 reports 60000 * 60 =
     * 3,600,000 ms. Any other i leaves every option white and still reports i with 0.
     */
    public void setSelect(int i){
        notEnabledView.setTextColor(Color.WHITE);
        playCurrentView.setTextColor(Color.WHITE);
        minutes30View.setTextColor(Color.WHITE);
        minutes60View.setTextColor(Color.WHITE);
        long aLong = 0;
        switch (i){
            case 0:
                notEnabledView.setTextColor(selectedColor);
                break;
            case 1:
                playCurrentView.setTextColor(selectedColor);
                break;
            case 2:
                aLong = 60000 * 30;
                minutes30View.setTextColor(selectedColor);
                break;
            case 3:
                aLong = 60000 * 60;
                minutes60View.setTextColor(selectedColor);
                break;
        }

        // Without a listener, setSelect only recolors the options.
        if (settingsSleepListener != null){
            settingsSleepListener.sleep(i, aLong);
        }
    }

    public void setSettingsSleepListener(SettingsSleepListener settingsSleepListener) {
        this.settingsSleepListener = settingsSleepListener;
    }

    /**
     * code is the value passed to setSelect. time is the delay in milliseconds, which is nonzero
     * only for codes 2 and 3.
     */
    public interface SettingsSleepListener{
        void sleep(int code,long time);
    }
}
