package com.welsalio.app.utlis.often;

import android.app.Activity;

/**
 * The loading panel under the name the room and account screens use.
 */
public class LoadingDialog extends DataLoading {
    public LoadingDialog(Activity activity) {
        super(activity);
    }
}
