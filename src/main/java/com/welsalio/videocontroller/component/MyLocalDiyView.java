/*
 * Builds a hidden options panel with six scale entries and three toggle entries, all wired to the
 * ControlWrapper from attach, so attach must precede any tap. show() fades the panel in and arms a
 * tap-on-panel dismiss, and clear() hides it and disarms that tap. Playback completion and a
 * return to PLAYER_NORMAL also hide it. Scale entries act as a single-choice group tracked by
 * selectedView, while each toggle entry carries its own selected flag.
 */
package com.welsalio.videocontroller.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalio.videocontroller.R;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

@SuppressLint({"NonConstantResourceId", "ViewConstructor"})
public class MyLocalDiyView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;
    // Highlight color for the active scale entry and for toggle entries that are on; entries that
    // are off go back to white.
    private final static int selectedColor = Color.parseColor("#f66695");
    private Animation showAnimation;
    private Animation hideAnimation;

    public MyLocalDiyView(@NonNull Context context) {
        this(context, null);
    }

    public MyLocalDiyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLocalDiyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //控制View的隐藏
        this.setVisibility(GONE);
        //播放View的布局
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_local_options_view, this, true);
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_start);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.video_button_alpha_clear);

        // d_1 starts highlighted, matching scale type 0, which sizeClick maps it to.
        selectedView = findViewById(R.id.d_1);
        selectedView.setTextColor(selectedColor);
        selectedView.setOnClickListener(sizeClick);
        findViewById(R.id.d_2).setOnClickListener(sizeClick);
        findViewById(R.id.d_3).setOnClickListener(sizeClick);
        findViewById(R.id.d_4).setOnClickListener(sizeClick);
        findViewById(R.id.d_5).setOnClickListener(sizeClick);
        findViewById(R.id.d_6).setOnClickListener(sizeClick);

        findViewById(R.id.jy).setOnClickListener(optionClickListener);
        findViewById(R.id.jxxz).setOnClickListener(optionClickListener);
        findViewById(R.id.hzh).setOnClickListener(optionClickListener);

    }

    private View.OnClickListener optionClickListener = view -> onOptionClick(view);

    // The view's selected flag drives the color: a selected entry turns white and unselected,
    // otherwise it takes the highlight. The mute flip reads the wrapper's current mute state, not
    // the entry's flag, so the two can differ.
    private void onOptionClick(View view) {
        TextView tv = (TextView) view;
        boolean selected = tv.isSelected();
        tv.setTextColor(selected ? Color.WHITE : selectedColor);
        tv.setSelected(!selected);

        int id = view.getId();
        if (id == R.id.jy) {
            controlWrapper.setMute(!controlWrapper.isMute());
        } else if (id == R.id.jxxz) {

            // Passes true, false, true on successive taps. Integer.MAX_VALUE is odd and wraps to
            // the even Integer.MIN_VALUE, so the alternation survives overflow.
            controlWrapper.setMirrorRotation(mirrorToggleCount % 2 == 0);
            mirrorToggleCount++;
        }
    }

    private int mirrorToggleCount = 0;

    // Whitens the previous entry before coloring the new one, so exactly one scale entry is
    // colored. For example, tapping d_2 after d_1 whites d_1, colors d_2 and requests scale type
    // 4. Tapping the current entry again just re-requests the same type.
    public View.OnClickListener sizeClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedView.setTextColor(Color.WHITE);
            selectedView = (TextView) view;
            selectedView.setTextColor(selectedColor);
            int id = view.getId();
            if (id == R.id.d_1) {
                controlWrapper.setScreenScaleType(0);
            } else if (id == R.id.d_2) {
                controlWrapper.setScreenScaleType(4);
            } else if (id == R.id.d_3) {
                controlWrapper.setScreenScaleType(5);
            } else if (id == R.id.d_4) {
                controlWrapper.setScreenScaleType(3);
            } else if (id == R.id.d_5) {
                controlWrapper.setScreenScaleType(1);
            } else if (id == R.id.d_6) {
                controlWrapper.setScreenScaleType(2);
            }
        }
    };


    private TextView selectedView;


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
        switch (playState) {
            //播放完成
            case VideoView.STATE_PLAYBACK_COMPLETED: {
                this.setVisibility(GONE);
                startAnimation(hideAnimation);
                break;
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            // Leaving full screen hides the panel at once, without the fade-out that clear() runs.
            case VideoView.PLAYER_NORMAL: {
                this.setVisibility(GONE);
                break;
            }
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    // The listener sits on the panel root, so only a tap that reaches the root rather than a child
    // entry dismisses the panel via clear().
    public void show() {
        startAnimation(showAnimation);
        setOnClickListener(view -> onDismissClick(view));
        this.setVisibility(VISIBLE);
    }

    // With the listener removed, taps on the hidden panel do nothing until show() installs it
    // again.
    public void clear() {
        this.setVisibility(GONE);
        this.setOnClickListener(null);
        startAnimation(hideAnimation);
    }
}
