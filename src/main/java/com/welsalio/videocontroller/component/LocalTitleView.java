/*
 * Provides a title bar overlay for a video player controller, showing the video name, the system
 * clock and a battery icon, plus a back button. It starts hidden and is shown only in full screen
 * while the controls are showing and not locked. The `ControlWrapper` stored by `attach` drives
 * visibility through the lock, play-state, player-state and show/hide callbacks, and the back
 * button and those callbacks dereference it. A battery broadcast receiver is registered while the
 * view is attached to a window and unregistered on detach. In landscape, when the screen has a
 * cutout, the title row is padded on the cutout side.
 */
package com.welsalio.videocontroller.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class LocalTitleView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;

    private TextView videoName;
    private LinearLayout titleContainer;
    private TextView sysTime;
    /**
     * Tracks whether `batteryReceiver` is currently registered, so it is registered at most once
     * and only unregistered after a registration. Unregistering a receiver that is not registered
     * throws `IllegalArgumentException`.
     */
    private boolean receiverRegistered;
    private BatteryReceiver batteryReceiver;

    public LocalTitleView(@NonNull Context context) {
        super(context);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_title_view, this, true);
        titleContainer = findViewById(R.id.title_container);
        videoName = findViewById(R.id.video_name);
        sysTime = findViewById(R.id.sys_time);
        ImageView batteryLevel = findViewById(R.id.iv_battery);
        // The receiver keeps the battery `ImageView` and sets the level of its drawable on each
        // battery broadcast.
        batteryReceiver = new BatteryReceiver(batteryLevel);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // The button only acts in full screen. The requested orientation is reset to
                // unspecified before leaving full screen, so the system chooses the orientation
                // again instead of keeping the one forced for full screen.
                if (activity != null && controlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    controlWrapper.stopFullScreen();
                }
            }
        });

    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    public ControlWrapper getmControlWrapper(){
        return controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The title bar shows no progress, so progress updates are ignored.
     */
    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar. Unlocking shows it and refreshes the clock, because the clock
        // text is only updated when the bar becomes visible.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            sysTime.setText(PlayerUtils.getCurrentSystemTime());
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // These states hide the bar. Any other state, such as playing or paused, leaves the
        // visibility as it is.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            // Entering full screen shows the bar only if the controls are already showing and not
            // locked. Otherwise it waits for the next show callback.
            if (controlWrapper.isShowing() && !controlWrapper.isLocked()) {
                setVisibility(VISIBLE);
                sysTime.setText(PlayerUtils.getCurrentSystemTime());
            }
            videoName.setSelected(true);
        } else {
            setVisibility(GONE);
            videoName.setSelected(false);
        }

        // Cutout padding is applied on every player state change. In landscape the cutout is on
        // the left, so a cutout height of 80 gives a left padding of 80. In reverse landscape the
        // same 80 goes on the right. Portrait clears the padding, and any other requested
        // orientation leaves it unchanged.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null && controlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                titleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                titleContainer.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                titleContainer.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

        // Runs on any visibility change of this view or an ancestor and ignores its arguments.
        // Outside full screen it hides the clock, the source label and the option icon. In full
        // screen it shows them along with the back button.
        if (!controlWrapper.isFullScreen()) {
            sysTime.setVisibility(View.GONE);
            TextView full_view = findViewById(R.id.video_source);
            full_view.setVisibility(View.GONE);
            findViewById(R.id.iv_option).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.iv_option).setVisibility(View.VISIBLE);
        sysTime.setVisibility(View.VISIBLE);
        TextView full_view = findViewById(R.id.video_source);
        full_view.setVisibility(VISIBLE);
        findViewById(R.id.back).setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        videoName.setText(title);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Acts only on a real transition, so a repeated show or hide neither restarts the
        // animation nor refreshes the clock. The clock is set before the bar becomes visible.
        if (isVisible) {
            if (getVisibility() == GONE) {
                sysTime.setText(PlayerUtils.getCurrentSystemTime());
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }


    /**
     * Performs the same setup as the single-argument constructor, for inflation from XML.
     */
    public LocalTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_title_view, this, true);
        titleContainer = findViewById(R.id.title_container);
        videoName = findViewById(R.id.video_name);
        sysTime = findViewById(R.id.sys_time);
        ImageView batteryLevel = findViewById(R.id.iv_battery);
        batteryReceiver = new BatteryReceiver(batteryLevel);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && controlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    controlWrapper.stopFullScreen();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering with an `ACTION_BATTERY_CHANGED` filter delivers the current battery state
        // right away, so the icon is filled in as soon as the view is attached.
        if (!receiverRegistered) {
            getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach, so the context does not keep delivering broadcasts to a view that
        // has left the window.
        if (receiverRegistered) {
            getContext().unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
    }

    public void setSource(String source) {
    }

    /**
     * Performs the same setup as the other constructors, with a default style attribute.
     */
    public LocalTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_title_view, this, true);
        titleContainer = findViewById(R.id.title_container);
        videoName = findViewById(R.id.video_name);
        sysTime = findViewById(R.id.sys_time);
        ImageView batteryLevel = findViewById(R.id.iv_battery);
        batteryReceiver = new BatteryReceiver(batteryLevel);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && controlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    controlWrapper.stopFullScreen();
                }
            }
        });
    }

    /**
     * 电池状态即电量变化广播接收器
     */
    private static class BatteryReceiver extends BroadcastReceiver {

        /**
         * The icon's drawable level receives the battery percentage in the range 0 to 100.
         */
        private ImageView batteryIcon;

        public BatteryReceiver(ImageView batteryIcon) {
            this.batteryIcon = batteryIcon;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Broadcasts without extras are ignored, and the icon keeps its last level.
            if (extras == null) {
                return;
            }
            int current = extras.getInt(BatteryManager.EXTRA_LEVEL);//当前电量
            int total = extras.getInt(BatteryManager.EXTRA_SCALE);//总电量
            // Integer division truncates the result. For example, a level of 2 on a scale of 3
            // gives 200 / 3 = 66, and a level of 45 on a scale of 100 gives 45.
            int percent = current * 100 / total;
            batteryIcon.getDrawable().setLevel(percent);
        }
    }
}
