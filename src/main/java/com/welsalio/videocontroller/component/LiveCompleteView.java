package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The end-of-video view under the listener name the room page uses.
 */
public class LiveCompleteView extends CompleteView {
    public interface CompleteListener extends PlayVideoEndListener {
    }

    public LiveCompleteView(@NonNull Context context) {
        super(context);
    }
}
