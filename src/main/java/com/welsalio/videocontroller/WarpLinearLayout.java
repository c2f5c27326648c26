package com.welsalio.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping row layout of global.custom_view under the name the player panels use.
 */
public class WarpLinearLayout extends com.welsalio.global.custom_view.WarpLinearLayout {
    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
