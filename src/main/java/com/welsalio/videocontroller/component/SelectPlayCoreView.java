/*
 * Lists four play cores as rows in a dark panel. A tap on a row hides the panel and then reports
 * the core and its index through the listener, while a tap outside any row just hides it.
 * setSelectIndex colours the matching row pink, relying on rows being added in CORES order.
 */
package com.welsalio.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.videocontroller.adapter.PlayCoreAdapter;

/**
 * Picker of the local player's core; the selected core is drawn pink.
 */
public class SelectPlayCoreView extends PanelView {
    private final static int selectedColor = Color.parseColor("#f66695");
    /**
     * The array index is the index passed to the listener and to setSelectIndex; for example,
     * index 1 is the EXO row.
     */
    private static final PlayCore[] CORES = {
            new PlayCore("IJK内核"), new PlayCore("EXO内核"), new PlayCore("系统内核"), new PlayCore("阿里云内核")};
    private final LinearLayout layout;
    private PlayCoreAdapter.SelectSpeedListener listener;

    public static class PlayCore {
        public final String coreName;

        PlayCore(String coreName) {
            this.coreName = coreName;
        }
    }

    public SelectPlayCoreView(@NonNull Context context) {
        super(context);
        layout = column();
        for (int i = 0; i < CORES.length; i++) {
            final int index = i;
            TextView item = text(CORES[i].coreName, 0);
            item.setOnClickListener(v -> {
                clear();
                if (listener != null) listener.onSelect(CORES[index], index);
            });
            layout.addView(item);
        }
        setOnClickListener(v -> clear());
    }

    public PlayCore getPlayCore(int index) {
        return CORES[index];
    }

    /**
     * An index outside 0 to 3 leaves every row white.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < CORES.length; i++) {
            ((TextView) layout.getChildAt(i)).setTextColor(i == index ? selectedColor : Color.WHITE);
        }
    }

    public void setListener(PlayCoreAdapter.SelectSpeedListener listener) {
        this.listener = listener;
    }
}
