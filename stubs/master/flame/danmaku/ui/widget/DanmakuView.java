// Stand-in for DanmakuFlameMaster (master.flame.danmaku.ui.widget), not served: a view that keeps a clock and
// draws its items as text: scrolling right to left, or fixed at the top or bottom, on free lines.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long DURATION = 3800;

    /** The draw handler, there while the view is prepared. */
    protected Handler f;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private boolean paused;
    private boolean running;
    private long baseTime;
    private long startUptime;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            boolean pending;
            synchronized (items) {
                pending = !items.isEmpty();
            }
            if (running && pending && f != null) {
                f.postDelayed(this, Math.max(1, config.frameUpdateRate));
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        synchronized (items) {
            items.addAll(parser.getDanmakus().getCollection());
        }
        if (f == null) {
            f = new Handler(Looper.getMainLooper());
        }
        prepared = true;
        // Drawing starts at once from time 0; the library prepares in the background and starts
        // only on start(), usually called from its prepared callback.
        restart();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCurrentTime() {
        return running ? baseTime + SystemClock.uptimeMillis() - startUptime : baseTime;
    }

    public void restart() {
        baseTime = 0;
        paused = false;
        startClock();
    }

    public void resume() {
        if (paused) {
            paused = false;
            startClock();
        }
    }

    public void pause() {
        baseTime = getCurrentTime();
        running = false;
        paused = true;
    }

    public void release() {
        running = false;
        prepared = false;
        removeAllDanmakus(true);
        if (f != null) {
            f.removeCallbacks(frame);
            f = null;
        }
    }

    /** Drawing always starts from the items, so there is no separate cache to switch. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (items) {
            items.add(danmaku);
        }
        schedule();
    }

    public void clear() {
        postInvalidate();
    }

    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        synchronized (items) {
            Iterator<BaseDanmaku> it = items.iterator();
            while (it.hasNext()) {
                if (it.next().getTime() <= now) {
                    it.remove();
                }
            }
        }
        postInvalidate();
    }

    /**
     * isClearDanmakusOnScreen is ignored and every item goes, while the library lets items already
     * on screen finish when it is false.
     */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (items) {
            items.clear();
        }
        postInvalidate();
    }

    public void removeAllLiveDanmakus() {
        synchronized (items) {
            Iterator<BaseDanmaku> it = items.iterator();
            while (it.hasNext()) {
                if (it.next().isLive) {
                    it.remove();
                }
            }
        }
        postInvalidate();
    }

    public View getView() {
        return this;
    }

    /**
     * Only the view's visibility changes here; the library's show() and hide() switch whether
     * items are drawn and leave the view's visibility alone.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    private void startClock() {
        startUptime = SystemClock.uptimeMillis();
        running = true;
        schedule();
    }

    private void schedule() {
        if (running && f != null) {
            f.removeCallbacks(frame);
            f.post(frame);
        }
    }

    private long duration(BaseDanmaku d) {
        return d.getType() == BaseDanmaku.TYPE_SCROLL_RL ? (long) (DURATION * config.scrollSpeedFactor) : DURATION;
    }

    private boolean visible(int type) {
        return type == BaseDanmaku.TYPE_SCROLL_RL ? config.r2lVisible
                : type == BaseDanmaku.TYPE_FIX_TOP ? config.ftVisible : config.fbVisible;
    }

    private float left(BaseDanmaku d, long now) {
        if (d.getType() != BaseDanmaku.TYPE_SCROLL_RL) {
            return (getWidth() - d.paintWidth) / 2;
        }
        return getWidth() - (now - d.getTime()) * (getWidth() + d.paintWidth) / duration(d);
    }

    /** Finds a line where the item does not cover another one of its type, or -1. */
    private int freeLine(BaseDanmaku d, long now) {
        float lineHeight = d.paintHeight + config.margin;
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        Integer max = config.maximumLines == null ? null : config.maximumLines.get(d.getType());
        if (max != null && max > 0) {
            lines = Math.min(lines, max);
        }
        for (int line = 0; line < lines; line++) {
            boolean free = true;
            for (BaseDanmaku other : items) {
                if (other != d && other.line == line && other.getType() == d.getType()
                        && (d.getType() != BaseDanmaku.TYPE_SCROLL_RL || left(other, now) + other.paintWidth > getWidth())) {
                    free = false;
                    break;
                }
            }
            if (free) {
                return line;
            }
        }
        Boolean prevent = config.overlappingPrevented == null ? null : config.overlappingPrevented.get(d.getType());
        return d.priority > 0 || prevent == null || !prevent ? (int) (Math.random() * lines) : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        textPaint.setTypeface(config.typeface);
        strokePaint.setStrokeWidth(config.strokeWidth);
        // Outlines are black here, dimmed by transparency, while the library outlines each item
        // with its textShadowColor.
        strokePaint.setColor(Color.argb((int) (255 * config.transparency), 0, 0, 0));
        synchronized (items) {
            Iterator<BaseDanmaku> it = items.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                if (d.getTime() > now) {
                    continue;
                }
                if (now > d.getTime() + duration(d)) {
                    it.remove();
                    continue;
                }
                if (!visible(d.getType())) {
                    continue;
                }
                if (d.line < 0) {
                    config.cacheStuffer.measure(d, textPaint, false);
                    d.line = freeLine(d, now);
                    if (d.line < 0) {
                        it.remove();
                        continue;
                    }
                }
                float lineHeight = d.paintHeight + config.margin;
                float top = d.getType() == BaseDanmaku.TYPE_FIX_BOTTOM ? getHeight() - (d.line + 1) * lineHeight
                        : d.line * lineHeight + config.margin;
                float left = left(d, now);
                config.cacheStuffer.drawBackground(d, canvas, left, top);
                if (config.strokeWidth > 0) {
                    config.cacheStuffer.drawStroke(d, String.valueOf(d.text), canvas, left, top, strokePaint);
                }
                // borderColor is not drawn here; the library frames any item whose borderColor is
                // not 0.
                Layout layout = (Layout) d.obj;
                layout.getPaint().setColor(d.textColor);
                layout.getPaint().setAlpha((int) (Color.alpha(d.textColor) * config.transparency));
                canvas.save();
                canvas.translate(left, top);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
