/*
 * Fetches the file on a new thread with one shared OkHttp client, turns the text into cues with
 * parseText, and posts the outcome to the main thread. An I/O error, a bad address, a non-success
 * status or a file without timing lines all end in error().
 */
package com.welsalio.player.subtitles;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 字幕解析：下载 SRT / WebVTT 字幕并按开始时间排序，结果在主线程回调；没有字幕条目时回调 error
 */
public class SubtitleParser {

    /**
     * Matches a timing line with optional hours and a comma or dot before the milliseconds, such
     * as "01:02:03,456 --> 01:02:05,000"; groups 1–4 hold the start and groups 5–8 the end.
     */
    private static final Pattern TIME = Pattern.compile(
            "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnSubtitleParserListener {
        void success(List<Subtitle> subtitles);

        void error();
    }

    public static void parse(String url, OnSubtitleParserListener listener) {
        new Thread(() -> {
            List<Subtitle> subtitles = null;
            // try-with-resources closes the response; Request.Builder.url throws
            // IllegalArgumentException for an unparseable address, which the catch below handles.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    subtitles = parseText(response.body().string());
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            List<Subtitle> result = subtitles;
            handler.post(() -> {
                if (result == null || result.isEmpty()) {
                    listener.error();
                } else {
                    listener.success(result);
                }
            });
        }, "subtitle-parser").start();
    }

    static List<Subtitle> parseText(String content) throws IOException {
        List<Subtitle> subtitles = new ArrayList<>();
        // Removes a byte-order mark that would otherwise sit in front of the first line.
        BufferedReader reader = new BufferedReader(new StringReader(content.replace("\uFEFF", "")));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher matcher = TIME.matcher(line);
            if (!matcher.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            // A cue's text runs until the next blank line or the end of the file; tags such as <i>
            // are stripped from each line.
            while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line.replaceAll("<[^>]+>", ""));
            }
            subtitles.add(new Subtitle(time(matcher, 1), time(matcher, 5), text.toString()));
        }
        // Sorted by start time, so cues listed out of order in the file still come back in play
        // order.
        Collections.sort(subtitles, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return subtitles;
    }

    private static long time(Matcher matcher, int group) {
        String hours = matcher.group(group);
        // Missing hours count as zero; for example 01:02:03,456 gives 3,600,000 + 120,000 + 3,000
        // + 456 = 3,723,456 ms.
        return (hours == null ? 0 : Long.parseLong(hours)) * 3600000
                + Long.parseLong(matcher.group(group + 1)) * 60000
                + Long.parseLong(matcher.group(group + 2)) * 1000
                + Long.parseLong(matcher.group(group + 3));
    }
}
