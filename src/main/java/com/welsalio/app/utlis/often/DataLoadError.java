/*
 * Error panel built on StatusOverlay: showError fills in the text and shows the panel, and the
 * retry button hides it and then calls the listener so the page can load again.
 */
package com.welsalio.app.utlis.often;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Load-error panel with a message and a retry button.
 */
public class DataLoadError extends StatusOverlay {
    private static final String DEFAULT_TEXT = "加载失败，请检查网络";
    private AgainLoadErrorListener listener;

    public interface AgainLoadErrorListener {
        void error();
    }

    public DataLoadError(Activity activity) {
        super(activity);
    }

    public DataLoadError(View root) {
        super(root);
    }

    @Override
    protected void build(LinearLayout layout) {
        layout.addView(textView);
        Button button = new Button(root.getContext());
        button.setText("重新加载");
        button.setOnClickListener(v -> {
            // Hiding first lets the listener show a loading panel, or this panel again, without
            // the old one staying up.
            dismiss();
            if (listener != null) listener.error();
        });
        layout.addView(button);
    }

    public void setAgainLoadListener(AgainLoadErrorListener listener) {
        this.listener = listener;
    }

    public void showError() {
        showError(DEFAULT_TEXT);
    }

    public void showError(String msg) {
        // textView exists only after getLayout() has built the panel, so this call must come
        // before setText.
        getLayout();
        textView.setText(msg == null ? DEFAULT_TEXT : msg);
        show();
    }
}
