/*
 * Makes the parent reload overlay available in this package; each constructor passes its activity
 * or root view straight through.
 */
package com.welsalio.global.utils;

import android.app.Activity;
import android.view.View;

/**
 * 加载失败遮罩（带重新加载按钮）：同 app.utlis.often.DataLoadError
 */
public class DataLoadError extends com.welsalio.app.utlis.often.DataLoadError {

    public DataLoadError(Activity activity) {
        super(activity);
    }

    public DataLoadError(View root) {
        super(root);
    }
}
