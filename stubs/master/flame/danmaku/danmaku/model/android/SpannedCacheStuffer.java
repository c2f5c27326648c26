// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android), not served: measures an item's
// text (spans such as images included) and draws its outline and background.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer {

    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        TextPaint own = new TextPaint(paint);
        own.setTextSize(danmaku.textSize);
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        float width = Layout.getDesiredWidth(text, own);
        StaticLayout layout = new StaticLayout(text, own, (int) Math.ceil(width) + 1, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        danmaku.obj = layout;
        danmaku.paintWidth = width;
        danmaku.paintHeight = layout.getHeight();
    }

    /** Draws the text's outline with the given stroke paint. */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (!(danmaku.obj instanceof Layout)) {
            return;
        }
        Layout layout = (Layout) danmaku.obj;
        TextPaint own = layout.getPaint();
        int color = own.getColor();
        own.setStyle(Paint.Style.STROKE);
        own.setStrokeWidth(paint.getStrokeWidth());
        own.setColor(paint.getColor());
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
        own.setStyle(Paint.Style.FILL);
        own.setColor(color);
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
