/*
 * Extends DKPlayer's title bar by inserting views into title_container directly after the title:
 * the source label, a network-type label, and text buttons for together, cast, sleep and options,
 * which callers find by id. attach and setTitle keep copies of the control wrapper and the title
 * so subclasses and the page can read them back. addButton lets subclasses insert icon buttons at
 * the same spot.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * DKPlayer's title bar (back, title, battery, clock) with the play page's additions: the source
 * name, the network type, and the together, cast, sleep and options buttons (together hidden
 * until the page shows it).
 */
public class TitleView extends xyz.doikki.videocontroller.component.TitleView {
    private ControlWrapper controlWrapper;
    private String title;
    private final TextView source;

    public TitleView(@NonNull Context context) {
        super(context);
        LinearLayout container = findViewById(R.id.title_container);
        // Insertion starts just after the title and index advances with each add, so the new views
        // keep this order: source, network type, together, screen, sleep, iv_option.
        int index = container.indexOfChild(findViewById(R.id.title)) + 1;
        source = label(context, 0);
        container.addView(source, index++);
        container.addView(label(context, R.id.network_type), index++);
        container.addView(word(context, R.id.together, "一起看", View.GONE), index++);
        container.addView(word(context, R.id.screen, "投屏", View.VISIBLE), index++);
        container.addView(word(context, R.id.sleep, "睡眠", View.VISIBLE), index++);
        container.addView(word(context, R.id.iv_option, "更多", View.VISIBLE), index);
    }

    private static TextView word(Context context, int id, String text, int visibility) {
        TextView view = label(context, id);
        view.setText(text);
        view.setVisibility(visibility);
        return view;
    }

    /**
     * Adds an icon button after the title (the room page's microphone, horn and list buttons).
     */
    protected void addButton(int id, int icon) {
        LinearLayout container = findViewById(R.id.title_container);
        // Each call inserts directly after the title, ahead of earlier inserts, so buttons added
        // one after another appear in reverse order of the calls.
        container.addView(button(getContext(), id, icon, View.VISIBLE), container.indexOfChild(findViewById(R.id.title)) + 1);
    }

    private static TextView label(Context context, int id) {
        TextView view = new TextView(context);
        // An id of 0 means no id is set, as for the source label.
        if (id != 0) view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setPadding(PlayerUtils.dp2px(context, 8), 0, PlayerUtils.dp2px(context, 8), 0);
        return view;
    }

    private static ImageView button(Context context, int id, int icon, int visibility) {
        ImageView view = new ImageView(context);
        view.setId(id);
        view.setImageResource(icon);
        view.setVisibility(visibility);
        int padding = PlayerUtils.dp2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
        // The base class keeps its own reference; this copy is what getmControlWrapper returns.
        super.attach(controlWrapper);
    }

    public ControlWrapper getmControlWrapper() {
        return controlWrapper;
    }

    @Override
    public void setTitle(String title) {
        // Keeps the title text so getTitle can return it; it stays null until setTitle is called.
        this.title = title;
        super.setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shows the name of the source (route) being played.
     */
    public void setSource(String source) {
        this.source.setText(source);
    }
}
