/*
 * Builds a dark speed-picker panel with one white row per entry in SPEEDS. Tapping a row stores
 * that speed as defaultRecordSpeed, applies it through the control wrapper and hides the panel.
 * show() recolours the rows before displaying, so the current choice is pink. recoveryVideoSpeed()
 * reapplies the stored choice after a temporary speed change.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Playback speed picker. The chosen speed is kept in defaultRecordSpeed; a long press plays at
 * longRecordSpeed until recoveryVideoSpeed goes back to the chosen one.
 */
public class DoubleSpeedVIew extends PanelView {
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f};
    private final static int selectedColor = Color.parseColor("#f66695");
    public final float longRecordSpeed = 3.0f;
    public float defaultRecordSpeed = 1.0f;
    private final LinearLayout layout;

    public DoubleSpeedVIew(@NonNull Context context) {
        super(context);
        layout = column();
        for (float speed : SPEEDS) {
            TextView item = text(speed + "X", 0);
            item.setOnClickListener(v -> {
                defaultRecordSpeed = speed;
                setVideoSpeed(speed);
                clear();
            });
            layout.addView(item);
        }
        setOnClickListener(v -> clear());
    }

    public void setVideoSpeed(float speed) {
        if (controlWrapper != null) controlWrapper.setSpeed(speed);
    }

    public void recoveryVideoSpeed() {
        setVideoSpeed(defaultRecordSpeed);
    }

    @Override
    public void show() {
        // Row i is child i of the column because the constructor adds rows in SPEEDS order, so a
        // stored speed of 1.25 colours only the fourth row pink.
        for (int i = 0; i < SPEEDS.length; i++) {
            ((TextView) layout.getChildAt(i)).setTextColor(SPEEDS[i] == defaultRecordSpeed ? selectedColor : Color.WHITE);
        }
        super.show();
    }
}
