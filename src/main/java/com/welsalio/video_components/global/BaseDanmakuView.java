/*
 * Danmaku overlay that is also a player control component and follows play state. Preparing starts
 * the engine with an empty parser, playing resumes it, pausing pauses it, completion clears the
 * screen and idle releases it. Comments are added live through sendDanmaku rather than loaded. A
 * constructor callback can fix the size, and its MeasureSpecs then replace the parent's in
 * onMeasure.
 */
package com.welsalio.video_components.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.welsalio.video_components.global.danmaku.DanmakuText;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放器上的弹幕层：随播放状态准备、暂停、继续与清空；尺寸由 OnCustomDrawDanmakuView 给出
 */
public class BaseDanmakuView extends DanmakuView implements IControlComponent {

    public interface OnCustomDrawDanmakuView {
        /**
         * 设置弹幕层的布局参数，返回 {宽度 MeasureSpec, 高度 MeasureSpec}
         */
        int[] draw(DanmakuView danmakuView);
    }

    private final DanmakuContext danmakuContext;
    /**
     * Yields an empty collection, so nothing is preloaded and every comment comes from
     * sendDanmaku.
     */
    private final BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Captured once in the constructor; null leaves measuring to the parent.
     */
    private final int[] measureSpecs;

    public BaseDanmakuView(Context context, OnCustomDrawDanmakuView onCustomDraw) {
        super(context);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        danmakuContext.setDanmakuStyle(DanmakuContext.DANMAKU_STYLE_STROKEN, 3);
        // Off, so identical comments each show separately.
        danmakuContext.setDuplicateMergingEnabled(false);
        // The callback runs inside the constructor, after danmakuContext is set up and before the
        // view is attached, and receives this view so it can set layout params.
        measureSpecs = onCustomDraw == null ? null : onCustomDraw.draw(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureSpecs != null) {
            // The callback's array must hold at least two entries: the width spec first, then the
            // height spec.
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void sendDanmaku(DanmakuText text) {
        // Dropped silently until prepare has finished.
        if (!isPrepared()) {
            return;
        }
        // Position 4 goes to the bottom and 5 to the top; any other value, including the default
        // 1, scrolls right to left.
        int type = text.position == 4 ? BaseDanmaku.TYPE_FIX_BOTTOM : text.position == 5 ? BaseDanmaku.TYPE_FIX_TOP : BaseDanmaku.TYPE_SCROLL_RL;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(type);
        if (danmaku == null) {
            return;
        }
        danmaku.text = text.text;
        // Timed 100 ms after the current danmaku time, so it appears just ahead of the playhead.
        danmaku.setTime(getCurrentTime() + 100);
        // 15 sp converted to pixels; for example, 45 px when the scaled density is 3.
        danmaku.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        danmaku.textColor = text.color;
        danmaku.borderColor = Color.TRANSPARENT;
        addDanmaku(danmaku);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                release();
                break;
            case VideoView.STATE_PREPARING:
                // A view that is already prepared, as on a second video, is restarted before
                // prepare runs again.
                if (isPrepared()) {
                    restart();
                }
                prepare(parser, danmakuContext);
                break;
            case VideoView.STATE_PLAYING:
                // Resumes only a paused engine, so a play state that follows no pause changes
                // nothing.
                if (isPrepared() && isPaused()) {
                    resume();
                }
                break;
            case VideoView.STATE_PAUSED:
                if (isPrepared()) {
                    pause();
                }
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Empties the view at the end of playback without releasing it, unlike the idle
                // state.
                clear();
                clearDanmakusOnScreen();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
