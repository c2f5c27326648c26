/*
 * Subclasses DKPlayer's gesture feedback view without changes, giving this package its own type
 * for it.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * DKPlayer's gesture feedback (seek, brightness, volume).
 */
public class GestureView extends xyz.doikki.videocontroller.component.GestureView {
    public GestureView(@NonNull Context context) {
        super(context);
    }
}
