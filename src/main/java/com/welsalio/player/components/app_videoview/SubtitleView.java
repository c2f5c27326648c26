/*
 * Shows two independently timed subtitle tracks, top and bottom, over a video. setBURL and setTURL
 * parse a subtitle source, reset that track's position, mark it active and start its ticker. The
 * ticker reads the playback position every refreshIntervalMs, finds the cue containing it, shows
 * the cue's text and schedules a hide after the cue's duration. Text made only of CJK ideographs
 * is converted from traditional to simplified locally. Other text is sent to a remote translation
 * endpoint when appId and appKey are set, with the text view's tag tracking the pending call so
 * that stale replies are dropped. Buffering pauses the tickers and close stops them.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.app.api.core.HttpApi;
import com.welsalio.app.utlis.RandomUtils;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.player.subtitles.Subtitle;
import com.welsalio.player.subtitles.SubtitleParser;
import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xiaowei.encrypt.MD5Utils;

public class SubtitleView extends BaseComponent {

    private TextView topText,bottomText;

    /**
     * Cue lists stay null until the parser succeeds; findSubtitleIndex returns -1 for a null list.
     */
    private List<Subtitle> topSubtitles,bottomSubtitles;

    /**
     * bottomIndex and topIndex hold the cue on screen, and -1 means none, so the first cue found
     * always counts as new. The start indexes are search hints, and refreshIntervalMs is the
     * polling period.
     */
    private int bottomIndex = -1,topIndex = -1 ,
                bottomStartIndex = 0,
                topStartIndex = 0,
                refreshIntervalMs = 200;

    /**
     * A ticker re-posts itself only while its flag is true, so clearing the flag stops it after
     * its next run.
     */
    private boolean topActive,bottomActive;

    /**
     * Text sizes are in sp. Normal sizes apply when windowed and full sizes in full screen, and
     * setSize scales the normal sizes.
     */
    private int topNormalSize = 18,
                topFullSize = 28,
                bottomNormalSize = 14,
                bottomFullSize = 24;
    /**
     * If either credential is empty, text is converted locally instead of translated.
     */
    private String appId;
    private String appKey;
    private FrameLayout subtitleContainer;

    public SubtitleView(@NonNull Context context) {
        super(context);
    }

    {
        //下字幕
        bottomSubtitleTicker = new Runnable() {
            @Override
            public void run() {
                if (bottomActive){
                    long time = controlWrapper.getCurrentPosition();
                    int index = findSubtitleIndex (bottomStartIndex, bottomSubtitles, time);

                    // Re-posting before the early returns keeps polling when no cue matches or
                    // when the cue is unchanged.
                    bottomHandler.postDelayed(bottomSubtitleTicker, refreshIntervalMs);
                    if (index <= -1) return;
                    // Returning on the same cue stops its text from being shown, and possibly
                    // translated, again on every tick.
                    if (bottomIndex == index) return;
                    bottomIndex = index;
                    bottomStartIndex = index;
                    // Cancels the previous cue's pending hide so that it cannot blank the new
                    // text.
                    bottomHandler.removeCallbacks(hideBottomText);
                    Subtitle subtitle =  bottomSubtitles.get(bottomIndex);
                    showSubtitleText(bottomText,subtitle.getText());
                    // A cue from 5000 to 8000 ms posts its hide 3000 ms after the tick that finds
                    // it.
                    long duration = subtitle.getEndTime() - subtitle.getStartTime();
                    bottomHandler.postDelayed(hideBottomText, duration);
                }
            }
        };

        //上字幕
        topSubtitleTicker = new Runnable() {
            @Override
            public void run() {
                if (topActive){
                    long time = controlWrapper.getCurrentPosition();
                    int index = findSubtitleIndex (topStartIndex, topSubtitles, time);

                    // The top track mirrors the bottom one, with its own handler, index and hint.
                    topHandler.postDelayed(topSubtitleTicker, refreshIntervalMs);
                    if (index <= -1) return;
                    if (topIndex == index) return;
                    topIndex = index;
                    topStartIndex = index;
                    topHandler.removeCallbacks(hideTopText);
                    Subtitle subtitle =  topSubtitles.get(topIndex);
                    showSubtitleText(topText,subtitle.getText());
                    long duration = subtitle.getEndTime() - subtitle.getStartTime();
                    topHandler.postDelayed(hideTopText, duration);
                }
            }
        };
    }

    Runnable bottomSubtitleTicker;

    Runnable topSubtitleTicker;

    Runnable hideBottomText = new Runnable() {
        @Override
        public void run() {
            // Clearing the tag makes any translation reply still pending for this view ignored, so
            // hidden text cannot reappear.
            bottomText.setTag(null);
            bottomText.setVisibility(View.GONE);
        }
    };

    Runnable hideTopText = new Runnable() {
        @Override
        public void run() {
            topText.setTag(null);
            topText.setVisibility(View.GONE);
        }
    };


    /**
     * Each track has its own Handler, so removeCallbacks on one never cancels the other track's
     * ticker or hide.
     */
    private Handler bottomHandler = new Handler();
    private Handler topHandler = new Handler();


    @Override
    public void initView() {
        bottomText = this.findViewById(R.id.bottom_sub_title);
        topText = this.findViewById(R.id.top_sub_title);
        subtitleContainer = this.findViewById(downloader.R.id.layout);
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // STATE_BUFFERING stops both tickers. STATE_BUFFERED restarts only the tracks that are
        // active.
        switch (state) {
            case VideoView.STATE_BUFFERING:
                bottomHandler.removeCallbacks(bottomSubtitleTicker);
                topHandler.removeCallbacks(topSubtitleTicker);
                break;
            case VideoView.STATE_BUFFERED:
                if (bottomActive){
                    // Only the ticker is re-posted. The track's index is kept, so a cue that is
                    // still current is not shown again.
                    bottomHandler.postDelayed(bottomSubtitleTicker, refreshIntervalMs);
                }
                if (topActive){
                    topHandler.postDelayed(topSubtitleTicker, refreshIntervalMs);
                }
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Runs when this view's or an ancestor's visibility changes. It replaces any text sizes
        // set by setSize, and a later setSize replaces these in turn.
        if (controlWrapper.isFullScreen()){
            applyTextSizes(bottomFullSize, topFullSize);
        }else {
            applyTextSizes(bottomNormalSize, topNormalSize);
        }
    }
    public void setBURL(String oURL) {
        SubtitleParser.parse(oURL, new SubtitleParser.OnSubtitleParserListener() {
            @Override
            public void success(List<Subtitle> subtitles) {
                // On success the index returns to -1 and the hint to 0, so the new list is
                // searched from its start. error leaves the track's earlier state unchanged.
                bottomIndex = -1;
                bottomStartIndex = 0;
                bottomSubtitles = subtitles;
                bottomActive = true;
                bottomHandler.postDelayed(bottomSubtitleTicker, refreshIntervalMs);
            }
            @Override
            public void error() {}
        });
    }

    public void setTURL(String oURL) {
        SubtitleParser.parse(oURL, new SubtitleParser.OnSubtitleParserListener() {
            @Override
            public void success(List<Subtitle> subtitles) {
                topIndex = -1;
                topStartIndex = 0;
                topSubtitles = subtitles;
                topActive = true;
                topHandler.postDelayed(topSubtitleTicker, refreshIntervalMs);
            }
            @Override
            public void error() {}
        });
    }


    private boolean isChinese(String oText) {
        String string =  "^[\u4E00-\u9FA5]+$";
        // True only when every character is in U+4E00–U+9FA5. Any space, digit or punctuation mark
        // makes it false, and so does an empty string, because the pattern needs at least one
        // character.
        return Pattern.compile(string).matcher(oText).matches();
    }

    private void applyTextSizes(int bottomSize, int topSize) {
        bottomText.setTextSize(bottomSize);
        topText.setTextSize(topSize);
    }

    /**
     * list must be sorted by start time. The hint start is checked first, then a binary search
     * runs. If no cue contains time, it returns -1. For cues 0–1000 and 2000–3000 at time 1500,
     * it returns -1.
     */
    private int findSubtitleIndex(int start, List<Subtitle> list, long time) {
        if (list == null) return -1;
        int t      = start;
        int startIndex = 0;
        int endIndex   = list.size() - 1;
        Subtitle subtitle = list.get(t);
        // The hint, usually the cue found on the previous tick, is checked first to skip the
        // search.
        if (time >= subtitle.getStartTime() && time <= subtitle.getEndTime()) return t;
        while (startIndex <= endIndex) {
            // Written as half the span plus startIndex so that the sum cannot overflow. For
            // indexes 0 to 4 this gives 2.
            int middleIndex = (endIndex - startIndex) / 2 + startIndex;
            Subtitle middle = list.get(middleIndex);
            if (time >= middle.getStartTime() && time <= middle.getEndTime()) return middleIndex;
            if (time < middle.getStartTime()) endIndex = middleIndex - 1;
            else startIndex = middleIndex + 1;
        }
        return -1;
    }

    public void close() {
        // Clearing both flags ends each ticker at its next run without re-posting it. Clearing the
        // tags drops any translation replies still in flight. Pending hide runnables may still
        // run, but they only hide.
        topActive = false;
        bottomActive = false;
        bottomText.setTag(null);
        topText.setTag(null);
        bottomText.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_title_view;
    }

    /**
     * Body model for the translation reply. Only the first trans_result entry's dst is ever
     * displayed.
     */
    public static class Translate {
        public String from;
        public String to;
        public List<TransResult> trans_result;

        @Override
        public String toString() {
            return "Translate{" +
                    "from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    ", trans_result=" + trans_result +
                    '}';
        }

        public static class TransResult {
            public String src;
            public String dst;

            @Override
            public String toString() {
                return "TransResult{" +
                        "src='" + src + '\'' +
                        ", dst='" + dst + '\'' +
                        '}';
            }
        }
    }

    /**
     * Picks one of three paths. All-CJK text and text without credentials are converted locally
     * and shown at once. Any other text is shown only after the translation reply arrives.
     */
    private void showSubtitleText(TextView showTextView,String text){
        if (isChinese(text)){
            showTextView.setTag(null);
            showTextView.setVisibility(View.VISIBLE);
            showTextView.setText(ChineseConverter.convert(text, ConversionType.T2S, context));
            return;
        }

        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appKey)){
            showTextView.setTag(null);
            showTextView.setVisibility(View.VISIBLE);
            showTextView.setText(ChineseConverter.convert(text, ConversionType.T2S, context));
            return;
        }

        // The signature is the MD5 of appId, the raw text, a 16-letter random salt and appKey,
        // joined in that order. The query itself carries the URL-encoded text.
        String salt = RandomUtils.getRandomLetters(16);
        String sign = MD5Utils.encode(appId+text+salt+appKey);
        String url = "http://api.fanyi.baidu.com/api/trans/vip/translate" +
                "?q=" + encodeQueryValue(text) +
                "&from=auto" +
                "&to=zh" +
                "&appid="+appId+
                "&salt="+salt+
                "&sign="+sign;

        // 翻译api
        Call<SubtitleView.Translate> translateCall = HttpApi.generate().translate(url);

        // The tag links this call to the view. A newer cue, the local path, a hide or close
        // replaces or clears the tag, which makes this reply stale.
        showTextView.setTag(translateCall);
        translateCall.enqueue(new Callback<Translate>() {
            @Override
            public void onResponse(Call<SubtitleView.Translate> call, Response<SubtitleView.Translate> response) {
                // A stale reply is dropped. Until a current reply arrives, the view keeps whatever
                // state it had before.
                if (showTextView.getTag() != translateCall) return;
                showTextView.setVisibility(View.VISIBLE);

                SubtitleView.Translate translate = response.body();
                // A null body, a missing result list or an empty result list all show the fixed
                // failure text.
                if (translate !=null && translate.trans_result != null && translate.trans_result.size()>0){
                    showTextView.setText(translate.trans_result.get(0).dst);
                }else {
                    showTextView.setText("字幕翻译失败");
                }
            }

            @Override
            public void onFailure(Call<SubtitleView.Translate> call, Throwable t) {
                if (showTextView.getTag() != translateCall) return;
                showTextView.setVisibility(View.VISIBLE);
                showTextView.setText("字幕翻译失败");
            }
        });
    }

    private static String encodeQueryValue(String value) {
        try {
            // Every Java platform must support UTF-8, so this exception is converted into an
            // unchecked one. Spaces are encoded as "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setKey(String appId,String appKey){
        // New credentials take effect from the next cue that changes.
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setSize(int size, int baseSize){
        // For size 720 and baseSize 360, b is 2.0. That gives a bottom size of 14 × 2 = 28, a top
        // size of 18 × 2 = 36 and margins of 40 dp, with each product truncated to an int.
        float b = (float) size / (float) baseSize;

        applyTextSizes(
                (int) (bottomNormalSize * b),
                (int) (topNormalSize * b));

        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(-1,-2);
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        bottomLayoutParams.bottomMargin = PlayerUtils.dp2px(this.context,(int) (20 * b));
        bottomText.setLayoutParams(bottomLayoutParams);

        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(-1,-2);
        topLayoutParams.gravity = Gravity.TOP;
        topLayoutParams.topMargin = PlayerUtils.dp2px(this.context,(int) (20 * b));
        topText.setLayoutParams(topLayoutParams);
    }
}
