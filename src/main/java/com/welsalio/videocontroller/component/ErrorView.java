/*
 * Extends DKPlayer's error screen with a feedback button styled like the retry button and a back
 * button in the top-left corner, both found by their ids. onPlayStateChanged forwards each
 * STATE_ERROR to the page's ErrorListener after the base class has updated its own view.
 * showError() and clear() let the page show or hide the screen directly.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * DKPlayer's error view (message and retry button status_btn) with a feedback button (feed_btn)
 * and a back button (error_back). The page hears each player error and taps on the message.
 */
public class ErrorView extends xyz.doikki.videocontroller.component.ErrorView {
    private ErrorListener errorListener;

    public interface ErrorListener {
        void error();
    }

    public interface ClickListener {
        void click();
    }

    public ErrorView(@NonNull Context context) {
        super(context);
        TextView retry = findViewById(R.id.status_btn);
        TextView feedback = new TextView(context);
        feedback.setId(R.id.feed_btn);
        feedback.setText("反馈");
        feedback.setTextColor(retry.getCurrentTextColor());
        // newDrawable gives the feedback button its own Drawable object built from the retry
        // background, rather than attaching one Drawable instance to two views.
        feedback.setBackground(retry.getBackground().getConstantState().newDrawable());
        feedback.setPadding(retry.getPaddingLeft(), retry.getPaddingTop(), retry.getPaddingRight(), retry.getPaddingBottom());
        ViewGroup column = (ViewGroup) retry.getParent();
        // The copy constructor gives the feedback button the retry button's size, margins and
        // weight in a separate params object, and addView appends it at the end of the same
        // column.
        column.addView(feedback, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) retry.getLayoutParams()));
        // The back button is added to the column's parent rather than the column, pinned top-start
        // with wrap-content size, so it sits in the corner instead of the centred stack.
        TextView back = new TextView(context);
        back.setId(R.id.error_back);
        back.setText("返回");
        back.setTextColor(retry.getCurrentTextColor());
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dkplayer_ic_action_arrow_back, 0, 0, 0);
        int padding = PlayerUtils.dp2px(context, 12);
        back.setPadding(padding, padding, padding, padding);
        ((ViewGroup) column.getParent()).addView(back, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * A tap on the message.
     */
    public void setClickListener(ClickListener listener) {
        findViewById(R.id.message).setOnClickListener(v -> listener.click());
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (playState == VideoView.STATE_ERROR && errorListener != null) errorListener.error();
    }

    public void showError() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void clear() {
        setVisibility(GONE);
    }
}
