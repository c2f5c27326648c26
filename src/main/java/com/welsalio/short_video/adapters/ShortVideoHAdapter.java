/*
 * Shows episode ranges as tabs labelled from-to, marks one tab as selected, and passes the tapped
 * range's bounds to the listener.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.widget.LinearLayout;

import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.page.DataPagerResultEntry;
import com.xiafantv.app.R;

/**
 * 集数范围展示区
 */
public class ShortVideoHAdapter extends BaseAdapter<DataPagerResultEntry<SetNumber>> {
    public interface ShortVideoOnSetNumberRangeListener {
        void onListener(int from, int to);
    }

    private ShortVideoHAdapter.ShortVideoOnSetNumberRangeListener onSetNumberRangeListener;

    public void setOnSetNumberRangeListener(ShortVideoHAdapter.ShortVideoOnSetNumberRangeListener onSetNumberRangeListener) {
        this.onSetNumberRangeListener = onSetNumberRangeListener;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Maps an episode index to its tab by integer division: interval 30 and episode 65 give tab 2.
     * An interval of 0 gives tab 0 instead of dividing by zero.
     */
    public int getPosition(int index) {
        if (interval == 0) {
            return 0;
        }
        return index / interval;
    }

    public void setIndex(int index) {
        // setInterval must run first; with interval 0 the call is ignored and the selected tab
        // stays as it was.
        if (interval == 0) {
            return;
        }
        this.index = index / interval;
    }


    private int index;

    private int interval;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ShortVideoHAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(Holder holder, DataPagerResultEntry<SetNumber> data, int position) {
        holder.setText(R.id.page_size, data.from() + "-" + data.to());

        LinearLayout item = holder.getView(R.id.h_item);
        if (this.index == position) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
        // The listener receives the range bounds, not the tab position, and the selected tab isn't
        // changed here.
        item.setOnClickListener(view -> {
            if (this.onSetNumberRangeListener != null) {
                this.onSetNumberRangeListener.onListener(data.from(), data.to());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_video_h_adapter_item;
    }
}
