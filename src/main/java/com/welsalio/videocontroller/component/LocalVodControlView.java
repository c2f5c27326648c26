package com.welsalio.videocontroller.component;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

/**
 * Bottom bar of the local player: adds the speed button and the play core's name, which opens the
 * core picker.
 */
public class LocalVodControlView extends VodControlView {
    private final TextView core;
    private SelectPlayCoreListener selectPlayCoreListener;

    public interface SelectPlayCoreListener {
        void core();
    }

    public LocalVodControlView(@NonNull Context context) {
        super(context);
        extras.addView(label("倍速", R.id.speed));
        core = label("", 0);
        core.setOnClickListener(v -> {
            if (selectPlayCoreListener != null) selectPlayCoreListener.core();
        });
        extras.addView(core);
    }

    public void updateCore(String coreName) {
        core.setText(coreName);
    }

    public void setSelectPlayCoreListener(SelectPlayCoreListener listener) {
        this.selectPlayCoreListener = listener;
    }
}
