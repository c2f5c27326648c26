/*
 * Extends the library VideoView so that an optional VideoListener hears prepared, completion,
 * error, seek and full-screen changes, each after the superclass has handled them. The full-screen
 * overrides compare isFullScreen before and after the super call, so the listener hears only real
 * transitions. startWindow and stopWindow move mPlayerContainer between this view and a
 * FloatWindow created on first use, keeping mIsTinyScreen and the player state in step. While in
 * that window, windowShow and the hideWindowControls runnable fade the controller's BaseComponent
 * children in and out.
 */
package com.welsalio.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.app.dkplayer.util.Utils;
import com.welsalio.video_components.BaseComponent;
import com.welsalio.videoplayer.window.FloatWindow;

/**
 * The app's own additions to DKPlayer's VideoView: a listener for screen changes and player events,
 * the last known play progress, a pause that ignores the buffering state, and the floating small window.
 */
public class VideoView extends xyz.doikki.videoplayer.player.VideoView {

    public interface VideoListener {
        void onChangeScreen(boolean change);

        void onCompletion();

        void onError();

        void onPrepared();

        /**
         * The default delegates to VideoListenerHelper, whose body is empty, so implementers may
         * leave it out.
         */
        default void onSeekComplete() {
            VideoListenerHelper.onSeekComplete(this);
        }
    }

    private VideoListener videoListener;
    private FloatWindow floatWindow;
    /**
     * Held in a field so that removeCallbacks can cancel this same instance before a repost or
     * when the window closes.
     */
    private final Runnable hideWindowControls = () -> setWindowControlsVisible(false);

    public VideoView(@NonNull Context context) {
        super(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (videoListener != null) videoListener.onPrepared();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (videoListener != null) videoListener.onCompletion();
    }

    @Override
    public void onError() {
        super.onError();
        if (videoListener != null) videoListener.onError();
    }

    @Override
    public void seekTo(long pos) {
        super.seekTo(pos);
        // onSeekComplete fires right after the seek is requested, and only in a playback state; it
        // does not wait for the player to report the seek as done.
        if (videoListener != null && isInPlaybackState()) videoListener.onSeekComplete();
    }

    @Override
    public void startFullScreen() {
        boolean was = isFullScreen();
        super.startFullScreen();
        // Calling this while already in full screen, or when the superclass doesn't switch, gives
        // no callback.
        if (!was && isFullScreen() && videoListener != null) videoListener.onChangeScreen(true);
    }

    @Override
    public void stopFullScreen() {
        boolean was = isFullScreen();
        super.stopFullScreen();
        if (was && !isFullScreen() && videoListener != null) videoListener.onChangeScreen(false);
    }

    /**
     * Pauses whenever the player is in a playback state, also while it buffers; a paused player stays as it is.
     */
    public void forcePause() {
        // Skipping an already paused player avoids a second pause call and state change. Clearing
        // keep-screen-on lets the display sleep again.
        if (isInPlaybackState() && mCurrentPlayState != STATE_PAUSED) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    /**
     * The play position in ms; outside a playback state the last known one.
     */
    public long getVideoPlayProgress() {
        // Refreshing the cached mCurrentPosition lets the last value outlive the playback state,
        // for example after an error.
        if (isInPlaybackState()) mCurrentPosition = mMediaPlayer.getCurrentPosition();
        return mCurrentPosition;
    }

    public int getVideoPlayProgressSecond() {
        // Integer division truncates, so 59999 ms gives 59.
        return (int) (getVideoPlayProgress() / 1000);
    }

    /**
     * The position the next prepared media seeks to.
     */
    public void setmCurrentPosition(long position) {
        mCurrentPosition = position;
    }

    public String getPlayCoreName() {
        // Returns an empty string before a player core exists.
        return mMediaPlayer == null ? "" : mMediaPlayer.getClass().getSimpleName();
    }

    public static String playState2str(int state) {
        return Utils.playState2str(state);
    }

    public FloatWindow getWindow_2() {
        // Created once and reused for every later window.
        if (floatWindow == null) floatWindow = new FloatWindow(getContext());
        return floatWindow;
    }

    /**
     * Moves the player into a floating window of the given size.
     */
    public void startWindow(int width, int height, FloatWindow.OnGestureListener listener) {
        // The early return keeps a second call from removing the container again or adding the
        // window twice.
        if (mIsTinyScreen) return;
        // The container must leave this view before show adds it to the floating window, since a
        // view can have only one parent.
        removeView(mPlayerContainer);
        getWindow_2().show(mPlayerContainer, width, height, listener);
        mIsTinyScreen = true;
        setPlayerState(PLAYER_TINY_SCREEN);
    }

    public void stopWindow() {
        if (!mIsTinyScreen) return;
        // Drops any pending hide and hides at once, so no fade is left running after the controls
        // come back into this view.
        removeCallbacks(hideWindowControls);
        setWindowControlsVisible(false);
        getWindow_2().dismiss();
        // Re-added to fill this view; dismiss has already detached it from the floating window.
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIsTinyScreen = false;
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean isTinyScreen() {
        return mIsTinyScreen;
    }

    /**
     * Shows the window's controls for a few seconds.
     */
    public void windowShow() {
        if (!mIsTinyScreen) return;
        removeCallbacks(hideWindowControls);
        setWindowControlsVisible(true);
        // Each call restarts the 4000 ms timer, so repeated calls keep the controls visible until
        // 4 s after the last one.
        postDelayed(hideWindowControls, 4000);
    }

    private void setWindowControlsVisible(boolean visible) {
        if (mVideoController == null) return;
        // One 300 ms animation instance is shared by every component that gets notified.
        Animation anim = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        anim.setDuration(300);
        for (int i = 0; i < mVideoController.getChildCount(); i++) {
            View child = mVideoController.getChildAt(i);
            // Only BaseComponent children are told; the controller's other children are left as
            // they are.
            if (child instanceof BaseComponent) ((BaseComponent) child).onWindowVisibilityChanged(visible, anim);
        }
    }
}
