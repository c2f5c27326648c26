/*
 * A panel that starts hidden, fades in to show a selection list and closes when the user taps
 * anywhere on the panel itself. Each constructor hides the view, loads the fade-in and fade-out
 * animations and inflates the layout. It then keeps the two list containers, which callers fill
 * through the getters. show() and clear() work as a pair: show() installs the dismiss listener and
 * reveals the panel, and clear() removes that listener and hides the panel. The player callbacks
 * are empty, so the panel changes only through these explicit calls and never through playback
 * state.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.videocontroller.R;
import com.welsalio.videocontroller.WarpLinearLayout;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class UserSelectCollectionView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;
    Animation showAnimation;
    Animation hideAnimation;
    //选集列表
    private WarpLinearLayout collectionList;
    private RecyclerView collectionListRv;

    public UserSelectCollectionView(@NonNull Context context) {
        super(context);
        // The view starts as GONE, so nothing appears until show() is called. The same setup is
        // repeated in all three constructors, so a change to one must be copied to the others.
        setVisibility(GONE);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        // With attachToRoot set to true, the layout becomes a child of this FrameLayout, which is
        // why findViewById on this view finds the list containers on the next lines.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_select_collection_view, this, true);
        collectionList = findViewById(R.id.collection_list);
        collectionListRv = findViewById(R.id.collection_rv);
    }

    public UserSelectCollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_select_collection_view, this, true);
        collectionList = findViewById(R.id.collection_list);
        collectionListRv = findViewById(R.id.collection_rv);
    }

    public UserSelectCollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_select_collection_view, this, true);
        collectionList = findViewById(R.id.collection_list);
        collectionListRv = findViewById(R.id.collection_rv);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;

    }

    /**
     * Runs from the listener that show() puts on the panel itself. Taps that a clickable child
     * consumes never reach it.
     */
    private void onOutsideClick(View view) {
        clear();
    }

    /**
     * Hides the panel and drops the click listener, so a hidden panel stops reacting to taps.
     * show() installs the listener again each time.
     */
    public void clear() {
        setVisibility(GONE);
        setOnClickListener(null);
        this.startAnimation(hideAnimation);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

    }

    public WarpLinearLayout getCollectionList() {
        return collectionList;
    }

    public RecyclerView getCollectionListRv() {
        return collectionListRv;
    }

    /**
     * Changes only the inner collection_sc child and not the panel, so the list area can be hidden
     * while the panel stays visible.
     */
    public void setShow(int visibility) {
        this.findViewById(R.id.collection_sc).setVisibility(visibility);
    }

    /**
     * The name is appended to a fixed label. A null name shows up as the text "null" because of
     * string concatenation.
     */
    public void setSources(String name) {
        ((TextView) this.findViewById(R.id.sources_name)).setText("当前路线：" + name);
    }

    /**
     * Starts the fade-in, then makes the view VISIBLE. It also sends any tap on the panel's own
     * surface to clear().
     */
    public void show() {
        this.startAnimation(showAnimation);
        this.setOnClickListener((view) -> {
            onOutsideClick(view);
        });
        setVisibility(VISIBLE);
    }
}
