/*
 * Shows saved videos through the history list adapter. Each UserCollectionObj is converted into a
 * HistoryVideo row, and the original list is kept so that a tapped row can be mapped back to its
 * saved entry by video id.
 */
package com.welsalio.app.view.ad.adapter.collection;

import android.content.Context;

import com.welsalio.short_video.adapters.HistoryContentAdapter;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.entry.UserCollectionObj;

import java.util.List;

/**
 * Saved videos, shown and selected like the history list.
 */
public class UserCollectionAdapter extends HistoryContentAdapter {
    private List<UserCollectionObj> list;

    public interface CollectionContentItemCheckListener extends HistoryContentItemCheckListener {
    }

    public interface UserCollectionItemClick {
        void getVideo(UserCollectionObj data);
    }

    public UserCollectionAdapter(Context context, List<UserCollectionObj> list) {
        // The parent starts with no rows. setData then fills it from the list.
        super(context, null);
        setData(list);
    }

    public void setData(List<UserCollectionObj> list) {
        this.list = list;
        // A null list gives zero rows. A list of 3 gives an array of 3 rows.
        HistoryVideo[] rows = new HistoryVideo[list == null ? 0 : list.size()];
        for (int i = 0; i < rows.length; i++) {
            UserCollectionObj obj = list.get(i);
            rows[i] = new HistoryVideo(obj.getTypeId(), obj.getTypePid(), obj.getVideoId(), obj.getVideoName(),
                    obj.getCollection(), obj.getProgress(), obj.getVideoPic(), "", 0);
        }
        // This calls the parent's HistoryVideo[] overload, not this method.
        setData(rows);
    }

    public void setItemClick(UserCollectionItemClick itemClick) {
        setVideoItemListener(video -> {
            // This searches the list as it stands at tap time. The first entry whose video id
            // equals the row's id wins. If nothing matches, the tap does nothing.
            for (UserCollectionObj obj : list) {
                if (obj.getVideoId() == video.videoId) {
                    itemClick.getVideo(obj);
                    return;
                }
            }
        });
    }
}
