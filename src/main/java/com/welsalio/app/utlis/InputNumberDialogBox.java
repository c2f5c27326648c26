/*
 * Builds a one-field input dialog in code, set up through chained setters and then shown. A submit
 * click with non-blank text sends the trimmed text to the listener and marks the dialog as
 * submitted; a dismissal without that mark reports clear() instead. show() resets the mark and
 * empties the field, so one instance can be used again.
 */
package com.welsalio.app.utlis;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog asking for one value (a room number): title, explanation, input and submit. Closing it
 * without submitting reports clear().
 */
public class InputNumberDialogBox {
    private final AlertDialog dialog;
    private final TextView title;
    private final TextView content;
    private final EditText input;
    private final Button submit;
    private InputNumberSubmitClickListener listener;
    /**
     * Set by a non-blank submit and read by the dismiss listener to choose between reporting
     * submit and clear.
     */
    private boolean submitted;

    public interface InputNumberSubmitClickListener {
        void clear();

        void submit(String value);
    }

    public InputNumberDialogBox(View root) {
        Context context = root.getContext();
        // 16 dp turned into pixels for the current density; at density 3 that is 48 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        content = new TextView(context);
        content.setPadding(0, padding, 0, padding);
        input = new EditText(context);
        submit = new Button(context);
        layout.addView(title);
        layout.addView(content);
        layout.addView(input);
        layout.addView(submit);
        dialog = new AlertDialog.Builder(context).setView(layout).create();
        // Blank or whitespace-only input is ignored and the dialog stays open; a valid submit does
        // not close it either, so closing is left to a dismiss() call.
        submit.setOnClickListener(v -> {
            String value = input.getText().toString().trim();
            if (value.isEmpty()) return;
            submitted = true;
            if (listener != null) listener.submit(value);
        });
        // Runs on every dismissal, including back, an outside touch and dismiss(); after a submit
        // it stays silent, so closing a submitted dialog does not also report clear().
        dialog.setOnDismissListener(d -> {
            if (!submitted && listener != null) listener.clear();
        });
    }

    public InputNumberDialogBox setTitle(String text) {
        title.setText(text);
        return this;
    }

    public InputNumberDialogBox setContent(String text) {
        content.setText(text);
        return this;
    }

    public InputNumberDialogBox setHint(String text) {
        input.setHint(text);
        return this;
    }

    public InputNumberDialogBox setSubmitText(String text) {
        submit.setText(text);
        return this;
    }

    /**
     * Replaces any earlier input filters with a single limit of size characters.
     */
    public InputNumberDialogBox setInputSize(int size) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
        return this;
    }

    public InputNumberDialogBox setInputType(int type) {
        input.setInputType(type);
        return this;
    }

    public InputNumberDialogBox setClickListener(InputNumberSubmitClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        // Resetting here lets a reused dialog report clear() again if it is closed without a new
        // submit.
        submitted = false;
        input.setText("");
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
