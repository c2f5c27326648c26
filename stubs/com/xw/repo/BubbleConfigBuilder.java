// Stand-in for BubbleSeekBar (com.xw.repo), not served: collects the settings that build() gives to the bar.
package com.xw.repo;

public class BubbleConfigBuilder {
    final BubbleSeekBar bar;
    float min;
    float max = 100;
    float progress;
    int sectionCount = 10;
    int trackColor = 0xFFBBBBBB;
    int secondTrackColor = 0xFFFF4081;
    int thumbColor = 0xFFFF4081;
    boolean showSectionText;
    int sectionTextColor = 0xFF888888;
    int sectionTextSize = 14;
    boolean showSectionMark;
    boolean seekBySection;
    int sectionTextPosition;

    BubbleConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public BubbleConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public BubbleConfigBuilder sectionCount(int count) {
        sectionCount = count;
        return this;
    }

    public BubbleConfigBuilder trackColor(int color) {
        trackColor = color;
        return this;
    }

    public BubbleConfigBuilder secondTrackColor(int color) {
        secondTrackColor = color;
        return this;
    }

    public BubbleConfigBuilder thumbColor(int color) {
        thumbColor = color;
        return this;
    }

    public BubbleConfigBuilder showSectionText() {
        showSectionText = true;
        return this;
    }

    public BubbleConfigBuilder sectionTextColor(int color) {
        sectionTextColor = color;
        return this;
    }

    /** In sp. */
    public BubbleConfigBuilder sectionTextSize(int size) {
        sectionTextSize = size;
        return this;
    }

    public BubbleConfigBuilder showSectionMark() {
        showSectionMark = true;
        return this;
    }

    public BubbleConfigBuilder seekBySection() {
        seekBySection = true;
        return this;
    }

    /** Marks already sit exactly on the sections here. */
    public BubbleConfigBuilder autoAdjustSectionMark() {
        // Sets nothing: here release snaps to a section only after seekBySection(), while
        // BubbleSeekBar's own option moves the thumb to the nearest mark on release.
        return this;
    }

    public BubbleConfigBuilder sectionTextPosition(int position) {
        // Only stored: the bar draws every section text under its mark, whatever position is given
        // here.
        sectionTextPosition = position;
        return this;
    }

    /** This bar never shows a bubble. */
    public BubbleConfigBuilder hideBubble() {
        return this;
    }

    public void build() {
        bar.config(this);
    }
}
