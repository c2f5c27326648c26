/*
 * Slider captcha drawn over a stretched image. createCaptcha picks a random square hole, cuts the
 * matching piece from the image at display size, and resets the slider. setCurrentSwipeValue moves
 * the piece horizontally along the hole's row. matchCaptcha compares the piece's x with the hole's
 * x and reports the result through the callback. After a match, both the hole and the piece stop
 * being drawn.
 */
package com.welsalio.app.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * Slider captcha on an image: createCaptcha cuts a square piece out at a random place, leaving a
 * dark hole, and draws the piece at the left edge. The piece follows setCurrentSwipeValue (0 to
 * getMaxSwipeValue); matchCaptcha reports whether it sits on the hole (within a few pixels).
 */
public class SwipeCaptchaView extends AppCompatImageView {
    private final Random random = new Random();
    private final Paint holePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Bitmap piece;
    /**
     * The piece's side in pixels, a quarter of the view's shorter side.
     */
    private int size;
    private int holeX;
    private int holeY;
    /**
     * The piece's left x in view pixels. It is not clamped.
     */
    private int swipeValue;
    /**
     * When true, onDraw hides the hole and the piece until resetCaptcha runs.
     */
    private boolean matched;
    private OnCaptchaMatchCallback callback;

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        holePaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback callback) {
        this.callback = callback;
    }

    /**
     * Picks a new place for the hole and cuts the piece from the image as it is shown.
     */
    public void createCaptcha() {
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || getHeight() == 0) {
            // Before layout the size is zero, so the call retries on the next message loop pass.
            post(this::createCaptcha);
            return;
        }
        // Only bitmap images can be cut. Otherwise nothing changes.
        if (!(drawable instanceof BitmapDrawable)) return;
        size = Math.min(getWidth(), getHeight()) / 4;
        // The hole starts in the right two thirds and always fits inside the view. Example with
        // 900x600: size 150, holeX is 300 + nextInt(450), so 300 to 749, and holeY is
        // nextInt(450), so 0 to 449. Math.max keeps nextInt's bound positive, since nextInt throws
        // on zero or less.
        holeX = getWidth() / 3 + random.nextInt(Math.max(1, getWidth() - getWidth() / 3 - size));
        holeY = random.nextInt(Math.max(1, getHeight() - size));
        // The bitmap is scaled to the view size because FIT_XY stretches the image. This makes the
        // piece's pixels match what is on screen.
        Bitmap shown = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), getWidth(), getHeight(), true);
        piece = Bitmap.createBitmap(shown, holeX, holeY, size, size);
        resetCaptcha();
    }

    public int getMaxSwipeValue() {
        // The furthest left x the piece can take while staying inside the view. In the 900x600
        // example this is 750.
        return Math.max(0, getWidth() - size);
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = value;
        invalidate();
    }

    public void resetCaptcha() {
        matched = false;
        setCurrentSwipeValue(0);
    }

    public void matchCaptcha() {
        // With no callback or no piece yet, nothing is reported, not even a failure.
        if (callback == null || piece == null) return;
        // Success needs the piece within 9 pixels of the hole. With holeX 420, values 411 to 429
        // match.
        if (Math.abs(swipeValue - holeX) < 10) {
            matched = true;
            invalidate();
            callback.matchSuccess(this);
        } else {
            callback.matchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (piece == null || matched) return;
        // The hole is a translucent black square (alpha 160) over the image.
        canvas.drawRect(holeX, holeY, holeX + size, holeY + size, holePaint);
        // The piece stays on the hole's row and moves only along x.
        canvas.drawBitmap(piece, swipeValue, holeY, null);
        canvas.drawRect(new Rect(swipeValue, holeY, swipeValue + size, holeY + size), borderPaint);
    }
}
