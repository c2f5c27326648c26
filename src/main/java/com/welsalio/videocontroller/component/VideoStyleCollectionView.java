/*
 * An overlay layer for the player that shows a start button while the player is idle, a speed
 * badge, an auth layer and a tips dialog with watch and exit buttons. Each constructor inflates
 * the layout and wires the start button. That button allows playback over mobile data, then starts
 * the player through the ControlWrapper passed to attach(). onPlayStateChanged ties the start
 * button to the idle state. showAdvertTips() and clearAdvertTips() work as a pair: the first sets
 * the advertShowing flag and binds the dialog buttons, and the second resets the flag and unbinds
 * them. Button taps are forwarded to the AdvertisementButtonListener when one is set.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoStyleCollectionView extends FrameLayout implements IControlComponent {
    private ControlWrapper controlWrapper;

    public VideoStyleCollectionView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_style_collection, this, true);
        findViewById(R.id.start_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile-network flag is set on the VideoViewManager singleton, so it is
                // shared state outside this view. attach() must run before any click, because
                // controlWrapper is only assigned there.
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                controlWrapper.start();
            }
        });
    }

    public VideoStyleCollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.video_style_collection, this, true);
        findViewById(R.id.start_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                controlWrapper.start();
            }
        });
    }

    public VideoStyleCollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_style_collection, this, true);
        findViewById(R.id.start_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                controlWrapper.start();
            }
        });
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
        // The button is hidden first, so every state except STATE_IDLE leaves it hidden.
        findViewById(R.id.start_play).setVisibility(GONE);
        if (playState == VideoView.STATE_IDLE) {
            findViewById(R.id.start_play).setVisibility(VISIBLE);
        }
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

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

    }

    public void showAuthLayout() {
        findViewById(R.id.auth_layout).setVisibility(VISIBLE);
    }

    public void clearAuthLayout() {
        findViewById(R.id.auth_layout).setVisibility(GONE);
    }

    /**
     * Tracks whether the tips dialog is up. showAdvertTips() sets it, clearAdvertTips() clears it
     * and isVisibilityAd() reads it.
     */
    private boolean advertShowing = false;

    public void showAdvertTips() {
        advertShowing = true;
        findViewById(R.id.advert_tips_layout).setVisibility(VISIBLE);
        // An empty listener makes the tips layout clickable, so taps on it are consumed there and
        // do not pass to the views beneath.
        findViewById(R.id.advert_tips_layout).setOnClickListener((view) -> {
        });
        // The listeners are bound again on every call, so a repeated call simply replaces them.
        findViewById(R.id.exit_back).setOnClickListener((View v) -> {
            onExitClick(v);
        });
        findViewById(R.id.watch_button).setOnClickListener((View v) -> {
            onWatchClick(v);
        });
    }

    public void clearSpeedIcon() {
        findViewById(R.id.speed).setVisibility(View.GONE);
    }

    /**
     * The float is printed through string concatenation. For example, 1.5f gives "1.5 倍播放中" and 2f
     * gives "2.0 倍播放中".
     */
    public void showSpeedIcon(float speed) {
        TextView speedTips = ((TextView) findViewById(R.id.speed_text));
        speedTips.setText(speed + " 倍播放中");
        findViewById(R.id.speed).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the badge with whatever text it last held, either from the layout or from an earlier
     * showSpeedIcon(float) call.
     */
    public void showSpeedIcon() {
        findViewById(R.id.speed).setVisibility(View.VISIBLE);
    }

    public void setTipsText(String tip) {
        TextView tips = ((TextView) findViewById(R.id.watch_text));
        tips.setText(tip);
    }

    /**
     * Reads the flag rather than the view's visibility, so the result reflects only
     * showAdvertTips() and clearAdvertTips() calls.
     */
    public boolean isVisibilityAd() {
        return advertShowing;
    }

    /**
     * The tap is dropped when no listener has been set.
     */
    private void onWatchClick(View v) {
        if (advertisementButtonListener != null) {
            advertisementButtonListener.watch();
        }
    }

    private void onExitClick(View v) {
        if (advertisementButtonListener != null) {
            advertisementButtonListener.exit();
        }
    }

    /**
     * Also hides the start button, even while idle. onPlayStateChanged shows it again only on the
     * next change to STATE_IDLE.
     */
    public void clearAdvertTips() {
        advertShowing = false;
        findViewById(R.id.advert_tips_layout).setVisibility(GONE);
        findViewById(R.id.start_play).setVisibility(GONE);
        findViewById(R.id.advert_tips_layout).setOnClickListener(null);
        findViewById(R.id.exit_back).setOnClickListener(null);
        findViewById(R.id.watch_button).setOnClickListener(null);
    }

    public AdvertisementButtonListener advertisementButtonListener;

    public void setAdvertisementButtonListener(AdvertisementButtonListener advertisementButtonListener) {
        this.advertisementButtonListener = advertisementButtonListener;
    }

    /**
     * Callback for the dialog's watch and exit buttons. Each method fires only while
     * showAdvertTips() has the buttons bound.
     */
    public interface AdvertisementButtonListener {
        void watch();

        void exit();
    }
}
