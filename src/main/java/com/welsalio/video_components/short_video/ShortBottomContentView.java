/*
 * Shows the short-video bottom content layout. initView gives its root an empty click listener,
 * and no other behaviour is added.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

public class ShortBottomContentView extends BaseComponent {

    public ShortBottomContentView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Registering any listener makes the layout clickable, so the layout consumes the tap
        // itself.
        findViewById(R.id.short_bottom_layout).setOnClickListener(v -> {
            /**
             * 列表底部布局的点击事件,防止跳底部点击穿透
             */
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_bottom_content_layout;
    }


}
