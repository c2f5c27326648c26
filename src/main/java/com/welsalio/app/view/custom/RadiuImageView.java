package com.welsalio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The rounded image of global.custom_view under the name the play page uses.
 */
public class RadiuImageView extends com.welsalio.global.custom_view.RadiuImageView {
    public RadiuImageView(Context context) {
        super(context);
    }

    public RadiuImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
