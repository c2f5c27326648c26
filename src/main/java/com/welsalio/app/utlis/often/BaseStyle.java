/*
 * Switches a tab title's look between selected (pink, bold) and unselected (black, normal text),
 * as the search panels do when their page changes.
 */
package com.welsalio.app.utlis.often;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

public class BaseStyle {
    /**
     * Parsed once and shared by every call.
     */
    private final static int selectedColor = Color.parseColor("#f66695");

    /**
     * 0 marks a title as unselected, 1 as selected; other values leave it unchanged.
     */
    public static void reviseText(TextView textView, int type) {
        switch (type) {
            case 0:
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }
}
