package com.welsalio.global.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载失败遮罩：显示错误信息和“重新加载”按钮
 */
public class DataLoadError {

    public interface AgainLoadErrorListener {
        void error();
    }

    private final ViewGroup parent;
    private LinearLayout layout;
    private TextView text;
    private AgainLoadErrorListener listener;

    public DataLoadError(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    public DataLoadError(View root) {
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
        text = new TextView(context);
        layout.addView(text);
        Button again = new Button(context);
        again.setText("重新加载");
        again.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.error();
            }
        });
        layout.addView(again);
        parent.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAgainLoadListener(AgainLoadErrorListener listener) {
        this.listener = listener;
    }

    public void showError() {
        showError("加载失败，请检查网络后重试");
    }

    public void showError(String message) {
        create();
        text.setText(message);
        layout.setVisibility(View.VISIBLE);
        layout.bringToFront();
    }

    public void dismiss() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
