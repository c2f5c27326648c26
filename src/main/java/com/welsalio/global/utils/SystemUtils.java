/*
 * Adds showKeyboard to the inherited helpers: it focuses the field first and then asks the
 * input-method service to show the keyboard, skipping the request when that service is
 * unavailable.
 */
package com.welsalio.global.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统工具：剪贴板、软键盘等同 app.utlis.SystemUtils
 */
public class SystemUtils extends com.welsalio.app.utlis.SystemUtils {

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
