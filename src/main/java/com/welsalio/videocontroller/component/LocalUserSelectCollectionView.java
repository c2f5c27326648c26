/*
 * Provides an overlay holding a single-column vertical list that is shown with one animation and
 * dismissed with another when the overlay itself is tapped. The list's adapter and items are
 * supplied from outside through `getCollectionListRv`. `show` installs the click listener that
 * calls `clear`, and `clear` removes it again. Every player callback from the controller is empty,
 * so visibility changes only through `show` and `clear`.
 */
package com.welsalio.videocontroller.component;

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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class LocalUserSelectCollectionView extends FrameLayout implements IControlComponent {
    //控制器
    private ControlWrapper controlWrapper;



    //动画
    Animation showAnimation;

    /**
     * Played by `clear` while the overlay is hidden. Both animations are loaded once per instance
     * and reused on every show and hide.
     */
    Animation hideAnimation;

    /**
     * The list is created by the inflated layout. Callers fill it through `getCollectionListRv`.
     */
    private RecyclerView collectionRv;

    public LocalUserSelectCollectionView(@NonNull Context context) {
        super(context);
        setVisibility(View.GONE);
        //初始化动画
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        //加载布局代码 dkplayer_layout_local_select_collection_view
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_select_collection_view, this, true);
        collectionRv = findViewById(R.id.collection_rv);
        // A staggered grid with one span behaves as a single vertical column.
        collectionRv.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL));


    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }


    @Override
    public View getView() {
        return this;
    }

    /**
     * Empty on purpose: unlike the title bar, this overlay does not react to its own visibility
     * changes.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    }


    /**
     * The controller's show and hide of its controls does not affect this overlay. It stays up
     * until tapped or cleared.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }


    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }


    /**
     * A tap anywhere on the overlay that its children do not consume dismisses it.
     */
    private void dismissOnClick(View view) {
        clear();
    }

    /**
     * 隐藏
     */
    public void clear() {
        // Dropping the click listener means a hidden overlay holds no dismissal handler. The
        // handler is installed again only by the next `show`.
        setVisibility(GONE);
        setOnClickListener(null);
        startAnimation(hideAnimation);
    }

    /**
     * Gives callers the list so they can set its adapter and handle item selection.
     */
    public RecyclerView getCollectionListRv() {
        return collectionRv;
    }

    /**
     * 展示
     */
    public void show() {
        // The animation is started before the view becomes visible, so the first visible frame is
        // already animated.
        startAnimation(showAnimation);
        setOnClickListener(view -> dismissOnClick(view));
        setVisibility(VISIBLE);
    }

    /**
     * Performs the same setup as the single-argument constructor, for inflation from XML.
     */
    public LocalUserSelectCollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        //初始化动画
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        //加载布局代码 dkplayer_layout_local_select_collection_view
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_select_collection_view, this, true);
        collectionRv = findViewById(R.id.collection_rv);
        collectionRv.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL));
    }

    /**
     * Performs the same setup as the other constructors, with a default style attribute.
     */
    public LocalUserSelectCollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        //初始化动画
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);
        //加载布局代码 dkplayer_layout_local_select_collection_view
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_select_collection_view, this, true);
        collectionRv = findViewById(R.id.collection_rv);
        collectionRv.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.VERTICAL));
    }
}
