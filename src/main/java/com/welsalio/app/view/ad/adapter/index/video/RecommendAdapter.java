/*
 * Home recommendation rows. The drawing comes from the short-video adapter. Each bound row gets a
 * tap that opens the play page for its video, found in the adapter's own copy of the list.
 */
package com.welsalio.app.view.ad.adapter.index.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.video.VideoUtils;

import java.util.List;

/**
 * The recommendation rows of the short-video app, for the long-video home: a tap plays the video.
 */
public class RecommendAdapter extends com.welsalio.short_video.adapters.RecommendAdapter {
    private final Context context;
    private List<VideoData> data;

    public RecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setData(List<VideoData> data) {
        super.setData(data);
        // The list is stored after the parent's, so positions match. setData must run before
        // binding.
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHolder holder, int position) {
        // The click is replaced on every bind, so recycled holders play their current video.
        super.onBindViewHolder(holder, position);
        VideoData video = data.get(position);
        holder.itemView.findViewById(com.xiafantv.app.R.id.item).setOnClickListener(v ->
                VideoUtils.startPlayPage(context, video.vod_id, video.type_id, video.type_id_1));
    }
}
