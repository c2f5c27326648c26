/*
 * Extends the gesture controller with a lock button and a loading spinner from its own layout, and
 * assembles the usual component set in addDefaultControlComponent. Play-state changes drive the
 * spinner and reset the lock. Player-state changes place the lock button and pad it around a
 * display cutout. In full screen, showing or hiding the controls also moves the lock button and,
 * while locked, the bottom progress of the LiveBroadVodControlView handed in through
 * setVodControlView. Back presses are absorbed while locked and otherwise leave full screen first.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class NewStandardVideoController extends GestureVideoController implements View.OnClickListener {

    protected ProgressBar loadingBar;
    protected ImageView lockButton;

    public NewStandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public NewStandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewStandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The title goes only to the TitleView. isLive picks the live or the on-demand bar and also
     * sets whether position changes are allowed: isLive true adds LiveControlView and calls
     * setCanChangePosition(false).
     */
    public void addDefaultControlComponent(String title, boolean isLive) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        addControlComponent(completeView, errorView, prepareView, titleView);
        if (isLive) {
            addControlComponent(new LiveControlView(getContext()));
        } else {
            addControlComponent(new VodControlView(getContext()));
        }
        addControlComponent(new GestureView(getContext()));
        setCanChangePosition(!isLive);
    }

    @Override
    protected int getLayoutId() {
        // initView looks up lock and loading in this layout, so both ids must exist in it.
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        lockButton = findViewById(R.id.lock);
        lockButton.setOnClickListener(this);
        loadingBar = findViewById(R.id.loading);
    }

    /**
     * Order matters: a locked player swallows the press and only reveals the controls with a hint,
     * so a locked full-screen player stays in full screen. Otherwise full screen is left, and its
     * result returned, before the default handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return super.onBackPressed();
    }

    /**
     * Repeats the locked branch of onBackPressed, including showing the controls and a toast. When
     * unlocked it returns false with no side effects, so callers can gate their own actions on it.
     */
    public boolean isLock() {
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The toggle goes through the wrapper; the button's look is updated afterwards in
        // onLockStateChanged, not here.
        if (v.getId() == R.id.lock) {
            mControlWrapper.toggleLockState();
        }
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        // Selected state mirrors the lock flag, and each change shows a short toast naming the new
        // state.
        if (isLocked) {
            lockButton.setSelected(true);
            Toast.makeText(getContext(), R.string.dkplayer_locked, Toast.LENGTH_SHORT).show();
        } else {
            lockButton.setSelected(false);
            Toast.makeText(getContext(), R.string.dkplayer_unlocked, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The lock's selected state is cleared only on STATE_IDLE and STATE_PLAYBACK_COMPLETED. The
        // loading bar is visible only for STATE_PREPARING and STATE_BUFFERING and is hidden for the
        // other listed states.
        switch (playState) {
            case VideoView.STATE_IDLE:
                lockButton.setSelected(false);
                loadingBar.setVisibility(View.GONE);
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
                loadingBar.setVisibility(GONE);
                break;
            // Completion also hides the lock button outright. Only a later full-screen player
            // state or a full-screen show of the controls makes it visible again.
            case VideoView.STATE_PLAYBACK_COMPLETED:
                loadingBar.setVisibility(GONE);
                lockButton.setVisibility(GONE);
                lockButton.setSelected(false);
                break;
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                loadingBar.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        switch (playerState) {
            // The layout params are reset to fill the parent. The lock button is hidden here and
            // shown on PLAYER_FULL_SCREEN only while the controls are showing.
            case VideoView.PLAYER_NORMAL:
                this.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                ));
                lockButton.setVisibility(View.GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                if (isShowing()) {
                    lockButton.setVisibility(View.VISIBLE);
                } else {
                    lockButton.setVisibility(View.GONE);
                }
                break;
        }
        // 有刘海屏时按屏幕方向调整锁定按钮的边距
        if (mActivity != null && hasCutout()) {
            int orientation = mActivity.getRequestedOrientation();
            int margin = PlayerUtils.dp2px(getContext(), 24.0F);
            int cutoutHeight = getCutoutHeight();
            if (orientation == 1) {
                ((FrameLayout.LayoutParams) lockButton.getLayoutParams()).setMargins(margin, 0, margin, 0);
            } else if (orientation == 0) {
                FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
                int landscapeMargin = margin + cutoutHeight;
                lockParams.setMargins(landscapeMargin, 0, landscapeMargin, 0);
            } else if (orientation == 8) {
                ((FrameLayout.LayoutParams) lockButton.getLayoutParams()).setMargins(margin, 0, margin, 0);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Nothing happens outside full screen, so there the lock button follows only the
        // play-state and player-state handlers.
        if (mControlWrapper.isFullScreen()) {
            if (isVisible) {
                // The GONE check keeps an already visible button from replaying the show
                // animation. The bottom progress is shown only when locked and only inside the
                // anim branch, so a null anim leaves it unchanged.
                if (lockButton.getVisibility() == GONE) {
                    lockButton.setVisibility(VISIBLE);
                    if (anim != null) {
                        lockButton.startAnimation(anim);
                        if (mIsLocked) {
                            vodControlView.getmBottomProgress().setVisibility(VISIBLE);
                            vodControlView.getmBottomProgress().startAnimation(anim);
                        }
                    }
                }
            } else {
                // Hiding always drops both the lock button and the bottom progress. Because this
                // dereferences vodControlView, setVodControlView must be called before the
                // controls hide in full screen.
                lockButton.setVisibility(GONE);
                vodControlView.getmBottomProgress().setVisibility(GONE);
                if (anim != null) {
                    lockButton.startAnimation(anim);
                    if (mIsLocked) {
                        vodControlView.getmBottomProgress().startAnimation(anim);
                    }
                }
            }
        }
    }


   /**
    * Set only through setVodControlView; the VodControlView added by addDefaultControlComponent
    * does not fill it.
    */
   private LiveBroadVodControlView vodControlView;

    public void setVodControlView(LiveBroadVodControlView view){
        this.vodControlView = view;
    }

}
