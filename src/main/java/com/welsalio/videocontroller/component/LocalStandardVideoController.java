/*
 * Subclasses the shared StandardVideoController unchanged, so the local player has a controller
 * type of its own with identical behaviour.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.videocontroller.StandardVideoController;

/**
 * The standard controller of the local player.
 */
public class LocalStandardVideoController extends StandardVideoController {
    public LocalStandardVideoController(@NonNull Context context) {
        super(context);
    }
}
