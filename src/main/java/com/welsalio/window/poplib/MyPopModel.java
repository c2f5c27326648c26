/*
 * Holds one popup row: a drawable resource id and a CharSequence label, which may be a coloured
 * span.
 */
package com.welsalio.window.poplib;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class MyPopModel implements Serializable {
    /**
     * A value of 0 means the row has no icon.
     */
    private int drawableId;
    private CharSequence itemDesc;

    public int getDrawableId() {
        return drawableId;
    }

    public CharSequence getItemDesc() {
        return itemDesc;
    }

    public void setDrawableId(@DrawableRes int drawableId) {
        this.drawableId = drawableId;
    }

    public void setItemDesc(CharSequence itemDesc) {
        this.itemDesc = itemDesc;
    }
}
