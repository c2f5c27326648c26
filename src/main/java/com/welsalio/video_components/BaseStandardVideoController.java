package com.welsalio.video_components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.welsalio.videoplayer.controller.GestureVideoController;

/**
 * Controller of the short-video pages: no layout of its own, taps and double taps from
 * GestureVideoController, and a two-finger pinch reported to the page (spread = 1001, hide the
 * panels; pinch = 1000, show them).
 */
public class BaseStandardVideoController extends GestureVideoController {
    private static final int SCALE_UP = 1001;
    private static final int SCALE_DOWN = 1000;
    private OnScaleGestureListener scaleListener;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private boolean scaling;

    public interface OnScaleGestureListener {
        void onScale(int action);

        void onDoubleDown();

        void onDoubleUp(int action);
    }

    public BaseStandardVideoController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
        super.initView();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                if (scaleListener != null) scaleListener.onScale(scale >= 1f ? SCALE_UP : SCALE_DOWN);
                return true;
            }
        });
    }

    /**
     * Whether the player turns with the device.
     */
    public void setSensingScreenDirection(boolean sensing) {
        setEnableOrientation(sensing);
    }

    /**
     * Filtered pages leave vertical and horizontal slides to the pager around them (no seek,
     * brightness or volume slides).
     */
    public void setFilter(boolean filter) {
        setGestureEnabled(!filter);
    }

    public void setOnScaleGestureListener(OnScaleGestureListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Forgets the pinch made on the previous video.
     */
    public void updateHalf() {
        scale = 1f;
        scaling = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1 || scaling) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!scaling) {
                        scaling = true;
                        scale = 1f;
                        if (scaleListener != null) scaleListener.onDoubleDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scaling = false;
                    if (scaleListener != null) scaleListener.onDoubleUp(scale >= 1f ? SCALE_UP : SCALE_DOWN);
                    break;
            }
            return true;
        }
        return super.onTouch(v, event);
    }
}
