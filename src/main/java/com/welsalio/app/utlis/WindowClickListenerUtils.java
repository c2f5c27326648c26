/*
 * Static methods that each accept a SuspensionWindowUtils.WindowClickListener; all four bodies are
 * empty, so the calls have no effect.
 */
package com.welsalio.app.utlis;

public final class WindowClickListenerUtils {

    public static void bindShowListener(SuspensionWindowUtils.WindowClickListener listener) {
    }

    public static void bindClearListener(SuspensionWindowUtils.WindowClickListener listener) {
    }

    public static void bindClickListener(SuspensionWindowUtils.WindowClickListener listener) {
    }

    public static void bindTouchListener(SuspensionWindowUtils.WindowClickListener listener) {
    }
}
