/*
 * Drives an image-source picker overlay that sits in the activity's own layout. show() makes the
 * mask frame and the picker panel visible, plays the appearance animation and attaches click
 * listeners to the mask, the cancel text and the album item. clear() hides both views, plays the
 * end animation and removes those listeners, so the hidden views stop reacting to taps. Any click
 * first runs its handler, then always ends in clear(), so show() has to be called again each time
 * the picker is needed.
 */
package com.welsalio.app.utlis.user;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import downloader.R;

public class CheckImage {
    private FrameLayout frameLayout;
    private LinearLayout selectImageLayout;

    private TextView cancelText;
    /**
     * Optional callback. It may stay null, and the album click then only closes the picker.
     */
    private ImageButtonClickListener buttonClickListener;
    AppCompatActivity activity;

    /**
     * Looks up the views once from the activity's current content, so it must be built after the
     * activity's layout is set; otherwise show() and clear() fail on null views.
     */
    public CheckImage(AppCompatActivity activity) {
        this.activity = activity;

        /// 容器框
        frameLayout = activity.findViewById(R.id.layout);

        // 布局
        selectImageLayout = activity.findViewById(com.xiafantv.app.R.id.select_image_layout);

        // 取消按钮
        cancelText = activity.findViewById(com.xiafantv.app.R.id.select_image_cancel);
    }

    private void onMaskClick(View view) {
        clear();
    }

    private void onCancelClick(View view) {
        clear();
    }

    /**
     * The callback runs before clear(), so the listener is notified while the picker is still
     * shown.
     */
    private void onAlbumClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.album();
        }
        clear();
    }


    /**
     * Safe to call more than once; it sets views to GONE and replaces the listeners with null each
     * time. The album view is looked up again here rather than kept in a field.
     */
    public void clear() {
        frameLayout.setVisibility(View.GONE);
        Animation endAnimation = AnimationUtils.loadAnimation(activity, com.xiafantv.app.R.anim.anthology_end);
        selectImageLayout.setVisibility(View.GONE);
        selectImageLayout.startAnimation(endAnimation);

        // 取消
        frameLayout.setOnClickListener(null);

        // 取消按钮
        cancelText.setOnClickListener(null);

        // 来自相册
        activity.findViewById(com.xiafantv.app.R.id.album).setOnClickListener(null);
    }


    public void setButtonClickListener(ImageButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Listeners are attached here rather than in the constructor, so a click between clear() and
     * the next show() does nothing.
     */
    public void show() {
        /// 容器框
        frameLayout.setVisibility(View.VISIBLE);

        // 取消
        frameLayout.setOnClickListener(this::onMaskClick);

        // 布局
        selectImageLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, com.xiafantv.app.R.anim.anthology_appearance);
        selectImageLayout.startAnimation(animation);

        // 取消按钮
        cancelText.setOnClickListener(this::onCancelClick);

        // 来自相册
        activity.findViewById(com.xiafantv.app.R.id.album).setOnClickListener(this::onAlbumClick);
    }

    public interface ImageButtonClickListener {
        void album();
    }
}
