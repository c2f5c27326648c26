/*
 * Runs a looping, auto-scrolling image carousel on a ViewPager2, with one indicator dot per item.
 * start() pads the list as [last, items..., first], opens on position 1, builds the dots and
 * registers the page callback. When a padding page is reached, the callback jumps without
 * animation to its real twin, so swiping seems endless. A Timer ticks every rollTime seconds and
 * posts to a Handler that advances the pager by one page, and each settle on a real page restarts
 * that timer.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.api.pojo.video.VideoData;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图功能类
 */
public class RotationViewPager {
    private Integer buttonSize;

    private Integer right;

    private RotationChartAdapter adapter;

    private LinearLayout record;

    private LinearLayout[] buttonLayout;

    private LinearLayout rotationParent;

    /**
     * Position in the padded list, not the data index; starts at 1 because start() opens on the
     * first real item.
     */
    private int index = 1;

    private ViewPager2 viewPager;

    private List<VideoData> data;

    private Context context;

    /**
     * 定时器
     */
    private Timer timer;

    private boolean isAutoSwitch = true;

    private int rollTime = 5;

    /**
     * Timer ticks run on a background thread, and this handler moves the page change onto the
     * thread whose looper it was built with. It reads index when the message is handled, so it
     * moves one page past the last selected one.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            viewPager.setCurrentItem(index + 1);
        }
    };

    public RotationViewPager(AppCompatActivity activity, Context context, ViewPager2 viewPager, LinearLayout rotationParent, List<VideoData> data) {
        this.context = context;
        this.viewPager = viewPager;
        this.rotationParent = rotationParent;
        this.data = data;
        if (activity != null) {
            buttonSize = activity.getResources().getDimensionPixelSize(R.dimen.rotation_button_size);
            right = activity.getResources().getDimensionPixelSize(R.dimen.rotation_button_right);
        }
        // Keeps every page loaded, so the padding pages already hold their images when the loop
        // jumps.
        this.viewPager.setOffscreenPageLimit(data.size());

        if (data.size() <= 1) {
            this.viewPager.setUserInputEnabled(false);
        }
    }

    /**
     * 轮播图个数
     */
    private int buttonCount;

    /**
     * 标识
     */
    private void initViewPagerButton() {

        // Dots get ids 0 to buttonCount - 1 and are appended to rotationParent; the first starts
        // selected to match the opening page.
        buttonLayout = new LinearLayout[buttonCount];
        for (int i = 0; i < buttonLayout.length; i++) {
            LinearLayout view = new LinearLayout(context);

            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            linearLayout.rightMargin = right;
            view.setId(i);

            view.setBackground(context.getResources().getDrawable(R.drawable.start_page_dot));
            view.setLayoutParams(linearLayout);
            rotationParent.addView(view);
            buttonLayout[i] = view;

        }
        record = buttonLayout[0];
        record.setSelected(true);
    }

    /**
     * 检查大小是否存在
     */
    private boolean isSize() {
        return this.data == null || this.data.size() == 0;
    }

    /**
     * 修改位置
     */
    private void modifyIndex(int index) {
        // Moves the selected state from the recorded dot to the new one, so one dot stays
        // selected; record must already be set by initViewPagerButton.
        this.record.setSelected(false);
        this.record = buttonLayout[index];
        this.record.setSelected(true);
    }

    private ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // With 3 items the padded list is [c, a, b, c, a], positions 0 to 4: position 0 lights
            // dot 2, position 4 (above buttonCount) lights dot 0, and positions 1 to 3 light dots
            // 0 to 2.
            index = position;
            if (position == 0) {
                modifyIndex(buttonCount - 1);
            } else if (position > buttonCount) {
                modifyIndex(0);
            } else {
                modifyIndex(position - 1);
                // Only real pages reset the timer, so a manual swipe gets a full rollTime before
                // the next automatic move.
                if (timer != null) {
                    timer.cancel();
                }
                task();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Position 0 is replaced by data.size(), the last real item, and position buttonCount
            // + 1 by 1.
            if (index == 0) {
                viewPager.setCurrentItem(data.size(), false);
            } else if (index > buttonCount) {
                viewPager.setCurrentItem(1, false);
            }
        }
    };

    public void setAutoSwitch(boolean autoSwitch) {
        isAutoSwitch = autoSwitch;
    }

    public void setButtonSize(Integer buttonSize) {
        this.buttonSize = buttonSize;
    }

    /**
     * 设置栏目点击事件
     */
    public void setItemClick(RotationChartAdapter.OnRotationImageClick mOnRotationImageClick) {
        // The adapter exists only after start() has run with non-empty data.
        this.adapter.setClick(mOnRotationImageClick);
    }

    public void setRollTime(int rollTime) {
        this.rollTime = rollTime;
    }

    /**
     * 启动轮播图
     */
    public void start(RotationChartAdapter.OnRotationImageClick mOnRotationImageClick) {
        if (!isSize()) {
            buttonCount = this.data.size();
            initViewPagerButton();
            List<VideoData> videoInformationImages = new ArrayList<>();
            videoInformationImages.add(this.data.get(this.data.size() - 1));
            for (VideoData video : this.data) {
                videoInformationImages.add(video);
            }
            videoInformationImages.add(this.data.get(0));
            adapter = new RotationChartAdapter(videoInformationImages, context);
            this.adapter.setClick(mOnRotationImageClick);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(1, false);
            viewPager.registerOnPageChangeCallback(callback);
            if (this.data.size() > 1) {
                task();
            }
        }
    }


    /**
     * 周期执行自动轮播图方法
     */
    private void task() {
        if (isAutoSwitch) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    switchHandler.sendEmptyMessage(0);
                }
            }, rollTime * 1000, rollTime * 1000);
        }

    }

    public void clear() {

    }

}
