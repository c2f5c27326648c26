/*
 * Scroll view whose finger scrolling is switched by setScrollingEnabled and is on by default.
 */
package com.welsalio.app.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be switched off.
 */
public class MyNestedScrollView extends NestedScrollView {
    private boolean scrollingEnabled = true;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this and onTouchEvent return false without calling super, so touches go
        // to the children and the view neither starts a drag nor scrolls by finger; the change
        // applies from the next event.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
