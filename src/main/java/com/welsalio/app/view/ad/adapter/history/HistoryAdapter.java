/*
 * Watch history list with edit mode. It adapts the parent's video-click listener to
 * UserCollectionItemClick.
 */
package com.welsalio.app.view.ad.adapter.history;

import android.content.Context;

import com.welsalio.short_video.adapters.HistoryContentAdapter;
import com.welsalio.sql.entry.HistoryVideo;

/**
 * The history list with edit mode, under the listener names the history tabs use.
 */
public class HistoryAdapter extends HistoryContentAdapter {

    /**
     * Adds nothing to HistoryContentItemCheckListener.
     */
    public interface CollectionContentItemCheckListener extends HistoryContentItemCheckListener {
    }

    public interface UserCollectionItemClick {
        void getVideo(HistoryVideo historyVideo);
    }

    public HistoryAdapter(Context context, HistoryVideo[] data) {
        super(context, data);
    }

    public void setItemClick(UserCollectionItemClick itemClick) {
        // The tapped HistoryVideo is passed straight through.
        setVideoItemListener(itemClick::getVideo);
    }
}
