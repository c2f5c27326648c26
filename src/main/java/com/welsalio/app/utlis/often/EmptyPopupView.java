package com.welsalio.app.utlis.often;

import android.app.Activity;

/**
 * The "no data" panel under the name the account screens use.
 */
public class EmptyPopupView extends NotData {
    public EmptyPopupView(Activity activity) {
        super(activity);
    }
}
