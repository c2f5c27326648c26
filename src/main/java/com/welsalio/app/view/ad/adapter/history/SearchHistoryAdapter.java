package com.welsalio.app.view.ad.adapter.history;

import android.content.Context;

import com.welsalio.app.video.VideoUtils;
import com.welsalio.short_video.adapters.HistoryContentAdapter;

/**
 * Watch-history rows found by a search; a tap plays the video.
 */
public class SearchHistoryAdapter extends HistoryContentAdapter {
    public SearchHistoryAdapter(Context context) {
        super(context, null);
        setVideoItemListener(video -> VideoUtils.startPlayPage(context, video.videoId, video.typeId, video.typePid));
    }
}
