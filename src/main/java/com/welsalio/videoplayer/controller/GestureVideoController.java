/*
 * Extends the library's gesture controller so that taps, double taps and long presses also reach
 * two optional listeners set on the controller. A long press sets longPressing and reports a start
 * to both listeners. The next ACTION_UP or ACTION_CANCEL seen in onTouch clears the flag and
 * reports the release, so each reported start is followed by at most one release. Taps and double
 * taps are forwarded before the superclass handles them, and the long-press start after it.
 */
package com.welsalio.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's additions to DKPlayer's gesture controller: a long-press listener (pressed and released),
 * and a listener for taps, double taps and long presses, one per controller.
 */
public abstract class GestureVideoController extends xyz.doikki.videoplayer.controller.GestureVideoController {

    public interface VideoOnLongListener {
        /**
         * @param click true when the long press starts, false when it is released
         */
        void onLong(MotionEvent event, boolean click);
    }

    public interface GestureListener {
        void onclick();

        /**
         * @param play whether the player was playing before the double tap
         */
        void doubleClick(boolean play);

        default void onLong(boolean isLong) {
        }
    }

    /**
     * Each setter replaces the previous listener, and passing null stops those callbacks.
     */
    private GestureListener gestureListener;
    private VideoOnLongListener onLongListener;
    /**
     * Set only between a long press and the touch that ends it, so a plain tap's ACTION_UP is
     * never reported as a release.
     */
    private boolean longPressing;

    public GestureVideoController(@NonNull Context context) {
        super(context);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
    }

    public void setOnLongListener(VideoOnLongListener listener) {
        onLongListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (gestureListener != null) gestureListener.onclick();
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The playing flag is read before super.onDoubleTap runs, so it shows the state before the
        // superclass handles the double tap; with no control wrapper it is false.
        if (gestureListener != null) gestureListener.doubleClick(mControlWrapper != null && mControlWrapper.isPlaying());
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        longPressing = true;
        if (onLongListener != null) onLongListener.onLong(e, true);
        if (gestureListener != null) gestureListener.onLong(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // The flag is cleared at once, so only the first UP or CANCEL after a long press is
        // reported as the release.
        if (longPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressing = false;
            if (onLongListener != null) onLongListener.onLong(event, false);
            if (gestureListener != null) gestureListener.onLong(false);
        }
        // Every event still goes to the base controller, so its own gesture handling keeps
        // working.
        return super.onTouch(v, event);
    }
}
