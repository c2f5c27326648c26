/*
 * Casting controls for the play page. The panel is built in code at construction and added to the
 * activity's content view, hidden. It shows the cast title, a play/pause toggle, position and
 * duration texts, a seek bar with id pro and a stop button with id stop_screen. Page code fills
 * and wires these, and shows or hides the panel and the portrait device list. Construct it after
 * the content view is set, because the constructor looks up views and appends to the content view.
 */
package com.welsalio.app.view.obj.screen;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allenex.screen.ScreenSDK;
import com.xiafantv.app.R;

/**
 * The casting parts of the play page: the portrait device list (vertical_seek_device_layout) and
 * the "casting" panel laid over the player, with the title, play/pause of the cast, its
 * position and duration, its seek bar (pro) and the stop button (stop_screen).
 */
public class ScreenFunction {
    /**
     * Whether the cast is playing.
     */
    public boolean isScreenStats = true;
    /**
     * Whether devices are searched from portrait (the page's own list) rather than the player panel.
     */
    public boolean isScreenDirection;
    /**
     * The toggle's selected state mirrors isScreenStats.
     */
    public final ImageView playAndStopButton;
    public final TextView screenSchedule;
    public final TextView screenDuration;
    /**
     * Looked up once, so it must exist in the activity's layout.
     */
    public final View verticalSeekDeviceLayout;
    private final Activity activity;
    private final LinearLayout dialog;
    private final TextView title;

    public ScreenFunction(Activity activity) {
        this.activity = activity;
        verticalSeekDeviceLayout = activity.findViewById(R.id.vertical_seek_device_layout);
        dialog = new LinearLayout(activity);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setGravity(Gravity.CENTER);
        dialog.setBackgroundColor(Color.BLACK);
        dialog.setVisibility(View.GONE);
        // Being clickable lets the panel consume taps, so they do not reach the player beneath it.
        dialog.setClickable(true);
        title = text();
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        playAndStopButton = new ImageView(activity);
        playAndStopButton.setImageResource(R.drawable.dkplayer_selector_play_button);
        // The panel starts in the playing state, matching isScreenStats = true.
        playAndStopButton.setSelected(true);
        playAndStopButton.setOnClickListener(v -> {
            // The flag flips first, then the button shows it, then the cast is told. Subclasses
            // override onPlayAndStop, and LocalScreenFunction leaves it empty.
            isScreenStats = !isScreenStats;
            playAndStopButton.setSelected(isScreenStats);
            onPlayAndStop(isScreenStats);
        });
        screenSchedule = text();
        screenDuration = text();
        row.addView(playAndStopButton);
        row.addView(screenSchedule);
        TextView slash = text();
        slash.setText("/");
        row.addView(slash);
        row.addView(screenDuration);
        dialog.addView(title);
        dialog.addView(row);
        SeekBar seekBar = new SeekBar(activity);
        // These ids let the page find the seek bar and stop button with findViewById.
        seekBar.setId(R.id.pro);
        // Here -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the seek bar spans the panel's width.
        dialog.addView(seekBar, new LinearLayout.LayoutParams(-1, -2));
        Button stop = new Button(activity);
        stop.setId(R.id.stop_screen);
        stop.setText("结束投屏");
        dialog.addView(stop);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(dialog);
    }

    /**
     * Shared style for the panel's texts: white, with 12 px padding on every side.
     */
    private TextView text() {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setPadding(12, 12, 12, 12);
        return view;
    }

    /**
     * Plays or pauses the cast on the device.
     */
    protected void onPlayAndStop(boolean play) {
        if (play) ScreenSDK.getInstance().play();
        else ScreenSDK.getInstance().pause();
    }

    public void setText(String text) {
        // Prefixes the given title with the casting label.
        title.setText("正在投屏：" + text);
    }

    /**
     * Shows the casting panel over the player.
     */
    public void showScreenDialog() {
        View player = activity.findViewById(R.id.player);
        // The panel covers the player's current height. If the player is not laid out yet (height
        // 0), it wraps its content instead. FrameLayout params suit the content view, which is a
        // FrameLayout.
        dialog.setLayoutParams(new FrameLayout.LayoutParams(-1, player.getHeight() > 0 ? player.getHeight() : -2, Gravity.TOP));
        dialog.setVisibility(View.VISIBLE);
        // Moves the panel above views added to the content view after it.
        dialog.bringToFront();
    }

    public void clearScreenDialog() {
        dialog.setVisibility(View.GONE);
    }

    public void showVerticalSearchDeviceLayout() {
        verticalSeekDeviceLayout.setVisibility(View.VISIBLE);
        // Moves the list above its siblings so it covers the page.
        verticalSeekDeviceLayout.bringToFront();
    }

    public void clearVerticalSearchDeviceLayout() {
        verticalSeekDeviceLayout.setVisibility(View.GONE);
    }
}
