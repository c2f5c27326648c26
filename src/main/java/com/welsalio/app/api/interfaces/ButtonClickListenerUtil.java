/*
 * A final holder for one static method that accepts a ButtonClickListener.
 */
package com.welsalio.app.api.interfaces;

public final class ButtonClickListenerUtil {
    public static void setButtonClickListener(ButtonClickListener listener) {
    }
}
