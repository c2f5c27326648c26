package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiafantv.app.R;

/**
 * Cast device search panel of the local player: a title and the device list (device_content).
 * A tap outside the list closes it.
 */
public class LocalScreenSearchDeviceView extends PanelView {
    public LocalScreenSearchDeviceView(@NonNull Context context) {
        super(context);
        LinearLayout layout = column();
        layout.addView(text("正在搜索投屏设备...", 0));
        RecyclerView list = new RecyclerView(context);
        list.setId(R.id.device_content);
        list.setLayoutManager(new LinearLayoutManager(context));
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setOnClickListener(v -> clear());
    }
}
