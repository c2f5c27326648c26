/*
 * Wraps a content view in a FrameLayout that is added straight to the WindowManager as an overlay,
 * placed at params.x and params.y from the top-left. Every touch feeds a tap detector and a pinch
 * detector, and single taps, double taps and each accepted pinch step go to the OnGestureListener.
 * dispatchTouchEvent uses raw screen coordinates to drag the window. Once a drag or a multi-finger
 * move starts, it cancels the children's touch sequence and keeps further events from them until
 * the next ACTION_DOWN. The min and max sizes limit only later pinch steps, not the size passed to
 * show.
 */
package com.welsalio.videoplayer.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A floating window over other apps holding the player: drag moves it, a pinch resizes it within
 * the min and max sizes (keeping its ratio), a tap and a double tap go to the listener.
 */
public class FloatWindow extends FrameLayout {

    public interface OnGestureListener {
        void onClick();

        void onUpdateWindowSize(int newWidth, int newHeight);

        void onDoubleClick();
    }

    private final WindowManager windowManager;
    /**
     * One LayoutParams object is used for the add and for every update, so its x, y, width and
     * height always hold the window's current geometry.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnGestureListener listener;
    /**
     * By default there is no upper limit and a lower limit of 0, until setMaxSize and setMinSize
     * are called.
     */
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE, minWidth, minHeight;
    /**
     * The distance in pixels a single finger must travel before the touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * moving stays true from the first drag or multi-finger move until the next ACTION_DOWN.
     */
    private boolean showing, moving;
    /**
     * The raw screen point of the last handled event, used as the base for the next drag delta.
     */
    private float lastX, lastY;

    public FloatWindow(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Overlays must use TYPE_APPLICATION_OVERLAY from Android O on, and older releases use
        // TYPE_PHONE. Both need the draw-over-other-apps permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and the keyboard stay with whatever is underneath. No-limits lets
        // a drag push the window past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.onDoubleClick();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is relative to the previous onScale call, so the size compounds
                // step by step during one pinch.
                resize(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setMinSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(View content, int width, int height, OnGestureListener listener) {
        this.listener = listener;
        // The content fills the window and must have no parent yet, which is why VideoView removes
        // it first.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        params.width = width;
        params.height = height;
        // WindowManager rejects a view that is already added, so show must not be called again
        // without a dismiss in between.
        windowManager.addView(this, params);
        showing = true;
    }

    /**
     * Closes the window and gives its content back to the caller.
     */
    public void dismiss() {
        // Does nothing when the window is not showing.
        if (!showing) return;
        // Removing synchronously detaches the window at once, so after removeAllViews the content
        // can go straight back to another parent.
        windowManager.removeViewImmediate(this);
        removeAllViews();
        showing = false;
    }

    private void resize(float factor) {
        // Width is clamped first. For example, 400 px at factor 1.1 gives 440, which is then
        // capped to maxWidth if that is lower.
        int width = Math.max(minWidth, Math.min(maxWidth, Math.round(params.width * factor)));
        // Height keeps the old ratio: a 400x225 window scaled to 440 wide gets round(225*440/400)
        // = 248.
        int height = Math.round((float) params.height * width / params.width);
        // If the ratio-keeping height falls outside the height limits, the whole step is dropped
        // and the window keeps its last size.
        if (height > maxHeight || height < minHeight) return;
        params.width = width;
        params.height = height;
        windowManager.updateViewLayout(this, params);
        if (listener != null) listener.onUpdateWindowSize(width, height);
    }

    /**
     * Every touch goes to the tap, double-tap and pinch detectors; a drag or a pinch moves or resizes
     * the window and is taken from the player's own views, other touches reach them too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pinch detector sees each event first, so isInProgress below is already up to date.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Captured before the state changes, so the event on which a drag begins can be told apart
        // from later ones.
        boolean wasMoving = moving;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moving = false;
            wasMoving = false;
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - lastX, dy = ev.getRawY() - lastY;
            // During a pinch the point is only tracked and the window does not move. This keeps it
            // from jumping when a finger lifts.
            if (scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
                moving = true;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
            } else if (moving || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                moving = true;
                // For example, a finger going from raw x 100 to 130 moves the window 30 px to the
                // right.
                params.x += (int) dx;
                params.y += (int) dy;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                windowManager.updateViewLayout(this, params);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Index of a finger that stays down: whichever of the first two pointers did not lift.
            int keep = ev.getActionIndex() == 0 ? 1 : 0;
            // Turns that finger's local x into a screen x by adding the raw-minus-local offset of
            // pointer 0, so the drag continues from the remaining finger.
            lastX = ev.getRawX() - ev.getX() + ev.getX(keep);
            lastY = ev.getRawY() - ev.getY() + ev.getY(keep);
        }
        // Until a drag starts, events reach the player's views as usual.
        if (!moving) {
            super.dispatchTouchEvent(ev);
        } else if (!wasMoving) {
            // On the first moving event the children get a single ACTION_CANCEL, which clears
            // their pressed state. Later events of the gesture don't reach them.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // Always consumes the event, so the window keeps getting the rest of the gesture.
        return true;
    }
}
