/*
 * Drives the bottom control bar of a video player: two sets of play button, seek bar and time
 * labels (portrait and landscape) plus a thin bottom progress bar. Player callbacks such as
 * onPlayStateChanged, onPlayerStateChanged and setProgress push state into the widgets. Every
 * update writes both sets, so whichever one onVisibilityChanged shows is current. User taps and
 * drags go back through the attached ControlWrapper and are also reported to
 * GlobalMonitoringListener, whose operation flag can block play toggles and seeks. The enabled
 * flag, isTrackingTouch and seekPosition are shared by these handlers, and attach must run before
 * any callback that reads controlWrapper.
 */
package com.welsalio.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.GlobalMonitoringListener;
import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 点播底部控制条，包含：全屏切换按钮，播放按钮，时间，进度条，时长
 */
public class LiveBroadVodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final int ANIMATION_DURATION = 200;

    /**
     * Set by attach and then used by the click, seek, progress and visibility handlers with no
     * null check, so the component must be attached before they run.
     */
    protected ControlWrapper controlWrapper;

    /**
     * Master switch set by setEnable. When it is false, clicks, seek tracking, container
     * visibility changes and the visible part of STATE_PLAYING handling return early.
     */
    private boolean enabled = true;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * returns at once, so player updates do not move the thumb under the user's finger.
     */
    private boolean isTrackingTouch;

    private boolean isSeekBarEnabled = false;

    /**
     * Read only in the STATE_PLAYING branch to choose between the bottom container and the thin
     * progress bar. It starts as true.
     */
    private boolean bottomProgressShown = true;

    private ImageView fullscreenButton;

    private LinearLayout bottomContainer;

    private ProgressBar bottomProgressBar;

    /**
     * Portrait controls, shown when the controller is not fullscreen. Their values are written
     * together with the landscape set.
     */
    private LinearLayout verticalContainer;

    private SeekBar verticalSeekBar;

    private TextView verticalTotalTime, verticalCurrTime;

    private ImageView verticalPlayButton;

    /**
     * Landscape controls, shown in fullscreen by onVisibilityChanged(View, int).
     */
    private LinearLayout horizontalContainer;

    private SeekBar horizontalSeekBar;

    private TextView horizontalTotalTime, horizontalCurrTime;

    private ImageView horizontalPlayButton;

    /**
     * Inflates the layout from getLayoutId() into this view, then looks up and wires every widget.
     * The layout must contain every id used here, because each lookup is dereferenced at once.
     */
    public LiveBroadVodControlView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViewById(R.id.synchronization).setOnClickListener(this::onSynchronizationClick);
        findViewById(R.id.next_collection).setOnClickListener(this::onNextClick);
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomProgressBar = findViewById(R.id.bottom_progress);

        verticalContainer = findViewById(R.id.verticalScreen);
        verticalSeekBar = findViewById(R.id.seekBar_v);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        verticalTotalTime = findViewById(R.id.total_time_v);
        verticalCurrTime = findViewById(R.id.curr_time_v);
        verticalPlayButton = findViewById(R.id.iv_play_v);
        verticalPlayButton.setOnClickListener(this);

        final LinearLayout seekLayoutV = findViewById(R.id.v_seek_bar_layout);

        // 扩大进度条的触摸区域：在进度条上下50像素内的触摸都转给进度条
        seekLayoutV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The hit rectangle is rebuilt on every event, so changes to the seek bar's
                // position or size in the layout are picked up.
                Rect seekRect = new Rect();
                verticalSeekBar.getHitRect(seekRect);
                // Example: with a hit rect from top 100 to bottom 140, touches with y from 50 to
                // 190 are forwarded. Anything outside returns false so the layout does not consume
                // it.
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50))
                    return false;
                // The forwarded event always uses the bar's vertical middle, so the vertical
                // offset of the finger never affects the seek.
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                // The x value is made relative to the bar's left edge and clamped to its width.
                // Example: with left 40 and width 600, a touch at 20 becomes 0, at 340 becomes
                // 300, and at 700 becomes 600.
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                // Returning the seek bar's result lets the layout claim the gesture exactly when
                // the bar handles it. Later moves and the release then keep arriving here.
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return verticalSeekBar.onTouchEvent(me);
            }
        });

        horizontalContainer = findViewById(R.id.horizontalScreen);
        horizontalSeekBar = findViewById(R.id.seekBar_h);
        horizontalSeekBar.setOnSeekBarChangeListener(this);
        horizontalTotalTime = findViewById(R.id.total_time_h);
        horizontalCurrTime = findViewById(R.id.curr_time_h);
        horizontalPlayButton = findViewById(R.id.iv_play_h);
        horizontalPlayButton.setOnClickListener(this);

        LinearLayout seekLayoutH = findViewById(R.id.seek_bar_layout);

        // Same forwarding as the portrait layout, applied to the landscape seek bar and its
        // surrounding layout.
        seekLayoutH.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect seekRect = new Rect();
                horizontalSeekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50)) {
                    return false;
                }
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return horizontalSeekBar.onTouchEvent(me);
            }
        });
        // On API 22 and below both seek bars have their layout height overridden to WRAP_CONTENT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            verticalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            horizontalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Performs the same inflation and wiring as the one-argument constructor. The attribute set is
     * passed only to FrameLayout.
     */
    public LiveBroadVodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViewById(R.id.synchronization).setOnClickListener(this::onSynchronizationClick);
        findViewById(R.id.next_collection).setOnClickListener(this::onNextClick);
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomProgressBar = findViewById(R.id.bottom_progress);

        verticalContainer = findViewById(R.id.verticalScreen);
        verticalSeekBar = findViewById(R.id.seekBar_v);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        verticalTotalTime = findViewById(R.id.total_time_v);
        verticalCurrTime = findViewById(R.id.curr_time_v);
        verticalPlayButton = findViewById(R.id.iv_play_v);
        verticalPlayButton.setOnClickListener(this);

        final LinearLayout seekLayoutV = findViewById(R.id.v_seek_bar_layout);

        // 扩大进度条的触摸区域：在进度条上下50像素内的触摸都转给进度条
        seekLayoutV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect seekRect = new Rect();
                verticalSeekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50))
                    return false;
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return verticalSeekBar.onTouchEvent(me);
            }
        });

        horizontalContainer = findViewById(R.id.horizontalScreen);
        horizontalSeekBar = findViewById(R.id.seekBar_h);
        horizontalSeekBar.setOnSeekBarChangeListener(this);
        horizontalTotalTime = findViewById(R.id.total_time_h);
        horizontalCurrTime = findViewById(R.id.curr_time_h);
        horizontalPlayButton = findViewById(R.id.iv_play_h);
        horizontalPlayButton.setOnClickListener(this);

        LinearLayout seekLayoutH = findViewById(R.id.seek_bar_layout);

        seekLayoutH.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect seekRect = new Rect();
                horizontalSeekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50)) {
                    return false;
                }
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return horizontalSeekBar.onTouchEvent(me);
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            verticalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            horizontalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Same wiring as the other constructors. The attributes and default style are passed only to
     * FrameLayout.
     */
    public LiveBroadVodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViewById(R.id.synchronization).setOnClickListener(this::onSynchronizationClick);
        findViewById(R.id.next_collection).setOnClickListener(this::onNextClick);
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomProgressBar = findViewById(R.id.bottom_progress);

        verticalContainer = findViewById(R.id.verticalScreen);
        verticalSeekBar = findViewById(R.id.seekBar_v);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        verticalTotalTime = findViewById(R.id.total_time_v);
        verticalCurrTime = findViewById(R.id.curr_time_v);
        verticalPlayButton = findViewById(R.id.iv_play_v);
        verticalPlayButton.setOnClickListener(this);

        final LinearLayout seekLayoutV = findViewById(R.id.v_seek_bar_layout);

        // 扩大进度条的触摸区域：在进度条上下50像素内的触摸都转给进度条
        seekLayoutV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect seekRect = new Rect();
                verticalSeekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50))
                    return false;
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return verticalSeekBar.onTouchEvent(me);
            }
        });

        horizontalContainer = findViewById(R.id.horizontalScreen);
        horizontalSeekBar = findViewById(R.id.seekBar_h);
        horizontalSeekBar.setOnSeekBarChangeListener(this);
        horizontalTotalTime = findViewById(R.id.total_time_h);
        horizontalCurrTime = findViewById(R.id.curr_time_h);
        horizontalPlayButton = findViewById(R.id.iv_play_h);
        horizontalPlayButton.setOnClickListener(this);

        LinearLayout seekLayoutH = findViewById(R.id.seek_bar_layout);

        seekLayoutH.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Rect seekRect = new Rect();
                horizontalSeekBar.getHitRect(seekRect);
                if (event.getY() < (seekRect.top - 50) || event.getY() > (seekRect.bottom + 50)) {
                    return false;
                }
                float y = seekRect.top + seekRect.height() / 2;
                float left = seekRect.left;
                float x = event.getX() - left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }
                MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                return horizontalSeekBar.onTouchEvent(me);
            }
        });
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            verticalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            horizontalSeekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Handles the synchronization button. It does nothing when no IconButtonListener is set, and
     * it is not blocked by setEnable(false).
     */
    private void onSynchronizationClick(View view) {
        if (iconButtonListener != null)
            iconButtonListener.synchronization();
    }

    /**
     * Handles the next_collection button, with the same null check as the synchronization handler.
     */
    private void onNextClick(View view) {
        if (iconButtonListener != null)
            iconButtonListener.next();
    }

    /**
     * 绑定ControlWrapper，将ControlWrapper和控制器绑定
     *
     * @param controlWrapper 包装类
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Called from every constructor. A subclass that returns another layout must still provide
     * every id the constructors look up.
     */
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_live_vod_control_view;
    }

    /**
     * Exposes the thin bottom progress bar that setProgress and onPlayStateChanged update.
     */
    public ProgressBar getmBottomProgress() {
        return bottomProgressBar;
    }

    /**
     * True only when both play buttons are selected. onPlayStateChanged, plays and pauses set both
     * at once, so normally the two agree.
     */
    public boolean isPlay() {
        return horizontalPlayButton.isSelected() && verticalPlayButton.isSelected();
    }

    @Override
    public void onClick(View v) {
        // The enabled check covers both the fullscreen button and the play buttons.
        if (!enabled) return;
        int id = v.getId();
        if (id == R.id.fullscreen) {
            toggleFullScreen();
        } else if (id == R.id.iv_play_v || id == R.id.iv_play_h) {
            // While GlobalMonitoringListener.operation is true, play-button taps are dropped
            // before any state changes. The fullscreen button is not affected.
            if (GlobalMonitoringListener.operation)
                return;
            // A selected play button means playing. A tap on an unselected button is reported as
            // play, and a tap on a selected one as pause, before the player is toggled.
            boolean isSelected = v.isSelected();
            if (!isSelected)
                GlobalMonitoringListener.play();
            else
                GlobalMonitoringListener.pause();
            // The buttons' selection is not changed here. It follows later through
            // onPlayStateChanged when the player reports STATE_PLAYING or STATE_PAUSED.
            controlWrapper.togglePlay();
        }
    }

    /**
     * 根据是否全屏切换竖屏和横屏控制条
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // This is View's visibility hook, so it also runs when an ancestor's visibility changes.
        // It reads controlWrapper, so it relies on attach having run.
        if (!enabled) return;
        if (controlWrapper.isFullScreen()) {
            verticalContainer.setVisibility(GONE);
            horizontalContainer.setVisibility(VISIBLE);
        } else {
            horizontalContainer.setVisibility(GONE);
            verticalContainer.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onPlayStateChanged(int playState) {

        // STATE_ERROR, STATE_PREPARING, STATE_PREPARED and STATE_START_ABORT only hide the view.
        // STATE_IDLE and STATE_PLAYBACK_COMPLETED also reset every bar's progress and buffer to
        // zero. Any state not listed here is ignored.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                bottomProgressBar.setProgress(0);
                bottomProgressBar.setSecondaryProgress(0);
                verticalSeekBar.setProgress(0);
                verticalSeekBar.setSecondaryProgress(0);
                horizontalSeekBar.setProgress(0);
                horizontalSeekBar.setSecondaryProgress(0);
                break;
            case VideoView.STATE_PLAYING:
                // The container is hidden and progress polling started before the enabled check.
                // Even when disabled, the play buttons therefore show playing and progress keeps
                // updating, but the view's visibility is left alone.
                bottomContainer.setVisibility(GONE);
                controlWrapper.startProgress();
                verticalPlayButton.setSelected(true);
                horizontalPlayButton.setSelected(true);
                if (!enabled) return;
                // If the controller overlay is showing, the full container replaces the thin bar.
                // If it is hidden, only the thin bar shows. With bottomProgressShown false,
                // neither is made visible here.
                if (bottomProgressShown) {
                    if (controlWrapper.isShowing()) {
                        bottomProgressBar.setVisibility(GONE);
                        bottomContainer.setVisibility(VISIBLE);
                    } else {
                        bottomContainer.setVisibility(GONE);
                        bottomProgressBar.setVisibility(VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(GONE);
                }
                // The whole view becomes visible only on this path. The error, preparing,
                // prepared, abort, idle and completed states hide it.
                setVisibility(VISIBLE);
                break;
            // Only the selection changes. Progress bars and visibility keep their last values
            // while paused.
            case VideoView.STATE_PAUSED:
                verticalPlayButton.setSelected(false);
                horizontalPlayButton.setSelected(false);
                break;
            // Buffering can start or end while playing or paused, so the selection is read back
            // from the player instead of being forced.
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                verticalPlayButton.setSelected(controlWrapper.isPlaying());
                horizontalPlayButton.setSelected(controlWrapper.isPlaying());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            // PLAYER_NORMAL clears the fullscreen button's selection and PLAYER_FULL_SCREEN sets
            // it. Any other state leaves it unchanged, but the cutout padding is still updated.
            case VideoView.PLAYER_NORMAL:
                fullscreenButton.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                fullscreenButton.setSelected(true);
                break;
        }
        // Cutout padding is applied only when a hosting Activity is found and the device reports a
        // cutout. Orientations other than the three checked leave the existing padding as it is.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            // The cutout height is used as horizontal padding on the side the cutout occupies.
            // That is the left side in landscape and the right side in reverse landscape. Portrait
            // clears it.
            int cutoutWidth = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgressBar.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutWidth, 0, 0, 0);
                bottomProgressBar.setPadding(cutoutWidth, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutWidth, 0);
                bottomProgressBar.setPadding(0, 0, cutoutWidth, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Drops updates while the user drags, so the drag position and the labels set by
        // onProgressChanged are not overwritten.
        if (isTrackingTouch) return;
        if (verticalSeekBar == null || horizontalSeekBar == null) return;
        // The progress is reported to the listener on every accepted update, before any bar
        // changes.
        GlobalMonitoringListener.progress(duration, position);
        if (duration > 0) {
            // The vertical bar's max sets the scale for all three bars. Example: with max 1000,
            // duration 200000 and position 50000, pos is 250. The floating-point division avoids
            // integer truncation to 0.
            int pos = (int) (position * 1.0 / duration * verticalSeekBar.getMax());
            verticalSeekBar.setEnabled(true);
            verticalSeekBar.setProgress(pos);
            horizontalSeekBar.setEnabled(true);
            horizontalSeekBar.setProgress(pos);
            bottomProgressBar.setProgress(pos);
        } else {
            // A zero or negative duration disables both seek bars and leaves their progress
            // untouched. The buffer and time labels are still updated below.
            verticalSeekBar.setEnabled(false);
            horizontalSeekBar.setEnabled(false);
        }
        int percent = controlWrapper.getBufferedPercentage();
        if (percent >= 95) { //解决缓冲进度不能100%问题
            verticalSeekBar.setSecondaryProgress(verticalSeekBar.getMax());
            horizontalSeekBar.setSecondaryProgress(horizontalSeekBar.getMax());
            bottomProgressBar.setSecondaryProgress(bottomProgressBar.getMax());
        } else {
            // The buffer percentage is multiplied by 10. Example: 40 percent gives a secondary
            // progress of 400, which is 40 percent of a max of 1000.
            verticalSeekBar.setSecondaryProgress(percent * 10);
            horizontalSeekBar.setSecondaryProgress(percent * 10);
            bottomProgressBar.setSecondaryProgress(percent * 10);
        }

        // Both label sets always get the same text, so switching between portrait and landscape
        // shows current times.
        verticalTotalTime.setText(PlayerUtils.stringForTime(duration));
        horizontalTotalTime.setText(PlayerUtils.stringForTime(duration));
        verticalCurrTime.setText(PlayerUtils.stringForTime(position));
        horizontalCurrTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bottom container and unlocking shows it. No animation is used, and the
        // call is ignored while disabled.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!enabled) return;
        // The seek target starts as the current position. A press that produces no user progress
        // change then seeks to where playback already is.
        isTrackingTouch = true;
        seekPosition = controlWrapper.getCurrentPosition();
        // Polling and auto fade-out are paused so that setProgress updates and the overlay hiding
        // do not interrupt the drag.
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!enabled) return;
        // The seek is skipped while GlobalMonitoringListener.operation is set. Tracking still
        // ends, progress and fade-out restart, and seekPosition is still reported.
        if (!GlobalMonitoringListener.operation)
            controlWrapper.seekTo((int) seekPosition);
        isTrackingTouch = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
        GlobalMonitoringListener.clickProgressBar(seekPosition);
    }

    /**
     * Target position of the current drag. It is seeded in onStartTrackingTouch, overwritten by
     * user progress changes, and read in onStopTrackingTouch.
     */
    long seekPosition;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress arrive with fromUser false and are ignored, so only drags
        // move seekPosition.
        if (!fromUser) {
            return;
        }
        long duration = controlWrapper.getDuration();
        // Long arithmetic keeps duration * progress from overflowing. Example: duration 200000,
        // progress 250 and max 1000 give 50000. The vertical bar's max is used for drags on either
        // bar.
        long newPosition = (duration * progress) / verticalSeekBar.getMax();
        seekPosition = newPosition;
        if (verticalCurrTime != null)
            verticalCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        if (horizontalCurrTime != null)
            horizontalCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    /**
     * 显示或隐藏底部进度条
     *
     * @param isShow 是否显示
     */
    public void showBottomProgress(boolean isShow) {
        // Read only when the play state next changes to STATE_PLAYING. It does not change what is
        // shown now.
        bottomProgressShown = isShow;
    }

    /**
     * Controller show/hide hook. Only the bottom container is switched, and the given animation,
     * if any, runs on it after the visibility change in both directions.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (!enabled) return;
        if (isVisible) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
        } else {
            bottomContainer.setVisibility(View.GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
        }
    }

    /**
     * Sets both play buttons to the paused look without touching the player. isPlay then returns
     * false.
     */
    public void pauses() {
        verticalPlayButton.setSelected(false);
        horizontalPlayButton.setSelected(false);
    }

    /**
     * Sets both play buttons to the playing look without touching the player. isPlay then returns
     * true.
     */
    public void plays() {
        verticalPlayButton.setSelected(true);
        horizontalPlayButton.setSelected(true);
    }

    public void stopFullScreen() {
        // Forces portrait on the Activity found from the context, then tells the controller to
        // leave fullscreen. The Activity lookup result is used without a null check.
        PlayerUtils.scanForActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controlWrapper.stopFullScreen();
    }

    public void toggleFullScreen() {
        // Leaves the choice between entering and leaving fullscreen to the controller, giving it
        // the hosting Activity. The fullscreen button's selection is updated later by
        // onPlayerStateChanged.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);

    }

    /**
     * Receives taps on the synchronization and next_collection buttons. These taps are not blocked
     * by setEnable(false).
     */
    public interface IconButtonListener {

        void synchronization();

        void next();

    }

    /**
     * Optional receiver for those taps. While it is null, the two buttons do nothing.
     */
    private IconButtonListener iconButtonListener;

    public void setIconButtonListener(IconButtonListener iconButtonListener) {
        this.iconButtonListener = iconButtonListener;
    }

    /**
     * Shows the next_collection button when true and removes it from layout with GONE when false.
     */
    public void setNextButton(boolean bool) {
        if (bool)
            findViewById(R.id.next_collection).setVisibility(VISIBLE);
        else
            findViewById(R.id.next_collection).setVisibility(GONE);
    }

    /**
     * Disabling hides the whole view. Enabling shows it again at once, whatever the current play
     * state is.
     */
    public void setEnable(boolean b) {
        enabled = b;
        if (enabled) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
