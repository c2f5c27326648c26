/*
 * Shows a small draggable overlay window, 250dp wide at 16:9, that floats above other apps through
 * WindowManager. The constructor's x and y seed touchOffsetX/Y, and initWindowParams copies them
 * into the window position. After that the same fields are reused to hold the finger's grab point.
 * onInterceptTouchEvent records where a touch lands and claims the gesture once it passes the
 * touch slop; onTouchEvent then moves the window with the finger via updateViewLayout. addToWindow
 * and removeFromWindow attach and detach the view and report the outcome as a boolean.
 */
package com.welsalio.app.dkplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalio.app.dkplayer.R;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 小悬浮窗
 */
@SuppressLint("ViewConstructor")
public class FloatView extends FrameLayout {
    /**
     * touchOffsetX/Y first hold the initial window position, then the touch point inside the view
     * (with Y including the status bar height); touchDownRawX/Y hold the screen point of the last
     * ACTION_DOWN for the slop check.
     */
    private int touchOffsetX, touchOffsetY, touchDownRawX, touchDownRawY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * x and y must be stored before initView runs, because initWindowParams reads them as the
     * starting window position.
     */
    public FloatView(@NonNull Context context, int x, int y) {
        super(context);
        touchOffsetX = x;
        touchOffsetY = y;
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.shape_float_window_background);
        int padding = PlayerUtils.dp2px(getContext(), 1);
        setPadding(padding, padding, padding, padding);
        initWindowParams();
    }

    private void initWindowParams() {
        windowManager = PlayerUtils.getWindowManager(getContext().getApplicationContext());
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // earlier releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.FloatWindowAnimation;
        // With START|TOP gravity, x and y are offsets from the top-left corner, which the drag
        // math in onTouchEvent relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        int windowWidth = PlayerUtils.dp2px(getContext(),250);
        layoutParams.width = windowWidth;
        // Integer division keeps the 16:9 shape; for example, at 2x density a width of 500 px
        // gives 500*9/16 = 281 px high.
        layoutParams.height = windowWidth * 9 / 16;
        layoutParams.x = touchOffsetX;
        layoutParams.y = touchOffsetY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep taps; only an ACTION_MOVE past the slop is taken away from them.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = (int) ev.getRawX();
                touchDownRawY = (int) ev.getRawY();
                touchOffsetX = (int) ev.getX();
                // The status bar height is folded into the Y offset, so the window y set while
                // dragging is rawY minus the grab point minus the status bar.
                touchOffsetY = (int) (ev.getY() + PlayerUtils.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                float xDistance = Math.abs(ev.getRawX() - touchDownRawX);
                float yDistance = Math.abs(ev.getRawY() - touchDownRawY);
                if (xDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || yDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Returning true sends the rest of the gesture to onTouchEvent and cancels it
                    // for the child.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Keeps the grab point under the finger: a grab at (40, 30) with a 60 px status
                // bar gives offsets (40, 90), so a finger at raw (300, 500) puts the window at
                // (260, 410).
                layoutParams.x = rawX - touchOffsetX;
                layoutParams.y = rawY - touchOffsetY;
                windowManager.updateViewLayout(this, layoutParams);
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean addToWindow() {
        if (windowManager != null) {
            // From API 19, isAttachedToWindow tells whether the view is already added, so a second
            // call returns false instead of adding the view twice.
            if (Build.VERSION.SDK_INT >= 19) {
                if (!isAttachedToWindow()) {
                    windowManager.addView(this, layoutParams);
                    return true;
                } else {
                    return false;
                }
            } else {
                // Before API 19 the parent check is used instead; the method returns true even if
                // the view was already added, and false only if addView throws.
                try {
                    if (getParent() == null) {
                        windowManager.addView(this, layoutParams);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean removeFromWindow() {
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                if (isAttachedToWindow()) {
                    // removeViewImmediate detaches synchronously, so the view is already gone when
                    // this returns true.
                    windowManager.removeViewImmediate(this);
                    return true;
                } else {
                    return false;
                }
            } else {
                // As in addToWindow, this returns true unless the removal throws, even when the
                // view was not attached.
                try {
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(this);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}
