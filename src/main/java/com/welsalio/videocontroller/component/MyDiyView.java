/*
 * Adds a skip intro/ending toggle right after the hzh view of the inherited options layout.
 * enableSkip marks it selected and pink, or unselected and white, and setOnOperationListener
 * routes its taps to the page with the skip id.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

/**
 * The play page's options panel: the local options plus the skip intro/ending switch, whose taps
 * go to the page.
 */
public class MyDiyView extends MyLocalDiyView {
    private final static int selectedColor = Color.parseColor("#f66695");
    private final TextView skip;

    public interface OnOperationListener {
        void click(int buttonId);
    }

    public MyDiyView(@NonNull Context context) {
        super(context);
        TextView hzh = findViewById(R.id.hzh);
        skip = new TextView(context);
        skip.setId(R.id.skip);
        skip.setText("跳过片头片尾");
        skip.setTextColor(Color.WHITE);
        // Copying hzh's padding lines the new item up with its neighbours.
        skip.setPadding(hzh.getPaddingLeft(), hzh.getPaddingTop(), hzh.getPaddingRight(), hzh.getPaddingBottom());
        ViewGroup parent = (ViewGroup) hzh.getParent();
        parent.addView(skip, parent.indexOfChild(hzh) + 1);
    }

    public void enableSkip(boolean enable) {
        skip.setSelected(enable);
        skip.setTextColor(enable ? selectedColor : Color.WHITE);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        // Each call replaces the previous tap handler; the view changes colour only when
        // enableSkip is called, not on the tap itself.
        skip.setOnClickListener(v -> listener.click(R.id.skip));
    }
}
