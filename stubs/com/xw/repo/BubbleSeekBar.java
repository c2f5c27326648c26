// Stand-in for BubbleSeekBar (com.xw.repo), not served: a drawn seek bar with section marks and labels; dragging
// reports progress, and on release it settles (on a section if asked) and reports the final value.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private BubbleConfigBuilder config = new BubbleConfigBuilder(this);
    private final SparseArray<String> sectionTexts = new SparseArray<>();
    private float progress;
    private OnProgressChangedListener listener;

    public interface TextPosition {
        int SIDES = 0;
        int BOTTOM_SIDES = 1;
        int BELOW_SECTION_MARK = 2;
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No bsb_ XML attributes are read here, while BubbleSeekBar takes its settings from them
        // too, so a bar set up only in XML keeps the builder defaults.
        density = context.getResources().getDisplayMetrics().density;
    }

    public BubbleConfigBuilder getConfigBuilder() {
        return config;
    }

    void config(BubbleConfigBuilder builder) {
        config = builder;
        progress = builder.progress;
        requestLayout();
        invalidate();
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customArray) {
        customArray.onCustomize(config.sectionCount, sectionTexts);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        // Clamps and redraws but tells no listener, while BubbleSeekBar's setProgress also calls
        // onProgressChanged and getProgressOnFinally with fromUser false.
        this.progress = Math.max(config.min, Math.min(config.max, progress));
        invalidate();
    }

    /**
     * Private here, while BubbleSeekBar has a public getProgress() and getProgressFloat(), so code
     * outside this class gets the value only through the listener.
     */
    private int getProgress() {
        return Math.round(progress);
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius() * 2;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() * 2;
    }

    private float xOf(float value) {
        return trackLeft() + (value - config.min) / (config.max - config.min) * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 3 + (config.showSectionText ? config.sectionTextSize * 2 * density : 0));
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = thumbRadius() * 1.5f;
        float thumbX = xOf(progress);
        paint.setStrokeWidth(2 * density);
        paint.setColor(config.trackColor);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(config.secondTrackColor);
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);
        paint.setTextSize(config.sectionTextSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= config.sectionCount; i++) {
            float x = xOf(config.min + (config.max - config.min) * i / config.sectionCount);
            if (config.showSectionMark) {
                paint.setColor(x <= thumbX ? config.secondTrackColor : config.trackColor);
                canvas.drawCircle(x, y, thumbRadius() / 2, paint);
            }
            if (config.showSectionText) {
                String text = sectionTexts.get(i);
                if (text == null) {
                    text = String.valueOf(Math.round(config.min + (config.max - config.min) * i / config.sectionCount));
                }
                paint.setColor(config.sectionTextColor);
                canvas.drawText(text, x, y + thumbRadius() + paint.getTextSize() * 1.2f, paint);
            }
        }
        paint.setColor(config.thumbColor);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float ratio = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
        float value = config.min + Math.max(0, Math.min(1, ratio)) * (config.max - config.min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(value);
                if (listener != null) {
                    listener.onProgressChanged(this, getProgress(), progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (config.seekBySection) {
                    float step = (config.max - config.min) / config.sectionCount;
                    setProgress(config.min + Math.round((progress - config.min) / step) * step);
                }
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            default:
                return true;
        }
    }
}
