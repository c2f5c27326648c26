package com.welsalio.app.view.ad.adapter.index.video;

import android.content.Context;

import com.welsalio.app.api.pojo.index_data.IndexSubData;
import com.welsalio.app.video.VideoUtils;

import java.util.List;

/**
 * The home's category rows of the short-video app, for the long-video home: a tapped video plays,
 * and "more" is handed to the page with the row's type id.
 */
public class SubcategoryContentAdapter extends com.welsalio.short_video.adapters.SubcategoryContentAdapter {
    private List<IndexSubData> rows;

    public interface SubcategoryContentSeeMoreListener {
        void checkMore(String typeName, int typeId);
    }

    public SubcategoryContentAdapter(Context context, List<IndexSubData> data, int typeId, boolean isRecommend) {
        super(context, data, typeId, isRecommend);
        rows = data;
        itemListener = video -> VideoUtils.startPlayPage(context, video.vod_id, video.type_id, video.type_id_1);
    }

    @Override
    public void setData(List<IndexSubData> data) {
        super.setData(data);
        rows = data;
    }

    public void setMoreListener(SubcategoryContentSeeMoreListener listener) {
        moreListener = typeName -> {
            for (IndexSubData row : rows) {
                if (row.type_name.equals(typeName)) {
                    listener.checkMore(typeName, row.type_id);
                    return;
                }
            }
        };
    }
}
