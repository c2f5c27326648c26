package com.welsalio.global.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘弹出与收起监听：根据窗口可见区域高度变化判断
 */
public class KeyboardChangeListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View decorView = activity.getWindow().getDecorView();
        final int[] lastHeight = {0};
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            if (lastHeight[0] == 0) {
                lastHeight[0] = visibleHeight;
                return;
            }
            int difference = lastHeight[0] - visibleHeight;
            if (difference > 200) {
                listener.keyBoardShow(difference);
                lastHeight[0] = visibleHeight;
            } else if (difference < -200) {
                listener.keyBoardHide(-difference);
                lastHeight[0] = visibleHeight;
            }
        });
    }
}
