package com.welsalio.app.view.activity.video.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsalio.app.api.pojo.video.VideoInformation;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Reads a video's Douban id, score and poster from Douban's search page, checks whether the
 * video's own poster still loads, and remembers when each video was last looked up.
 */
public class DouBanInfoHandler {
    private static final Pattern SUBJECT_ID = Pattern.compile("/subject/(\\d+)");
    private static final Pattern SCORE = Pattern.compile("^\\d+(\\.\\d)?$");

    public DouBanInfoHandler(Context context) {
    }

    public static class Result {
        /**
         * Whether the video's own poster loads (then no poster is sent).
         */
        public boolean isSuccess;
        public InfoResult infoResult;
    }

    public static class InfoResult {
        public VideoInformation vodInfo;
        public String vodDouBanId;
        public String vodDouBanScore;
        public String vodPicUrl;
    }

    /**
     * Takes the first search hit: its subject id, its score and its picture. No hit gives an empty
     * result (infoResult null).
     */
    public Result extractInfoFromElements(Document document, VideoInformation information) {
        Result result = new Result();
        Element link = document.selectFirst("a[href*=/subject/]");
        if (link == null) return result;
        Matcher matcher = SUBJECT_ID.matcher(link.attr("href"));
        if (!matcher.find()) return result;
        InfoResult info = new InfoResult();
        info.vodInfo = information;
        info.vodDouBanId = matcher.group(1);
        info.vodDouBanScore = "";
        for (Element span : link.select("span")) {
            if (SCORE.matcher(span.text().trim()).matches()) {
                info.vodDouBanScore = span.text().trim();
                break;
            }
        }
        Element image = link.selectFirst("img[src]");
        info.vodPicUrl = image == null ? "" : image.attr("abs:src");
        result.infoResult = info;
        return result;
    }

    /**
     * Marks the result successful when the video's own poster answers with an image.
     */
    public ObservableSource<Result> checkImageAvailability(Result result) {
        return Observable.fromCallable(() -> {
            if (result.infoResult != null && result.infoResult.vodInfo.vod_pic != null) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(result.infoResult.vodInfo.vod_pic).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    String type = connection.getContentType();
                    result.isSuccess = connection.getResponseCode() == 200 && type != null && type.startsWith("image");
                    connection.disconnect();
                } catch (Exception e) {
                    result.isSuccess = false;
                }
            }
            return result;
        });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
    }

    /**
     * When (Unix seconds) the video was last looked up, 0 if never.
     */
    public static int getExecuteTimes(int vodId, Context context) {
        return preferences(context).getInt("douban_time_" + vodId, 0);
    }

    public static void putExecuteTime(int vodId, Context context) {
        preferences(context).edit().putInt("douban_time_" + vodId, (int) (System.currentTimeMillis() / 1000L)).apply();
    }
}
