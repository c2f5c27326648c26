// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar), not served: draws five stars filled up to the rating.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Attributes go to View only. Star count, colours, star size and rating from XML are ignored,
     * so this bar always shows five stars in fixed grey and amber.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only code can set the rating here, since the view has no touch handling. The library's bar
     * lets the user change the rating by touch unless it is marked as an indicator.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        float r = size / 2;
        for (int i = 0; i < STARS; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float len = p % 2 == 0 ? r : r * 0.45f;
                float x = (float) (r + i * size + len * Math.cos(angle));
                float y = (float) (r + len * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            float fill = Math.min(1, rating - i);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + fill * size, size);
                paint.setColor(0xFFFFB300);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }
}
