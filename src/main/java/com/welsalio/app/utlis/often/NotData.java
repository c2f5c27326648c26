package com.welsalio.app.utlis.often;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * "No data" panel with a text line and an optional action button.
 */
public class NotData extends StatusOverlay {
    private String text = "暂无数据";
    private String functionText = "";
    private Button button;

    public NotData(Activity activity) {
        super(activity);
    }

    public NotData(View root) {
        super(root);
    }

    @Override
    protected void build(LinearLayout layout) {
        textView.setText(text);
        layout.addView(textView);
        button = new Button(root.getContext());
        button.setText(functionText);
        button.setVisibility(View.GONE);
        layout.addView(button);
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) textView.setText(text);
    }

    public void setFunctionTextView(String text) {
        functionText = text;
        if (button != null) button.setText(text);
    }

    /**
     * Shows the panel with the action button, which runs the given job.
     */
    public void showFunction(Runnable runnable) {
        show();
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> runnable.run());
    }
}
