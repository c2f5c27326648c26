package com.welsalio.videocontroller.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiafantv.app.R;

/**
 * Title bar of the watch-together room: adds the microphone, horn, episode and member-list
 * buttons, and hands the back button to the room.
 */
public class LiveBroadTitleView extends TitleView {
    public interface TitleButtonListener {
        void exit();
    }

    public LiveBroadTitleView(@NonNull Context context) {
        super(context);
        addButton(R.id.user_list_button, android.R.drawable.ic_menu_agenda);
        addButton(R.id.anthology_button, android.R.drawable.ic_menu_sort_by_size);
        addButton(R.id.horn, android.R.drawable.ic_lock_silent_mode_off);
        addButton(R.id.microphone, android.R.drawable.ic_btn_speak_now);
    }

    public void setTitleButtonListener(TitleButtonListener listener) {
        findViewById(R.id.back).setOnClickListener(v -> listener.exit());
    }
}
