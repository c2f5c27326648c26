/*
 * Makes the parent loading overlay available in this package; each constructor passes its activity
 * or root view straight through.
 */
package com.welsalio.global.utils;

import android.app.Activity;
import android.view.View;

/**
 * 加载中遮罩：同 app.utlis.often.DataLoading
 */
public class DataLoading extends com.welsalio.app.utlis.often.DataLoading {

    public DataLoading(Activity activity) {
        super(activity);
    }

    public DataLoading(View root) {
        super(root);
    }
}
