package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Tip over the player for a source that only plays on its web page, with a button to go there.
 */
public class GrayscaleTipsView extends PanelView {
    private GrayscaleTipsListener listener;

    public interface GrayscaleTipsListener {
        void open();
    }

    public GrayscaleTipsView(@NonNull Context context) {
        super(context);
        LinearLayout layout = column();
        layout.addView(text("当前线路需要跳转到网页播放", 0));
        TextView button = text("前往播放", 0);
        button.setOnClickListener(v -> {
            if (listener != null) listener.open();
        });
        layout.addView(button);
    }

    public void setListener(GrayscaleTipsListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        clear();
    }
}
