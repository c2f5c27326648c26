/*
 * Builds one list dialog at construction and reuses it on every show(); the listener is read only
 * when the item is tapped, so it can be set after construction.
 */
package com.welsalio.app.utlis.user;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks where a new picture comes from: "从相册选择" calls album(); cancel closes.
 */
public class AvatarPicker {
    private final AlertDialog dialog;
    private AvatarPickerListener listener;

    public interface AvatarPickerListener {
        void album();
    }

    public AvatarPicker(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择"}, (d, which) -> {
                    // With no listener, a tap only closes the dialog.
                    if (listener != null) listener.album();
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void setButtonClickListener(AvatarPickerListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
