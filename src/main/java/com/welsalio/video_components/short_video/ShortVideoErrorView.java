/*
 * Shows an error message with a reuse button and a feedback button for a short video. Each button
 * forwards to OnButtonClickListener: reuse goes to onClick and feedback goes to onFeedback.
 * setReuseButtonShow lets callers hide the reuse action.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

public class ShortVideoErrorView extends BaseComponent {

    private OnButtonClickListener buttonClickListener;

    public ShortVideoErrorView(@NonNull Context context) {
        super(context);
    }

    /**
     * A click with no listener set is ignored, and the same holds for feedback.
     */
    private void onReuseClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick();
        }
    }

    private void onFeedbackClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onFeedback();
        }
    }

    @Override
    public void initView() {
        // dismiss() is called when the view is initialized, before the buttons get their handlers.
        dismiss();
        findViewById(R.id.reuse_button).setOnClickListener(this::onReuseClick);
        findViewById(R.id.feedback).setOnClickListener(this::onFeedbackClick);
    }

    public void setErrorMessage(String message) {
        TextView errorMessage = (TextView)findViewById(butterknife.R.id.title);
        errorMessage.setText(message);
    }

    public interface OnButtonClickListener {
        void onClick();
        void onFeedback();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void setReuseButtonShow(boolean isShow) {
        findViewById(R.id.reuse_button).setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_video_error_view;
    }
}
