/*
 * Base FrameLayout for player control components. The constructor inflates the subclass layout
 * into this view and then calls initView, and attach stores the ControlWrapper. Every player
 * callback is empty, so a subclass overrides only the ones it needs.
 */
package com.welsalio.video_components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * 播放器控制组件基类：构造时加载 getLayoutId 布局（为 0 时不加载），然后调用 initView；
 * 播放器回调默认什么都不做，子类按需覆盖
 */
public abstract class BaseComponent extends FrameLayout implements IControlComponent {

    protected Context context;

    /**
     * Null until attach is called, so it must not be used inside initView.
     */
    protected ControlWrapper controlWrapper;

    /**
     * getLayoutId and initView run from this constructor, before the subclass field initializers,
     * so they must not depend on subclass fields.
     */
    public BaseComponent(@NonNull Context context) {
        super(context);
        this.context = context;
        if (getLayoutId() != 0) {
            // Attaching to root puts the layout's views directly under this FrameLayout.
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Has the same effect as hide.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /**
     * 小窗模式下控制栏显示或隐藏
     */
    public void onWindowVisibilityChanged(boolean visible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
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
