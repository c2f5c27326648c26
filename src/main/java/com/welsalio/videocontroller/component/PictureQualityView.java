/*
 * Hidden panel holding a wrap layout and a RecyclerView. show() opens it with a fade-in, and
 * clear() closes it, as does a tap on the panel root that show() arms. None of the player
 * callbacks change it, so only show() and clear() move its visibility. The list's contents come
 * from whoever fetches it through getPictureList.
 */
package com.welsalio.videocontroller.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.videocontroller.R;
import com.welsalio.videocontroller.WarpLinearLayout;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

@SuppressLint("ViewConstructor")
public class PictureQualityView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;

    /**
     * Loaded once in the constructor and reused by every show() and clear().
     */
    Animation showAnimation;
    Animation hideAnimation;

    public PictureQualityView(@NonNull Context context) {
        this(context, null);
    }

    public PictureQualityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WarpLinearLayout collectionList;
    private RecyclerView pictureList;

    /**
     * The view is set GONE before inflation, so nothing of it appears until show() runs.
     */
    public PictureQualityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //控制View的隐藏
        this.setVisibility(GONE);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        //播放View的布局
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_picture_quality, this, true);
        collectionList = findViewById(R.id.collection_list);
        pictureList = findViewById(R.id.picture_list);
    }


    /**
     * Reached only through the listener show() installs. clear() removes that listener again, so
     * the hidden panel ignores taps.
     */
    private void onDismissClick(View view) {
        clear();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {


    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }


    /**
     * Setting the listener on the root means taps on child views that handle clicks themselves do
     * not dismiss the panel.
     */
    public void show() {
        startAnimation(showAnimation);
        setOnClickListener(view -> onDismissClick(view));
        this.setVisibility(VISIBLE);
    }

    public void clear() {
        this.setVisibility(GONE);
        this.setOnClickListener(null);
        startAnimation(hideAnimation);
    }

    /**
     * Hands out the list found after inflation so callers can fill it; this class sets no adapter
     * or items.
     */
    public RecyclerView getPictureList() {
        return pictureList;
    }
}
