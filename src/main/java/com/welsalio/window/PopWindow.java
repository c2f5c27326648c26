/*
 * Builds and shows a dropdown list of text items, each with an optional icon and optional text
 * colour, positioned against an anchor view. Build appends one MyPopModel per call to a single
 * PopWindow's list, and build hands back that same instance. show or showRight then passes the
 * list to MyPopCommon, which lays the rows out through MyPopAdapter. Item clicks and dismissal
 * come back through MyPopCommon's listener and are forwarded to the caller's OnPopWindowListener,
 * if one is set.
 */
package com.welsalio.window;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.welsalio.window.poplib.MyPopCommon;
import com.welsalio.window.poplib.MyPopModel;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public final class PopWindow {

    public void setOnPopWindowListener(OnPopWindowListener listener) {
        this.listener = listener;
    }

    public interface OnPopWindowListener {
        void onItemClick(int position);

        void onDismiss();
    }

    /**
     * This field is read when the popup fires a callback, not when it is shown, so a listener set
     * or cleared after show still takes effect.
     */
    private OnPopWindowListener listener;

    /**
     * Rows appear in the order the Build calls were made, and the list is handed to MyPopCommon as
     * is.
     */
    private List<MyPopModel> popModels = new ArrayList<>();

    /**
     * Every setter adds to the PopWindow created with this builder, so calling a setter after
     * build() still changes the popup that build returned.
     */
    public static class Build {
        private PopWindow popWindow = new PopWindow();

        public PopWindow build() {
            return popWindow;
        }

        public Build setItem(@DrawableRes int drawable, String itemStr) {
            MyPopModel model = new MyPopModel();
            model.setDrawableId(drawable);
            model.setItemDesc(itemStr);
            popWindow.popModels.add(model);
            return this;
        }

        /**
         * No drawable is set here, so drawableId stays 0 and MyPopAdapter hides the row's icon.
         */
        public Build setItemDesc(String itemStr) {
            MyPopModel model = new MyPopModel();
            model.setItemDesc(itemStr);
            popWindow.popModels.add(model);
            return this;
        }

        public Build setItemDesc(String itemStr,@ColorInt int color) {
            SpannableString spannableString = new SpannableString(itemStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // The span runs from 0 to the string's length, so the whole item is coloured. itemStr
            // must not be null, because the SpannableString is built from it and its length is
            // read.
            spannableString.setSpan(colorSpan, 0,itemStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            MyPopModel model = new MyPopModel();
            model.setItemDesc(spannableString);
            popWindow.popModels.add(model);
            return this;
        }

        public Build setItem(@DrawableRes int drawable, String itemStr,@ColorInt int color) {
            SpannableString spannableString = new SpannableString(itemStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(colorSpan, 0,itemStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            MyPopModel model = new MyPopModel();
            model.setDrawableId(drawable);
            model.setItemDesc(spannableString);
            popWindow.popModels.add(model);
            return this;
        }

    }

    public void show(Activity context, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's offsets are the anchor's screen left edge and its bottom edge. For example,
        // an anchor at (40, 200) with a height of 60 gives x = 40 and y = 260.
        int offerX = location[0];
        int offerY = location[1] + anchor.getHeight();
        // The onItemClick callback forwards only the position, and that matches the index into
        // popModels.
        MyPopCommon popCommon =new MyPopCommon(context, popModels, new MyPopCommon.OnPopCommonListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        popCommon.showPop(anchor, offerX, offerY);
    }

    public void showRight(Activity context, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The vertical offset is computed as in show, but x is a fixed 5 dp converted to pixels
        // rather than the anchor's x.
        int offerY = location[1] + anchor.getHeight();
        MyPopCommon popCommon =new MyPopCommon(context, popModels, new MyPopCommon.OnPopCommonListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        popCommon.showPop(anchor, AutoSizeUtils.dp2px(context, 5), offerY);
    }

    /**
     * Being private, the constructor leaves Build as the only way to create an instance.
     */
    private PopWindow() {

    }

}
