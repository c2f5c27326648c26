package com.welsalio.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Base of the player overlays built in code: hidden until show(), with BaseComponent's no-op player callbacks.
 */
abstract class PanelView extends BaseComponent {

    PanelView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void clear() {
        setVisibility(GONE);
    }

    protected int dp(float dp) {
        return PlayerUtils.dp2px(getContext(), dp);
    }

    /**
     * A white text line, optionally with an id.
     */
    protected TextView text(String text, int id) {
        TextView view = new TextView(getContext());
        if (id != 0) view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), dp(8), dp(12), dp(8));
        return view;
    }

    /**
     * A vertical, centred column laid over the whole panel on a dark background.
     */
    protected LinearLayout column() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CC000000"));
        addView(layout, new LayoutParams(-1, -1));
        return layout;
    }
}
