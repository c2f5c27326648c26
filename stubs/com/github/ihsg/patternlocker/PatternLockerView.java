// Stand-in for PatternLocker (com.github.ihsg.patternlocker), not served: a 3 x 3 grid of cells; a drag links the
// cells it passes (numbered 0-8 row by row) and reports the list; auto-clean clears it a moment after.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private static final int NORMAL = 0xFFCCCCCC;
    private static final int HIT = 0xFF2196F3;
    private static final int ERROR = 0xFFF44336;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitList = new ArrayList<>();
    private OnPatternChangeListener listener;
    private boolean enableAutoClean = true;
    private boolean isError;
    private float touchX = -1;
    private float touchY;
    private final Runnable clean = this::clearHitState;

    public PatternLockerView(Context context) {
        this(context, null);
    }

    /**
     * Attributes go to View only. The library's own attributes for colours, line width, auto-clean
     * and freeze time are not read, so only the fixed colours and the setters shape this view.
     */
    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoClean(boolean enable) {
        enableAutoClean = enable;
    }

    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    private void clearHitState() {
        hitList.clear();
        isError = false;
        invalidate();
        if (listener != null) {
            listener.onClear(this);
        }
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (index % 3 + 0.5f) * cellSize() + (getWidth() - cellSize() * 3) / 2;
    }

    private float centerY(int index) {
        return (index / 3 + 0.5f) * cellSize() + (getHeight() - cellSize() * 3) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (size == 0) {
            size = Math.max(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int hitColor = isError ? ERROR : HIT;
        float radius = cellSize() / 5;
        paint.setStrokeWidth(radius / 4);
        paint.setColor(hitColor);
        for (int i = 1; i < hitList.size(); i++) {
            canvas.drawLine(centerX(hitList.get(i - 1)), centerY(hitList.get(i - 1)), centerX(hitList.get(i)), centerY(hitList.get(i)), paint);
        }
        if (touchX >= 0 && !hitList.isEmpty()) {
            int last = hitList.get(hitList.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(hitList.contains(i) ? hitColor : NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clean);
                hitList.clear();
                isError = false;
                if (listener != null) {
                    listener.onStart(this);
                }
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = -1;
                if (!hitList.isEmpty()) {
                    if (listener != null) {
                        listener.onComplete(this, new ArrayList<>(hitList));
                    }
                    if (enableAutoClean) {
                        // The clear runs after a fixed one-second wait here, while the library
                        // takes that wait from its freeze-duration attribute.
                        postDelayed(clean, 1000);
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit(float x, float y) {
        touchX = x;
        touchY = y;
        for (int i = 0; i < 9; i++) {
            if (!hitList.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) < cellSize() / 3) {
                hitList.add(i);
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitList));
                }
            }
        }
    }
}
