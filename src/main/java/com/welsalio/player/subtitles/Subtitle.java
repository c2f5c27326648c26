/*
 * One immutable cue. SubtitleParser builds it with the text lines joined by newlines and any
 * inline tags already removed.
 */
package com.welsalio.player.subtitles;

/**
 * 一条字幕，时间单位毫秒
 */
public class Subtitle {

    private final long startTime;
    private final long endTime;
    private final String text;

    public Subtitle(long startTime, long endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }
}
