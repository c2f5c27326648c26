/*
 * ImageView that clips its drawing to a rounded rectangle matching its current size.
 */
package com.welsalio.global.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片，圆角 8dp
 */
public class RadiuImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RadiuImageView(Context context) {
        this(context, null);
    }

    public RadiuImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 24 px at density 3.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so resizing needs no extra handling.
        // Clipping before super.onDraw rounds the image content only; the background is drawn
        // before onDraw and is not clipped.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
