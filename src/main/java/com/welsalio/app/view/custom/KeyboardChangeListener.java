/*
 * Detects the soft keyboard showing and hiding by watching the window's visible height on every
 * global layout. Each listener gets its own layout callback, kept in a static map, so that
 * removeListener can detach exactly that callback later.
 */
package com.welsalio.app.view.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Soft keyboard show/hide, read from changes of the window's visible height.
 */
public class KeyboardChangeListener {
    /**
     * Listeners are matched by equals and hashCode. Each entry keeps the callback alive until
     * removeListener is called.
     */
    private static final Map<OnSoftKeyBoardChangeListener, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new HashMap<>();

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // Re-registering the same listener first detaches its old callback, so callbacks do not
        // stack.
        removeListener(activity, listener);
        View decorView = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the stored height. Zero means no baseline has
        // been recorded yet.
        final int[] lastHeight = {0};
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            // The first layout only records the baseline height.
            if (lastHeight[0] == 0) {
                lastHeight[0] = visibleHeight;
                return;
            }
            int difference = lastHeight[0] - visibleHeight;
            // Changes within 200 px are ignored and leave the baseline unchanged. Example: a
            // baseline of 2000 and a visible height of 1200 give a difference of 800, so
            // keyBoardShow(800) is called and the baseline becomes 1200. Going back to 2000 then
            // gives keyBoardHide(800).
            if (difference > 200) {
                listener.keyBoardShow(difference);
                lastHeight[0] = visibleHeight;
            } else if (difference < -200) {
                listener.keyBoardHide(-difference);
                lastHeight[0] = visibleHeight;
            }
        };
        layoutListeners.put(listener, layoutListener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = layoutListeners.remove(listener);
        if (layoutListener != null)
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
