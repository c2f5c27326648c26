package com.welsalio.app.utlis.often;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Loading panel with a spinner and a text line, laid over the page.
 */
public class DataLoading extends StatusOverlay {
    private String loadText = "加载中...";

    public DataLoading(Activity activity) {
        super(activity);
    }

    public DataLoading(View root) {
        super(root);
    }

    @Override
    protected void build(LinearLayout layout) {
        layout.addView(new ProgressBar(root.getContext()));
        textView.setText(loadText);
        layout.addView(textView);
    }

    public void setLoadText(String text) {
        loadText = text;
        if (textView != null) textView.setText(text);
    }

    /**
     * Shows the panel with its text.
     */
    public void showLoad() {
        show();
    }
}
