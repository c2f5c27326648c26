/*
 * Binds a list of episode names, highlights the row at index with a blue background and white
 * text, and reports taps on other rows through the listener.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.adapter.BaseAdapter;
import com.xiafantv.app.R;

import java.util.List;

public class ShortListAdapter extends BaseAdapter<SetNumber> {

    public ShortListAdapter(Context context) {
        super(context);
    }

    private int index;

    @Override
    public void setData(List<SetNumber> data) {
        super.setData(data);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface ShortVideoOnSetNumberListener {
        void onListener(int position);
    }

    private ShortVideoOnSetNumberListener onSetNumberListener;

    public void setOnSetNumberListener(ShortVideoOnSetNumberListener onSetNumberListener) {
        this.onSetNumberListener = onSetNumberListener;
    }

    @Override
    public void bindView(Holder holder, SetNumber data, int position) {
        LinearLayout item = holder.getView(R.id.item);
        TextView title = holder.getView(R.id.title);
        title.setText(data.name);
        // Both branches set background and text colour, so a recycled row never keeps the previous
        // row's highlight.
        if (this.index == position) {
            item.setBackgroundColor(Color.parseColor("#60d3ff"));
            title.setTextColor(Color.WHITE);
        } else {
            item.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
        }
        item.setOnClickListener(view -> {
            // Tapping the highlighted row does nothing. A tap doesn't move the highlight itself;
            // it changes only after setIndex and a fresh bind.
            if (this.index != position) {
                if (this.onSetNumberListener != null) {
                    this.onSetNumberListener.onListener(position);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_video_list_select_item;
    }
}
