/*
 * Builds a focusable PopupWindow around a white ListView filled by MyPopAdapter. A row click first
 * calls onItemClick and then dismisses. Every dismissal, from a click or from an outside touch,
 * then calls onDismiss, so after a click onDismiss always follows onItemClick.
 */
package com.welsalio.window.poplib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 弹出菜单：列表显示各项，点击某项回调后关闭，点外部也会关闭
 */
public class MyPopCommon {

    public interface OnPopCommonListener {
        void onDismiss();

        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final PopupWindow popupWindow;

    public MyPopCommon(Activity activity, List<MyPopModel> popModels, OnPopCommonListener listener) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new MyPopAdapter(popModels));
        // Focusable, so the back key and touches outside close the popup instead of reaching the
        // activity.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set, which PopupWindow needs before outside touches dismiss it
        // on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    /**
     * 在屏幕坐标 (x, y) 处显示
     */
    public void showPop(View anchor, int x, int y) {
        // x and y are offsets from the top-left of the anchor's window; the anchor only supplies
        // that window.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
