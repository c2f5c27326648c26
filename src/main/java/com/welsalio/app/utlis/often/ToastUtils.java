package com.welsalio.app.utlis.often;

import android.content.Context;

/**
 * The short toast under the name the settings screens use.
 */
public class ToastUtils extends ToastUtil {
    public static void MsgShort(Context context, String msg) {
        showShort(context, msg);
    }
}
