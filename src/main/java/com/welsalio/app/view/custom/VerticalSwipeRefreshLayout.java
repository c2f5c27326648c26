package com.welsalio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical-only refresh layout of global.custom_view under the name the room list uses.
 */
public class VerticalSwipeRefreshLayout extends com.welsalio.global.custom_view.VerticalSwipeRefreshLayout {
    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
