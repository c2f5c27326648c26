package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

/**
 * Shown while the local video is cast: its progress (seekBar_v) and a stop-casting button.
 */
public class LocalScreenView extends PanelView {
    public LocalScreenView(@NonNull Context context) {
        super(context);
        LinearLayout layout = column();
        layout.addView(text("投屏中", 0));
        SeekBar seekBar = new SeekBar(context);
        seekBar.setId(R.id.seekBar_v);
        layout.addView(seekBar, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(text("退出投屏", R.id.stop_projection_button));
    }
}
