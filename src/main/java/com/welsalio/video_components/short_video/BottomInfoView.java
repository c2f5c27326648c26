/*
 * Displays a video's name and position text in its bottom info layout. Callers push plain strings
 * through setVodName and setPosition, and each setter looks up its TextView by id on every call
 * instead of caching it.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

public class BottomInfoView extends BaseComponent {
    public BottomInfoView(@NonNull Context context) {
        super(context);
    }



    public void setPosition(String pos) {
        TextView view = findViewById(R.id.vod_position);
        view.setText(pos);
    }

    public void setVodName(String name) {
        TextView view = findViewById(R.id.vod_name);
        view.setText(name);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.botton_info_layout;
    }
}
