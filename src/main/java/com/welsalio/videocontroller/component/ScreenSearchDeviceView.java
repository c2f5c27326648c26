/*
 * Builds a dark panel with a searching title, a ListView with id device_content for the caller to
 * fill, and a close button that calls the CloseListener if one is set. The panel does not hide
 * itself on close.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

/**
 * Cast device search panel: a title, the device list (device_content) and a close button.
 */
public class ScreenSearchDeviceView extends PanelView {
    private CloseListener listener;

    public interface CloseListener {
        void close();
    }

    public ScreenSearchDeviceView(@NonNull Context context) {
        super(context);
        LinearLayout layout = column();
        layout.addView(text("正在搜索投屏设备...", 0));
        ListView list = new ListView(context);
        list.setId(R.id.device_content);
        // Height 0 with weight 1 lets the list take the space left between the title and the close
        // button.
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        TextView close = text("关闭", 0);
        close.setOnClickListener(v -> {
            if (listener != null) listener.close();
        });
        layout.addView(close);
    }

    public void setClickListener(CloseListener listener) {
        this.listener = listener;
    }
}
