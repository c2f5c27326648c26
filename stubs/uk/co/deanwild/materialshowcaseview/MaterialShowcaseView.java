// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), not served: a mask over the activity
// with a hole around the target view, a title, a content text and an optional dismiss text.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private static final int CIRCLE = 0;
    private static final int RECTANGLE = 1;
    private static final int OVAL = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final TextView titleView;
    private final TextView contentView;
    private final TextView dismissView;
    private View target;
    private int maskColour = 0xDD000000;
    private long delay;
    private int shape = CIRCLE;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private boolean targetTouchable;
    private Runnable onDismiss;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.WHITE);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(context);
        dismissView.setTextSize(18);
        dismissView.setVisibility(GONE);
        dismissView.setOnClickListener(v -> hide());
        texts.addView(titleView);
        texts.addView(contentView);
        texts.addView(dismissView);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    private RectF targetBounds() {
        int[] at = new int[2];
        int[] self = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(self);
        float left = at[0] - self[0];
        float top = at[1] - self[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (target != null) {
            RectF r = targetBounds();
            if (shape == RECTANGLE) {
                path.addRect(r, Path.Direction.CW);
            } else if (shape == OVAL) {
                path.addOval(r, Path.Direction.CW);
            } else {
                path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2 + 10, Path.Direction.CW);
            }
        }
        paint.setColor(maskColour);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTarget = target != null && targetBounds().contains(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_UP && (dismissOnTouch || (onTarget && dismissOnTargetTouch))) {
            hide();
        }
        return !(onTarget && targetTouchable);
    }

    /**
     * After the delay the mask is added at full opacity, with no fade-in, unlike the library,
     * which fades the showcase in by default.
     */
    void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(() -> decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)), delay);
    }

    /**
     * The mask is removed at once, with no fade-out first, unlike the library's hide. Because
     * onDismiss runs straight afterwards, a sequence shows its next item without waiting for an
     * animation.
     */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTitleText(CharSequence text) {
            view.titleView.setText(text);
            return this;
        }

        public Builder setTitleTextColor(int color) {
            view.titleView.setTextColor(color);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.contentView.setTextColor(color);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setDelay(long millis) {
            view.delay = millis;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismiss) {
            view.dismissOnTargetTouch = dismiss;
            return this;
        }

        public Builder setTargetTouchable(boolean touchable) {
            view.targetTouchable = touchable;
            return this;
        }

        /** The mask is added to the decor view, so it already covers the navigation bar area. */
        public Builder renderOverNavigationBar() {
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            view.dismissView.setVisibility(VISIBLE);
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.dismissView.setTextColor(color);
            return this;
        }

        public Builder withCircleShape() {
            view.shape = CIRCLE;
            return this;
        }

        public Builder withRectangleShape() {
            view.shape = RECTANGLE;
            return this;
        }

        public Builder withOvalShape() {
            view.shape = OVAL;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
