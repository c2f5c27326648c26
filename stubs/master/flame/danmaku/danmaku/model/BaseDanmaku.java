// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model), not served: one danmaku item.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int priority;
    public float textSize;
    public int textColor;
    public int borderColor;
    public int textShadowColor;
    public float paintWidth;
    public float paintHeight;
    public boolean isLive;
    /** The measured text layout, set by the cache stuffer. */
    public Object obj;
    /** The line the view placed this item on, -1 until placed. */
    public int line = -1;
    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
