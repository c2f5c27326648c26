/*
 * Binds a list of episodes that all share the cover of one VideoInformation, showing each row's
 * name and star count, a lighter background on the selected row, and the star icon selected when
 * the episode is starred.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.adapter.BaseAdapter;
import com.xiafantv.app.R;

public class ShortVideoVAdapter extends BaseAdapter<SetNumber> {
    private VideoInformation videoData;
    private String unSelectColor = "#161616";
    private String selectColor = "#323232";

    public ShortVideoVAdapter(Context context) {
        super(context);
    }

    private int index = 0;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnSetNumberListener(ShortListAdapter.ShortVideoOnSetNumberListener onSetNumberListener) {
        this.onSetNumberListener = onSetNumberListener;
    }

    private ShortListAdapter.ShortVideoOnSetNumberListener onSetNumberListener;

    /**
     * Must be set before the first bind, since every row reads its cover image from it.
     */
    public void setVideoData(VideoInformation videoData) {
        this.videoData = videoData;
    }

    @Override
    public void bindView(Holder holder, SetNumber data, int position) {
        //设置视图
        holder.setNetImage(R.id.collect_vod_image, videoData.vod_pic);
        holder.setText(R.id.collect_name, data.name);
        holder.setText(R.id.collect_up_size, String.valueOf(data.star_count));
        LinearLayout item = holder.getView(R.id.collect_v_item);
        if (this.index == position) {
            item.setBackgroundColor(Color.parseColor(selectColor));
        } else {
            item.setBackgroundColor(Color.parseColor(unSelectColor));
        }
        // Only is_star == 1 counts as starred; any other value clears the icon, which also resets
        // recycled rows.
        if (data.is_star == 1) {
            holder.getView(R.id.item_up_icon).setSelected(true);
        } else {
            holder.getView(R.id.item_up_icon).setSelected(false);
        }

        // Unlike ShortListAdapter, a tap on the selected row also reaches the listener.
        item.setOnClickListener(view -> {
            if (this.onSetNumberListener != null) {
                this.onSetNumberListener.onListener(position);
            }
        });
    }

    public interface ShortVideoOnSetNumberListener {
        void onListener(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_video_v_adapter_item;
    }
}
