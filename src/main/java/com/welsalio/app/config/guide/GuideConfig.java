/*
 * Holds the look of a guide overlay with fixed defaults: white texts, a mask colour, a delay of
 * 300, empty close text and the GARDEN highlight. Only touchDismiss has a setter; every other
 * value can only be read, so each instance keeps these defaults apart from that flag.
 */
package com.welsalio.app.config.guide;

import android.graphics.Color;

import com.welsalio.app.enumeration.GuideIconType;

/**
 * Look of a guide: texts and colours, mask colour, delay, how it closes and the highlight shape.
 *
 */
public class GuideConfig {
    private final String titleText = null;
    private int titleColor = Color.WHITE;
    private final String contentText = null;
    private int contentColor = Color.WHITE;
    private int backgroundColor = Color.parseColor("#CC000000");
    private long delay = 300;
    /**
     * Both dismiss flags start false; only touchDismiss can be changed, through setTouchDismiss.
     */
    private boolean touchDismiss;
    private boolean touchViewDismiss;
    private String closeText = "";
    private int closeColor = Color.WHITE;
    private GuideIconType type = GuideIconType.GARDEN;

    public String getTitleText() {
        return titleText;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getContentText() {
        return contentText;
    }

    public int getContentColor() {
        return contentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isTouchDismiss() {
        return touchDismiss;
    }

    public void setTouchDismiss(boolean touchDismiss) {
        this.touchDismiss = touchDismiss;
    }

    public boolean isTouchViewDismiss() {
        return touchViewDismiss;
    }

    public String getCloseText() {
        return closeText;
    }

    public int getCloseColor() {
        return closeColor;
    }

    public GuideIconType getType() {
        return type;
    }

}
