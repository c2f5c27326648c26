package com.welsalio.app.view.ad.adapter.index.video;

import android.content.Context;
import android.content.Intent;

import com.welsalio.app.api.pojo.index_data.IndexSubData;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.app.view.activity.index.MoreContentActivity;

import java.util.List;

/**
 * The home's category rows of the short-video app, for the long-video home: a tapped video plays.
 * "More" on a row that is a home category hands the page that category's place among the categories
 * (VideoTypeUtils.getList, the order of the home's tabs); on any other row it opens the index "more" list,
 * whose rows open the video page.
 */
public class SubcategoryContentAdapter extends com.welsalio.short_video.adapters.SubcategoryContentAdapter {
    private List<IndexSubData> rows;

    public interface SubcategoryContentSeeMoreListener {
        void checkMore(String typeName, int typeId);
    }

    public SubcategoryContentAdapter(Context context, List<IndexSubData> data, int typeId, boolean isRecommend) {
        super(context, data, typeId, isRecommend);
        rows = data;
        moreListener = typeName -> context.startActivity(new Intent(context, MoreContentActivity.class)
                .putExtra("title", typeName).putExtra("typeId", typeId));
        itemListener = video -> VideoUtils.startPlayPage(context, video.vod_id, video.type_id, video.type_id_1);
    }

    @Override
    public void setData(List<IndexSubData> data) {
        super.setData(data);
        rows = data;
    }

    public void setMoreListener(SubcategoryContentSeeMoreListener listener) {
        com.welsalio.short_video.adapters.SubcategoryContentAdapter.SubcategoryContentSeeMoreListener list = moreListener;
        moreListener = typeName -> {
            List<IndexClassificationObj> types = VideoTypeUtils.getList();
            for (IndexSubData row : rows) {
                if (!row.type_name.equals(typeName)) continue;
                for (int i = 0; i < types.size(); i++) {
                    if (types.get(i).type_id == row.type_id && types.get(i).type_name.equals(typeName)) {
                        listener.checkMore(typeName, i);
                        return;
                    }
                }
            }
            list.checkMore(typeName);
        };
    }
}
