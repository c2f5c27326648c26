/*
 * Static helper that takes an InputNumberDialogBox submit listener; the call performs no work.
 */
package com.welsalio.app.utlis;

public final class InputNumberDialogUtils {

    public static void bindSubmitListener(InputNumberDialogBox.InputNumberSubmitClickListener listener) {
    }
}
