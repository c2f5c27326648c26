package com.welsalio.global.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中遮罩：盖在页面（或给定根视图）上，中间是进度圈和提示文字
 */
public class DataLoading {

    private final ViewGroup parent;
    private LinearLayout layout;
    private TextView text;
    private String loadText = "加载中...";

    public DataLoading(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    public DataLoading(View root) {
        this.parent = (ViewGroup) root;
    }

    private void create() {
        if (layout != null) {
            return;
        }
        Context context = parent.getContext();
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setText(loadText);
        layout.addView(text);
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        create();
        layout.setVisibility(View.VISIBLE);
        layout.bringToFront();
    }

    /**
     * 重新加载时显示加载提示
     */
    public void showLoad() {
        show();
        text.setText(loadText);
    }

    public void setLoadText(String loadText) {
        this.loadText = loadText;
        if (text != null) {
            text.setText(loadText);
        }
    }

    public void dismiss() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
