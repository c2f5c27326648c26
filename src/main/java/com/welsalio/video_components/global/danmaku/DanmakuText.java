/*
 * Immutable description of one danmaku, made with the Build builder. Position defaults to
 * scrolling and the color to white, and setColor parses a color string.
 */
package com.welsalio.video_components.global.danmaku;

import android.graphics.Color;

/**
 * 一条弹幕：文字、位置（1 滚动，4 底部，5 顶部）与颜色
 */
public class DanmakuText {

    public final String text;
    public final int position;
    public final int color;

    private DanmakuText(Build build) {
        this.text = build.text;
        this.position = build.position;
        this.color = build.color;
    }

    public static class Build {
        private String text;
        private int position = 1;
        /**
         * Defaults apply when only setText is called: position 1 scrolls and the color is white.
         */
        private int color = Color.WHITE;

        public Build setText(String text) {
            // Text may stay null; nothing here checks it.
            this.text = text;
            return this;
        }

        public Build setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * 颜色文字，如 "#FFFFFF"
         */
        public Build setColor(String color) {
            // Color.parseColor throws IllegalArgumentException for an unknown string, so a bad
            // value fails here rather than when the comment is sent.
            this.color = Color.parseColor(color);
            return this;
        }

        public DanmakuText build() {
            return new DanmakuText(this);
        }
    }
}
