/*
 * List of play sources. Each name is drawn in picture_item, in pink when it is the recorded source
 * and in black otherwise, and a tap passes the source to the registered click listener.
 */
package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.xiafantv.app.R;

import java.util.List;

/**
 * Play source (route) list; the source being played is drawn pink.
 */
public class PlaySourceAdapter extends BaseAdapter<PlaySources> {
    private PlaySources recordRouteData;
    private PlaySourceItemClick itemClick;

    public interface PlaySourceItemClick {
        void click(PlaySources source);
    }

    public PlaySourceAdapter(Context context) {
        super(context);
    }

    public void setPlaySourcesList(List<PlaySources> list) {
        setData(list);
    }

    public void setRecordRouteData(PlaySources recordRouteData) {
        // This only stores the source. Rows already on screen keep their colour until they are
        // bound again.
        this.recordRouteData = recordRouteData;
    }

    public void setItemClick(PlaySourceItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getLayoutId() {
        return R.layout.picture_item;
    }

    @Override
    public void bindView(Holder holder, PlaySources data, int index) {
        TextView name = holder.getView(R.id.item);
        name.setText(data.name);
        // The comparison is by reference, so the recorded source must be the same object as the
        // list entry. An equal copy is not highlighted.
        name.setTextColor(data == recordRouteData ? Color.parseColor("#f66695") : Color.BLACK);
        name.setOnClickListener(v -> {
            // The listener is read at tap time. Without one, the tap does nothing.
            if (itemClick != null) itemClick.click(data);
        });
    }
}
