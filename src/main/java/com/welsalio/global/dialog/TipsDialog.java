/*
 * Code-built dialog that keeps its own title, content and button views, so the fluent setters can
 * change text before or after show. The dialog is not cancelable, so its buttons are the only way
 * out. Without a ButtonClickListener each button just dismisses; once one is set, the matching
 * cancel or confirm callback runs instead and must call dismiss itself.
 */
package com.welsalio.global.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.app.api.interfaces.ButtonClickListener;

/**
 * 提示对话框：标题、内容和左右两个按钮（左 cancel，右 confirm），显示后仍可修改文字
 */
public class TipsDialog {

    private final AlertDialog dialog;
    private final TextView title;
    private final TextView content;
    private final Button cancelButton;
    private final Button confirmButton;
    private ButtonClickListener listener;

    public TipsDialog(Activity activity) {
        // The cast selects the private Context constructor instead of calling this one again.
        this((Context) activity);
    }

    public TipsDialog(View root) {
        this(root.getContext());
    }

    private TipsDialog(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        content = new TextView(context);
        content.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Width 0 with weight 1 on each button splits the row evenly between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(title);
        layout.addView(content);
        layout.addView(buttons);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.confirm();
            } else {
                dismiss();
            }
        });
        dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
    }

    public TipsDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public TipsDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public TipsDialog setButtonTitle(String cancel, String confirm) {
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        return this;
    }

    /**
     * Returns void, so it cannot be chained after the setters; passing null restores the
     * dismiss-only default.
     */
    public void setButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
