package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;

/**
 * DKPlayer's cover with the start button. When the page sets a listener, the start button asks
 * the page instead of starting the player itself.
 */
public class PrepareView extends xyz.doikki.videocontroller.component.PrepareView {
    private ControlWrapper controlWrapper;
    private StartClickListener listener;

    public interface StartClickListener {
        void click();
    }

    /**
     * The same listener under the name the room page uses.
     */
    public interface PrepareClickListener extends StartClickListener {
    }

    public PrepareView(@NonNull Context context) {
        super(context);
        findViewById(R.id.start_play).setOnClickListener(v -> {
            if (listener != null) listener.click();
            else if (controlWrapper != null) controlWrapper.start();
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
        super.attach(controlWrapper);
    }

    public void setListener(StartClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the cover with the start button.
     */
    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        findViewById(R.id.start_play).setVisibility(VISIBLE);
        findViewById(R.id.loading).setVisibility(GONE);
    }

    /**
     * Shows the cover with the loading spinner.
     */
    public void showLoad() {
        setVisibility(VISIBLE);
        bringToFront();
        findViewById(R.id.start_play).setVisibility(GONE);
        findViewById(R.id.loading).setVisibility(VISIBLE);
    }

    public void clear() {
        setVisibility(GONE);
    }
}
