/*
 * Ranking list rows. The row drawing comes from MoreContentAdapter. Each bound row gets a tap that
 * opens the play page for its video, using the adapter's own copy of the list to find that video.
 */
package com.welsalio.app.view.ad.adapter.classification;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.short_video.adapters.MoreContentAdapter;

import java.util.List;

/**
 * 排行列表：同"更多"列表的行，点击播放
 */
public class ClassificationRankingContentAdapter extends MoreContentAdapter {
    private final Context context;
    private List<VideoData> data;

    public ClassificationRankingContentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setData(List<VideoData> data) {
        super.setData(data);
        // The reference is kept after the parent has taken the list, so that position indexes the
        // same rows in both. setData must run before any row is bound.
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull MoreContentHolder holder, int position) {
        // The click listener is set on every bind, so a recycled holder plays its new video and
        // not the one it showed before.
        super.onBindViewHolder(holder, position);
        VideoData video = data.get(position);
        holder.itemView.findViewById(com.xiafantv.app.R.id.item).setOnClickListener(v ->
                VideoUtils.startPlayPage(context, video.vod_id, video.type_id, video.type_id_1));
    }
}
