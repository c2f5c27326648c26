/*
 * Control overlay for a small-window player. Five icon buttons (close window, full screen,
 * play/pause, back and forward) forward taps to an OnWindowIconClickListener, while playback state
 * events set the play icon's selected state. The button layout starts hidden and changes only
 * through onWindowVisibilityChanged, because show and hide do nothing. setSize scales every icon
 * by size divided by baseSize, but leaves an icon unchanged when both of its scaled sides fall to
 * its floor or below.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

import downloader.R;

/**
 * 窗口控制视图
 */
public class WindowControllerView extends BaseComponent implements View.OnClickListener{

    private ImageView clearView,fullView,playView,
                        retreatView, //后退
                        fastForwardView; //快进

    /**
     * Root layout of the buttons, shown or hidden as a whole by the window visibility callback.
     */
    private FrameLayout container;

    private Handler handler;

    private boolean visible = true;

    private OnWindowIconClickListener windowIconClickListener;


    public WindowControllerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void initView() {
        handler = new Handler();
        FrameLayout layout = findViewById(R.id.layout);
        container = layout;
        // Starts hidden until the first visibility event shows it.
        layout.setVisibility(GONE);

        clearView = findViewById(com.xiafantv.app.R.id.clear);
        fullView = findViewById(com.xiafantv.app.R.id.full);
        playView = findViewById(com.xiafantv.app.R.id.play);
        retreatView = findViewById(com.xiafantv.app.R.id.retreat);
        fastForwardView = findViewById(com.xiafantv.app.R.id.fast_forward);

        clearView.setOnClickListener(this);
        fullView.setOnClickListener(this);
        playView.setOnClickListener(this);
        retreatView.setOnClickListener(this);
        fastForwardView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch first checks for a listener, so taps do nothing until
        // setOnWindowIconClickListener is called.
        if (v == clearView){
            if (windowIconClickListener != null)
                windowIconClickListener.clearWindow();
        }else if (v == fullView){
            if (windowIconClickListener != null)
                windowIconClickListener.fullScreen();
        }else if (v == playView){
            if (windowIconClickListener != null)
                windowIconClickListener.updatePlayStatus(!controlWrapper.isPlaying());

        }else if (v == retreatView){
            if (windowIconClickListener != null)
                windowIconClickListener.seek(false,1000 * 10);
        }else if (v == fastForwardView){
            if (windowIconClickListener != null)
                windowIconClickListener.seek(true,1000 * 10);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // STATE_PLAYING selects the play icon and STATE_PAUSED clears it. Other states leave it as
        // it is.
        switch (playState) {
            case VideoView.STATE_PLAYING:
                playView.setSelected(true);
                break;
            case VideoView.STATE_PAUSED:
                playView.setSelected(false);
                break;
        }
    }

    @Override
    public void onWindowVisibilityChanged(boolean visible, Animation anim) {
        // The animation starts after the visibility change, and a null animation makes the change
        // immediate.
        if (visible){
            container.setVisibility(VISIBLE);
            if (anim != null){
                container.startAnimation(anim);
            }
        }else {
            container.setVisibility(GONE);
            if (anim != null){
                container.startAnimation(anim);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.xiafantv.app.R.layout.window_controller_view;
    }

    public void setOnWindowIconClickListener(OnWindowIconClickListener windowIconClickListener) {
        this.windowIconClickListener = windowIconClickListener;
    }

    public void setSize(int size,int baseSize) {
        // The ratio is computed in float to keep fractions. For example, size 180 and baseSize 360
        // give 0.5.
        float b = (float) size / (float) baseSize ;
        this.resizeAllViews(b);

    }

    /**
     * Base sizes and floors are in dp. The play icon is larger than the other four and has a
     * higher floor.
     */
    private void resizeAllViews(float b){
        //关闭窗口
        resizeView(new ViewEnter(25,25,this.clearView,20,20) ,b);
        //全屏
        resizeView(new ViewEnter(25,25,this.fullView,20,20) ,b);
        //播放
        resizeView(new ViewEnter(35,35,this.playView,22,22) ,b);
        //后退
        resizeView(new ViewEnter(25,25,this.retreatView,20,20) ,b);
        //快进
        resizeView(new ViewEnter(25,25,this.fastForwardView,20,20) ,b);
    }

    private void resizeView(ViewEnter viewEnter,float b){
        int w = scaleSize(viewEnter.width,b),
                h = scaleSize(viewEnter.height, b);
        // Skips only when both sides are at the floor or below. At b = 0.5 the close icon scales
        // to 12 × 12 and is skipped, keeping its previous size rather than the floor. At b = 0.7
        // the play icon scales to 24 × 24, above 22, so it becomes 24 dp. At b = 2 the close icon
        // becomes 50 dp.
        if (w <= viewEnter.minWidth && h <= viewEnter.minHeight )return;
        ViewGroup.LayoutParams layoutParams = viewEnter.view.getLayoutParams();

        layoutParams.width = PlayerUtils.dp2px(context, w);
        layoutParams.height = PlayerUtils.dp2px(context, h);

        viewEnter.view.setLayoutParams(layoutParams);
    }


    private int scaleSize(int size,float b){
        // The cast truncates toward zero, so 25 × 0.7 = 17.5 becomes 17.
        return (int) (size*b);
    }

    public interface OnWindowIconClickListener{
        /**
         * 清除窗口
         */
        void clearWindow();

        /**
         * 缩放全屏
         */
        void fullScreen();

        /**
         * 更新播放状态
         * @param status 播放状态
         */
        void updatePlayStatus(boolean status);

        /**
         * 进度偏移
         * @param add 是否是前进
         * @param seek 偏移量
         */
        void seek(boolean add,long seek);
    }

    /**
     * Holds one icon's base width and height, its view and the floor below which resizeView leaves
     * it unchanged.
     */
    private class ViewEnter{
        private int width,height,minWidth,minHeight;
        private View view;

        public ViewEnter(int width, int height, View view, int minWidth,int minHeight) {
            this.width = width;
            this.height = height;
            this.view = view;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }
    }
}
