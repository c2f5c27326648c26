package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Gesture feedback of the local player.
 */
public class LocalGestureView extends GestureView {
    public LocalGestureView(@NonNull Context context) {
        super(context);
    }
}
