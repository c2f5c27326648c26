/*
 * Bottom control bar for watch-together playback, with play and pause, a full-screen toggle, a
 * seek bar with time labels and a thin progress bar. Two copies of the controls exist, one shown
 * in portrait and one in full screen, and the View visibility callback picks which copy is
 * visible. setProgress writes the same position to both copies, and the player state callbacks
 * mirror playback into the buttons and bars. A member who is not the room owner and has isFollow
 * set cannot play, pause or seek; dragging only moves the thumb.
 */
package com.welsalio.socket.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.socket.together.TogetherActivity;
import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

public class TogtherVodController extends BaseComponent implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBarVertical, seekBarHorizontal;
    private ImageView playButtonVertical, fullScreenButton, playButtonHorizontal;
    private TextView totalTimeVertical, currTimeVertical, totalTimeHorizontal, currTimeHorizontal;
    private LinearLayout bottomContainer, verticalScreenLayout, horizontalScreenLayout;
    private ProgressBar bottomProgress;
    /**
     * True while the user drags a seek bar; setProgress returns early so player ticks don't move
     * the thumb under the finger.
     */
    private boolean dragging;

    /**
     * When false, entering STATE_PLAYING keeps the bottom container hidden even while the
     * controller is showing.
     */
    private boolean bottomControlsEnabled = true;

    /**
     * Supplies the isHomeowner and isFollow flags, which are read fresh on every click and every
     * release of a seek bar.
     */
    private TogetherActivity togetherActivity;

    public TogtherVodController(TogetherActivity activity) {
        super(activity);
        this.togetherActivity = activity;
    }

    @Override
    public void initView() {
        // Starts hidden; only STATE_PLAYING makes it visible.
        setVisibility(GONE);
        fullScreenButton = findViewById(R.id.fullscreen);
        fullScreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        bottomProgress = findViewById(R.id.bottom_progress);

        verticalScreenLayout = findViewById(R.id.verticalScreen);
        seekBarVertical = findViewById(R.id.seekBar_v);
        seekBarVertical.setOnSeekBarChangeListener(this);
        totalTimeVertical = findViewById(R.id.total_time_v);
        currTimeVertical = findViewById(R.id.curr_time_v);
        playButtonVertical = findViewById(R.id.iv_play_v);
        playButtonVertical.setOnClickListener(this);
        LinearLayout playSeekBarVertical = findViewById(R.id.v_seek_bar_layout);
        // Widens the seek bar's touch area. Moves more than 50 px above or below its hit rect are
        // passed on, but UP and CANCEL always go through so a drag that leaves the band still
        // ends. Accepted events are rebuilt at the bar's vertical centre with x clamped to its
        // width.
        playSeekBarVertical.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                seekBarVertical.getHitRect(rect);//获得seekbar的范围
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                        && (event.getY() < rect.top - 50 || event.getY() > rect.bottom + 50)) {//扩大seekBarVertical的touch范围
                    return false;
                }
                float y = rect.top + rect.height() / 2;//控制点击seekbar的y轴范围
                // x becomes relative to the bar's left edge and is clamped to [0, width]; with
                // left 40 and width 600, a touch at x 20 gives 0 and one at x 700 gives 600.
                float offset = event.getX() - rect.left;
                if (offset < 0) {
                    offset = 0;
                } else if (offset > rect.width()) {
                    offset = rect.width();
                }
                MotionEvent changedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), offset, y, event.getMetaState()
                );
                return seekBarVertical.onTouchEvent(changedEvent);
            }
        });

        horizontalScreenLayout = findViewById(R.id.horizontalScreen);
        seekBarHorizontal = findViewById(R.id.seekBar_h);
        seekBarHorizontal.setOnSeekBarChangeListener(this);
        totalTimeHorizontal = findViewById(R.id.total_time_h);
        currTimeHorizontal = findViewById(R.id.curr_time_h);
        playButtonHorizontal = findViewById(R.id.iv_play_h);
        playButtonHorizontal.setOnClickListener(this);
        LinearLayout playSeekBarHorizontal = findViewById(R.id.seek_bar_layout);
        // Same widened touch area and coordinate rewrite as the portrait bar, applied to the
        // full-screen bar.
        playSeekBarHorizontal.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                seekBarHorizontal.getHitRect(rect);//获得seekBarHorizontal的范围
                int action = event.getActionMasked();
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                        && (event.getY() < rect.top - 50 || event.getY() > rect.bottom + 50)) {//扩大seekBarHorizontal的touch范围
                    return false;
                }
                float y = rect.top + rect.height() / 2;//控制点击seekbar的y轴范围
                float offset = event.getX() - rect.left;
                if (offset < 0) {
                    offset = 0;
                } else if (offset > rect.width()) {
                    offset = rect.width();
                }
                MotionEvent changedEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), offset, y, event.getMetaState()
                );
                return seekBarHorizontal.onTouchEvent(changedEvent);
            }
        });

        // On API 22 and below, both seek bar heights are forced to WRAP_CONTENT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBarVertical.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            seekBarHorizontal.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            controlWrapper.toggleFullScreen(activity);
        } else if (id == R.id.iv_play_v || id == R.id.iv_play_h) {
            // Play and pause are blocked only when the member is not the owner and is following;
            // the owner, and members who are not following, can always toggle.
            if (!togetherActivity.isHomeowner && togetherActivity.isFollow) {
                return;
            }
            controlWrapper.togglePlay();
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bottom container and unlocking shows it, both without animation.
        onVisibilityChanged(!isLocked, null);
    }


    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                // The container is hidden first and shown again only if bottom controls are
                // enabled and the controller is currently showing; showing it also hides the thin
                // progress bar.
                bottomContainer.setVisibility(GONE);
                controlWrapper.startProgress();
                playButtonVertical.setSelected(true);
                playButtonHorizontal.setSelected(true);
                if (bottomControlsEnabled) {
                    if (controlWrapper.isShowing()) {
                        bottomProgress.setVisibility(View.GONE);
                        bottomContainer.setVisibility(View.VISIBLE);
                    } else {
                        bottomContainer.setVisibility(View.GONE);
                    }
                } else {
                    bottomContainer.setVisibility(View.GONE);
                }
                setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                playButtonVertical.setSelected(false);
                playButtonHorizontal.setSelected(false);
                break;
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                // While buffering, the buttons reflect whether the player still reports itself as
                // playing.
                playButtonVertical.setSelected(controlWrapper.isPlaying());
                playButtonHorizontal.setSelected(controlWrapper.isPlaying());
                break;
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Hides the bar and clears the primary and secondary progress of all three bars,
                // so the next video starts from empty.
                setVisibility(GONE);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);
                seekBarVertical.setProgress(0);
                seekBarVertical.setSecondaryProgress(0);
                seekBarHorizontal.setProgress(0);
                seekBarHorizontal.setSecondaryProgress(0);
                break;
            default:
                break;

        }
    }

    /**
     * Marks the full-screen button selected when in full screen. On a device with a cutout, it
     * then pads the bottom bars on the cutout side: left in landscape, right in reverse landscape
     * and none in portrait. Other orientations keep their current padding.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                fullScreenButton.setSelected(false);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                fullScreenButton.setSelected(true);
                break;
            default:
                break;

        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
                bottomProgress.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutHeight, 0);
                bottomProgress.setPadding(0, 0, cutoutHeight, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                bottomProgress.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Seek target built during a drag, in the units of getDuration; it is applied only when the
     * drag ends.
     */
    private long seekPosition;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        long duration = controlWrapper.getDuration();
        // Both bars are scaled by the portrait bar's max, so the two must share one max. With max
        // 1000, a duration of 120000 and progress 250 give 30000. Because duration is a long, the
        // multiplication cannot overflow an int.
        seekPosition = duration * progress / seekBarVertical.getMax();
        if (currTimeVertical != null) {
            currTimeVertical.setText(PlayerUtils.stringForTime((int) seekPosition));
        }
        if (currTimeHorizontal != null) {
            currTimeHorizontal.setText(PlayerUtils.stringForTime((int) seekPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        dragging = true;
        // Seeded with the current position, so releasing without any user change seeks back to
        // where playback already is. Progress updates and auto-hide pause for the length of the
        // drag.
        seekPosition = controlWrapper.getCurrentPosition();
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Following non-owners are not seeked; restarting progress makes the next setProgress put
        // the thumb back at the real position.
        if (togetherActivity.isHomeowner || !togetherActivity.isFollow) {
            controlWrapper.seekTo((int) seekPosition);
        }
        dragging = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Runs on every visibility change of this view and shows the full-screen layout or the
        // portrait layout to match the player's mode.
        if (controlWrapper.isFullScreen()) {
            verticalScreenLayout.setVisibility(GONE);
            horizontalScreenLayout.setVisibility(VISIBLE);
        } else {
            horizontalScreenLayout.setVisibility(GONE);
            verticalScreenLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 改变进度
     */
    @Override
    public void setProgress(int duration, int position) {
        // Maps position into the bar's range as position / duration * max; with max 1000, position
        // 30000 and duration 120000 give 250. A duration of 0 or less disables both bars instead.
        if (dragging) {
            return;
        }
        if (seekBarVertical == null || seekBarHorizontal == null) {
            return;
        }

        // 避免除0
        if (duration > 0) {
            int pos = (int) (1.0 * position / duration * seekBarVertical.getMax());
            seekBarVertical.setEnabled(true);
            seekBarVertical.setProgress(pos);
            seekBarHorizontal.setEnabled(true);
            seekBarHorizontal.setProgress(pos);
            bottomProgress.setProgress(pos);
        } else {
            seekBarVertical.setEnabled(false);
            seekBarHorizontal.setEnabled(false);
        }

        // Buffered percent is multiplied by 10, which fills a 1000-step bar; 42 percent gives 420.
        int percent = controlWrapper.getBufferedPercentage();
        if (percent >= 95) {
            //解决缓冲进度不能100%问题
            seekBarVertical.setSecondaryProgress(seekBarVertical.getMax());
            seekBarHorizontal.setSecondaryProgress(seekBarHorizontal.getMax());
            bottomProgress.setSecondaryProgress(bottomProgress.getMax());
        } else {
            seekBarVertical.setSecondaryProgress(percent * 10);
            seekBarHorizontal.setSecondaryProgress(percent * 10);
            bottomProgress.setSecondaryProgress(percent * 10);
        }

        // Both copies of the labels are updated whichever layout is visible, so switching modes
        // shows current times straight away.
        String totalTimeText = PlayerUtils.stringForTime(duration);
        String currentTimeText = PlayerUtils.stringForTime(position);
            totalTimeVertical.setText(totalTimeText);
            totalTimeHorizontal.setText(totalTimeText);
        currTimeVertical.setText(currentTimeText);
        currTimeHorizontal.setText(currentTimeText);
    }

    /**
     * 退出全屏
     */
    public void stopFullScreen() {
        // Forces portrait orientation before the player leaves full screen.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controlWrapper.stopFullScreen();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Only the bottom container changes, and the same animation is used for showing and
        // hiding. Unlike the title view, it runs even when the container is already in the
        // requested state.
        if (isVisible) {
            bottomContainer.setVisibility(VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
        } else {
            bottomContainer.setVisibility(GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.together_vod_layout;
    }
}
