/*
 * Wraps one ProgressDialog that neither the back key nor an outside touch can cancel. show
 * replaces the message each time, and dismiss does nothing when the dialog is hidden, so repeated
 * calls are harmless.
 */
package com.welsalio.short_video.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框
 */
public class BaseLoader {

    private final ProgressDialog dialog;

    public BaseLoader(Activity activity) {
        this((Context) activity);
    }

    public BaseLoader(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String text) {
        dialog.setMessage(text);
        dialog.show();
    }

    public boolean isVisible() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
