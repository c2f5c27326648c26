/*
 * Provides the short-video title layout as a component. It adds no fields, listeners or view setup
 * of its own.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

public class ShortTitleView extends BaseComponent {
    public ShortTitleView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_title_view;
    }

    @Override
    public void initView() {

    }
}
