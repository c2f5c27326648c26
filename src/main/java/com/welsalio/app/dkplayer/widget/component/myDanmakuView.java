/*
 * Shows timed comment bullets over a video as a player control component. The player drives it
 * through onPlayStateChanged, which prepares, pauses, resumes, clears or releases the underlying
 * DanmakuView, and through setProgress on each tick. setProgress looks up the bullets stored by
 * setData under the current formatted time and posts each one, after a short random delay, into
 * addendum. One shared DanmakuContext holds style, speed, transparency, line limits, overlap and
 * per-type visibility, and the setters change it while playing. Items only play after the
 * preparing state has called prepare with the empty parser.
 */
package com.welsalio.app.dkplayer.widget.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.util.Log;
import com.welsalio.app.api.pojo.video.VideoBulletScreen;
import com.welsalio.app.dkplayer.R;
import com.welsalio.app.dkplayer.widget.CenteredImageSpan;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.global.Global;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class myDanmakuView extends DanmakuView implements IControlComponent {

    private AppCompatActivity activity;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;
    /**
     * Keys must be in exactly the format PlayerUtils.stringForTime produces, because setProgress
     * looks bullets up by that formatted string and by nothing else.
     */
    private Map<String, List<VideoBulletScreen>> danmakuDataByTime;
    private Map<String, List<BaseDanmaku>> baseDanmakus;
    /**
     * Size in sp, used for bullets from setProgress and for official bullets; it stays 0 until
     * setTextSize is called.
     */
    private int textSize;
    /**
     * Regex built by setKeyword that each bullet's whole text is matched against in isShowBullet.
     */
    private String keywordPattern = "";
    private Map<String, VideoBulletScreen> bulletScreenMap;
    private Map<Integer, Integer> maxLinesByType = new HashMap<>();//设置最大显示行数
    private HashMap<Integer, Boolean> preventOverlapByType = new HashMap<>();//设置是否禁止重叠

    /**
     * Last formatted time that setProgress handled, so one time slot's bullets are posted once
     * even though progress ticks several times within it.
     */
    private String lastProgressTime;

    private Handler handler;
    private Random random;

    {
        preventOverlapByType.put(1, false);//滚动弹幕重叠
        preventOverlapByType.put(5, false);//顶部弹幕重叠
        preventOverlapByType.put(4, false);//底部弹幕重叠

        danmakuContext = DanmakuContext.create();
        danmakuContext.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));//粗体
        danmakuContext.setDanmakuStyle(2, 8)//描边
                .setDuplicateMergingEnabled(false)//关闭合并重复的弹幕
                .setScrollSpeedFactor(1.2f)//设置滚动速度
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                .setCacheStuffer(new BackgroundCacheStuffer(), null)
                .setMaximumLines(maxLinesByType)
                .preventOverlapping(preventOverlapByType)
                .setDanmakuTransparency(1)//透明度
                .setDanmakuMargin(AutoSizeUtils.dp2px(getContext(), 5));
        // The parser yields an empty collection, so nothing is preloaded and every item on screen
        // comes from addDanmaku at runtime.
        danmakuParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };

        enableDanmakuDrawingCache(true);
        bulletScreenMap = new HashMap<>();
        lastProgressTime = "";

        handler = new Handler();
        random = new Random();

    }

    /**
     * 自定义 CacheStuffer 支持弹幕背景绘制
     */
    private class BackgroundCacheStuffer extends SpannedCacheStuffer {
        // 可以通过自定义 span 来定义更多不同的绘制
        final Paint paint = new Paint();


        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas,
                               float left, float top, Paint paint) {
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setAntiAlias(true);
            paint.setColor(danmaku.textShadowColor);
            int radius = PlayerUtils.dp2px(getContext(), 10);
            // The rectangle spans the measured paint size from the drawing origin, with corners of
            // 10 dp radius.
            RectF rect = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
            canvas.drawRoundRect(rect, radius, radius, paint);

        }


    }

    public myDanmakuView(@NonNull Context context) {
        super(context);
    }

    public myDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public myDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The image span covers the original characters, so they render as the drawable, and the
     * appended space and text follow it. For "hi" the builder holds "hi hi" and shows the icon, a
     * space, then "hi".
     */
    private SpannableStringBuilder createIconText(Drawable drawable, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // 添加ImageSpan
        ssb.setSpan(new CenteredImageSpan(drawable), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(" " + text);
        return ssb;
    }
    
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Maps player states onto the danmaku engine's lifecycle; pause and resume are guarded by
     * isPrepared so they are not called before prepare has run.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                release();
                break;
            case VideoView.STATE_PREPARING:
                // When a new video prepares on an already prepared view, restart runs first, then
                // prepare is called again with the same empty parser and shared context.
                if (isPrepared()) {
                    restart();
                }
                prepare(danmakuParser, danmakuContext);
                break;
            case VideoView.STATE_PLAYING:
                if (isPrepared() && isPaused()) {
                    resume();
                }
                break;
            case VideoView.STATE_PAUSED:
                if (isPrepared()) {
                    pause();
                }
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // On completion both the pending items and those already on screen are removed.
                clear();
                clearDanmakusOnScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, final int position) {
        // Progress is bucketed by its formatted string, so every position that formats the same
        // way maps to one lookup.
        String currentProgressTime = PlayerUtils.stringForTime(position);
        if (lastProgressTime.equals(currentProgressTime)) {
            return;
        }

        if (danmakuDataByTime != null && danmakuDataByTime.containsKey(currentProgressTime)) {

            List<VideoBulletScreen> bulletScreens = danmakuDataByTime.get(currentProgressTime);
            for (int i = 0; i < bulletScreens.size(); i++) {
                VideoBulletScreen bullet = bulletScreens.get(i);
                // Each bullet gets its own runnable, and the delay spreads bullets that share a
                // time slot so they do not all appear at once.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (bullet != null) {
                            Log.i("弹幕", bullet.toString());
                            // The color is rewritten on the bullet object itself before parsing,
                            // because Color.parseColor throws on text it cannot read; anything
                            // empty or not of the form #RRGGBB, including 8-digit #AARRGGBB,
                            // becomes white.
                            if (bullet.color == null || "".equals(bullet.color)) {
                                bullet.color = "#FFFFFF";
                            } else {
                                bullet.color = isValidHexColor(bullet.color) ? bullet.color : "#FFFFFF";
                            }
                            addendum(bullet.content, false, bullet.color, textSize, bullet.position, bullet.type);
                        }

                    }
                };
                // When f is null the bullet is skipped and is not queued for later.
                if (f != null) {
                    // nextInt(300) gives a delay from 0 to 299 ms.
                    f.postDelayed(r, random.nextInt(300));
                }
            }
        }
        // Updated even when the slot had no bullets, so a slot with no entry is not looked up
        // again on the next tick.
        lastProgressTime = currentProgressTime;
    }

    private boolean isValidHexColor(String hexColor) {
        String regex = "^#([A-Fa-f0-9]{6})$";
        return hexColor.matches(regex);
    }


    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        // Sets the engine's frame interval from the display: 60 Hz gives 1000 / 60 = 16 ms, and
        // 120 Hz gives 8 ms after integer truncation.
        float refreshRate = activity.getWindowManager().getDefaultDisplay().getRefreshRate(); // 获取屏幕刷新率
        int frameUpdateRate = (int) (1000 / refreshRate); // 根据刷新率计算帧间隔时间

        danmakuContext.setFrameUpateRate(frameUpdateRate);
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }


    public void sendDanBulletChat(String text) {

    }

    /**
     * 添加弹幕数据
     */
    public void setData(Map<String, List<VideoBulletScreen>> data) {
        this.danmakuDataByTime = data;
    }

    /**
     * 添加必要的弹幕屏蔽词
     */
    public void setKeyword(Set<String> data) {
        if (data == null || data.size() == 0) {
            keywordPattern = "";
        } else {
            // Builds ".*(a|b).*" from the words; String.matches must match the whole string, so
            // the leading and trailing ".*" let a word hit anywhere in the text. For {"foo","bar"}
            // the result is ".*(\Qfoo\E|\Qbar\E).*", in the set's iteration order.
            StringBuffer stringBuffer = new StringBuffer(".*(");
            Iterator<String> iterator = data.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // 屏蔽词按普通文本匹配
                stringBuffer.append(Pattern.quote(item) + "|");
            }
            // Removes the trailing "|" left by the loop; the empty-set branch above keeps this
            // from running on the bare ".*(" prefix.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1).append(").*");
            keywordPattern = stringBuffer.toString();
        }
    }

    /**
     * 是否展示该弹幕（未命中屏蔽词）
     */
    public boolean isShowBullet(String keyword) {
        // True means no blocked word was found; addendum calls this before building an item.
        return !keyword.matches(keywordPattern);
    }

    /**
     * 设置弹幕速度
     */
    public void setSpeed(int speed) {
        // Larger factors give the slower scrolling in this library, so 0 is slowest and 3 fastest;
        // any other value keeps the default 1.2.
        float value = 1.2f;
        switch (speed) {
            case 0:
                value = 2.0f;
                break;
            case 1:
                value = 1.2f;
                break;
            case 2:
                value = 0.8f;
                break;
            case 3:
                value = 0.4f;
                break;
            default:
                break;
        }
        danmakuContext.setScrollSpeedFactor(value);
    }

    /**
     * 设置弹幕大小
     */
    public void setTextSize(int textSizeRatio) {
        // Only stored, so it affects bullets created after this call; items already on screen keep
        // their size.
        this.textSize = textSizeRatio;
    }

    /**
     * 设置透明度
     */
    public void setTransparency(int progress) {
        // Maps a 0–100 progress to an alpha from 0 to 1, for example 65 becomes 0.65.
        float alpha = (Float.valueOf(progress) / 100);
        danmakuContext.setDanmakuTransparency(alpha);
    }

    /**
     * 设置弹幕间距
     */
    public void setMaximumLines(int position) {
        int value;

        // Overlap is turned off for all three types first, and only case 2 turns it back on.
        preventOverlapByType.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        preventOverlapByType.put(BaseDanmaku.TYPE_FIX_TOP, true);
        preventOverlapByType.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

        // Each option becomes a line count from screen height. On a 1920 px screen, case 0 gives
        // 1920 * 0.25 / 100 = 4.8, truncated to 4 plus 2, which is 6 lines, and case 2 or the
        // default give 38 + 2 = 40.
        switch (position) {
            case 0:
                value = getScreenHeightPercent(0.25f);
                break;
            case 1:
                value = getScreenHeightPercent(0.5f);
                break;
            case 2:
                value = getScreenHeightPercent(2f);
                preventOverlapByType.put(BaseDanmaku.TYPE_SCROLL_RL, false);
                preventOverlapByType.put(BaseDanmaku.TYPE_FIX_TOP, false);
                preventOverlapByType.put(BaseDanmaku.TYPE_FIX_BOTTOM, false);
                break;
            case 3:
                value = getScreenHeightPercent(0.75f);
                break;
            case 4:
            default:
                value = getScreenHeightPercent(2f);
                break;
        }
        // 1、滚动弹幕 4、底部固定弹幕 5、顶部固定弹幕
        maxLinesByType.put(BaseDanmaku.TYPE_SCROLL_RL, value);
        maxLinesByType.put(BaseDanmaku.TYPE_FIX_BOTTOM, value);
        maxLinesByType.put(BaseDanmaku.TYPE_FIX_TOP, value);

        // The same map objects that were given to the context at start-up are changed and then
        // passed again, so the context picks up the new limits.
        danmakuContext.setMaximumLines(maxLinesByType);
        danmakuContext.preventOverlapping(preventOverlapByType);
    }


    /**
     * 设置弹幕显示
     *
     * @param isVisibility true为不显示
     */
    public void setRollVisibility(boolean isVisibility) {
        // The flag is inverted because the context's setter takes "visible" while this method
        // takes "hidden".
        danmakuContext.setR2LDanmakuVisibility(!isVisibility);
    }


    /**
     * 设置弹幕显示
     *
     * @param isVisibility true为不显示
     */
    public void setBottomVisibility(boolean isVisibility) {
        danmakuContext.setFBDanmakuVisibility(!isVisibility);
    }


    /**
     * 设置弹幕显示
     *
     * @param isVisibility true为不显示
     */
    public void setTopVisibility(boolean isVisibility) {
        danmakuContext.setFTDanmakuVisibility(!isVisibility);
    }

    /**
     * Exposes the shared context, so callers can change any setting that the player also uses.
     */
    public DanmakuContext getmContext() {
        return danmakuContext;
    }

    public void addendum(String text, boolean isSelf) {
        // 默认：白色、14号字、滚动、普通弹幕
        addendum(text, isSelf, 0L, -1, 14, 0, 0);
    }

    public void addendum(String text, boolean isSelf, int color, int size, int position, int type) {
        addendum(text, isSelf, 0, color, size, position, type);
    }

    /**
     * 弹幕
     */
    public void addendum(String text, boolean isSelf, String color, int size, int position, int type) {
        // The color string must be one Color.parseColor accepts, or it throws before any item is
        // created.
        addendum(text, isSelf, 0, Color.parseColor(color), size, position, type);
    }

    /**
     * 弹幕
     */

    public void addendum(String text, boolean isSelf, long delay, int color, int size, int position, int type) {

        if (!isShowBullet(text)) {
            return;
        }

        // Switches the shared stuffer back to plain spanned drawing, so later items lose the
        // rounded background that addendumOfficial turns on.
        danmakuContext.setCacheStuffer(new SpannedCacheStuffer(), null);
        BaseDanmaku danmaku;
        // Position 1 is fixed top, 2 fixed bottom, and any other value scrolls right to left.
        switch (position) {
            case 1:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_TOP);
                break;
            case 2:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_BOTTOM);
                break;
            case 0:
            default:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                break;
        }
        if (danmaku == null) {
            return;
        }

        // Type 1 places the app logo before the text, sized to the font size plus 5 dp square; the
        // shared Global drawable's bounds are changed on each call.
        if (type == 1) {
            int radius = PlayerUtils.dp2px(getContext(), size + 5);
            Global.appLogoDrawable.setBounds(0, 0, radius, radius);
            danmaku.text = createIconText(Global.appLogoDrawable, text);
        } else {
            danmaku.text = text;
        }
        // Priority 1 marks the viewer's own bullets, 0 all others.
        if (isSelf) {
            danmaku.priority = 1;
        } else {
            danmaku.priority = 0;
        }

        // The item's time is relative to the engine's current time, so a positive delay makes it
        // appear later in the stream.
        danmaku.setTime(getCurrentTime() + delay);
        danmaku.textSize = PlayerUtils.sp2px(getContext(), size);
        danmaku.textColor = color;
        danmaku.borderColor = Color.TRANSPARENT;

        addDanmaku(danmaku);
    }

    /**
     * 弹幕（不经过屏蔽词过滤）
     */
    public void newAddendum(String text, boolean isSelf, long delay, int color, int size, int position, int type) {
        danmakuContext.setCacheStuffer(new SpannedCacheStuffer(), null);
        BaseDanmaku danmaku;
        switch (position) {
            case 1:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_TOP);
                break;
            case 2:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_FIX_BOTTOM);
                break;
            case 0:
            default:
                danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
                break;
        }
        if (danmaku == null) {
            return;
        }

        if (type == 1) {
            int iconSize = PlayerUtils.dp2px(getContext(), size + 10);
            Global.appLogoDrawable.setBounds(0, 0, iconSize, iconSize);
            danmaku.text = createIconText(Global.appLogoDrawable, text);
        } else {
            danmaku.text = text;
        }
        if (isSelf) {
            danmaku.priority = 1;
        } else {
            danmaku.priority = 0;
        }

        danmaku.setTime(getCurrentTime() + delay);
        danmaku.textSize = PlayerUtils.sp2px(getContext(), size);
        danmaku.textColor = color;
        danmaku.borderColor = Color.TRANSPARENT;

        addDanmaku(danmaku);
    }

    /**
     * 添加官方弹幕
     */
    public void addendumOfficial(String text) {
        Log.i("测试内容", "执行次数1");
        // Selecting the background stuffer makes drawBackground paint the translucent rounded box
        // from textShadowColor behind this item.
        danmakuContext.setCacheStuffer(new BackgroundCacheStuffer(), null);

        BaseDanmaku danmaku;
        danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        // For empty text the shadow color is 0, which is fully transparent, so no box is drawn.
        if (!StringUtils.isEmpty(text)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.official_icon);
            // The icon and the text both use the textSize field, so setTextSize must be called
            // first or they get a size of 0.
            int iconSize = PlayerUtils.dp2px(getContext(), textSize + 5);
            drawable.setBounds(0, 0, iconSize, iconSize);
            danmaku.text = createIconText(drawable, text);
            danmaku.textShadowColor = Color.parseColor("#65777777");
        } else {
            danmaku.text = "";
            danmaku.textShadowColor = 0;
        }

        danmaku.priority = 1;
        danmaku.isLive = false;
        danmaku.setTime(getCurrentTime());
        danmaku.textSize = PlayerUtils.sp2px(getContext(), textSize);
        danmaku.textColor = Color.RED;
        // 添加弹幕到播放链表中
        addDanmaku(danmaku);
    }


    /**
     * 获取当前屏幕分辨率高度n%
     *
     * @param percentage n%
     * @return 行
     */
    private int getScreenHeightPercent(float percentage) {
        // Returns a line count, not pixels: height times the factor divided by 100, truncated,
        // plus 2.
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float videoHeight = (displayMetrics.heightPixels * percentage) / 100f;
        int lines = (int) videoHeight + 2;
        return lines;
    }

    public void clearVbsMap() {
        bulletScreenMap.clear();
    }

    public void setBaseDanmakus(Map<String, List<BaseDanmaku>> baseDanmakus) {
        this.baseDanmakus = baseDanmakus;
    }


}
