/*
 * SwipeRefreshLayout that hands a gesture to its children once the finger has moved mostly
 * sideways. startX, startY and dragHorizontal carry the state through one gesture and are reset on
 * each ACTION_DOWN and on up or cancel.
 */
package com.welsalio.global.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 只响应竖直方向滑动的下拉刷新，横向滑动交给子视图（如轮播图）
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean dragHorizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture counts as horizontal, it stays horizontal until it ends.
                if (dragHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example: slop 16 px, finger moved 20 px across and 5 px down, so the move is
                // horizontal and the rest of the gesture goes to the children. Moves within the
                // slop, or mostly vertical ones, fall through to the normal refresh handling.
                if (dx > touchSlop && dx > dy) {
                    dragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
