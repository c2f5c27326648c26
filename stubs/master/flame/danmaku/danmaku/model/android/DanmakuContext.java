// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android), not served: the display settings
// a DanmakuView draws with.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Typeface;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public Typeface typeface;
    public float strokeWidth;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1f;
    public SpannedCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> overlappingPrevented;
    public float transparency = 1f;
    public int margin;
    public int frameUpdateRate = 16;
    public boolean r2lVisible = true;
    public boolean fbVisible = true;
    public boolean ftVisible = true;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        strokeWidth = style == DANMAKU_STYLE_STROKEN && values.length > 0 ? values[0] : 0;
        return this;
    }

    /**
     * Only stored: DanmakuView here never merges items with the same text, which the library does
     * when this is on.
     */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Scales the time a scrolling item takes to cross: 2 is twice as slow. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /**
     * The proxy is dropped, so its prepareDrawing and releaseResource callbacks never run; the
     * library hands it to the stuffer.
     */
    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer, Object proxy) {
        cacheStuffer = stuffer;
        return this;
    }

    /** Per item type, the number of lines items may use. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    /** Per item type, whether an item that finds no free line is dropped rather than drawn over another. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevented) {
        overlappingPrevented = prevented;
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float alpha) {
        transparency = alpha;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public DanmakuContext setFrameUpateRate(int millis) {
        frameUpdateRate = millis;
        return this;
    }

    public DanmakuContext setR2LDanmakuVisibility(boolean visible) {
        r2lVisible = visible;
        return this;
    }

    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        fbVisible = visible;
        return this;
    }

    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        ftVisible = visible;
        return this;
    }
}
