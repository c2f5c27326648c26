/*
 * Recommended videos under a video's details. Each row of recommend_item shows the picture, name
 * and remarks of the video, and a tap passes the video to RecommendItemListener.
 */
package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.pojo.video.VideoData;
import com.xiafantv.app.R;

import java.util.List;

/**
 * Recommended videos under a video's details.
 */
public class RecommendAdapter extends BaseAdapter<VideoData> {
    private RecommendItemListener listener;

    public interface RecommendItemListener {
        void click(VideoData data);
    }

    public RecommendAdapter(Context context, List<VideoData> data) {
        super(context, data);
    }

    /**
     * Rows read the listener when tapped, so it may be set after binding.
     */
    public void setItemOnListener(RecommendItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_item;
    }

    @Override
    public void bindView(Holder holder, VideoData data, int index) {
        holder.setNetImage(R.id.video_image, data.vod_pic);
        holder.setText(R.id.video_name, data.vod_name);
        holder.setText(R.id.vod_remarks, data.vod_remarks);
        holder.getView(R.id.item).setOnClickListener(v -> {
            // A tap with no listener does nothing.
            if (listener != null) listener.click(data);
        });
    }
}
