/*
 * Binds ranking entries to list rows of a BaseQuickAdapter that also supports load-more paging.
 * Each row gets a cover image, text fields, a rank number taken from the entry's index in the
 * adapter data, a colour for the top three ranks, and an optional badge chosen from the entry's
 * update time and hit count.
 */
package com.welsalio.app.view.ad.adapter.ranking;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welsalio.Constant;
import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.utlis.often.CheckUtils;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.xiafantv.app.R;

public class RanKingContentAdapter extends BaseQuickAdapter<ResponseRanking, BaseViewHolder> implements LoadMoreModule {
    public RanKingContentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(this);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ResponseRanking item) {
        // This is the entry's index in the adapter's data, and the shown rank is this plus one.
        // For example, index 0 is shown as "1.".
        int pos = getItemPosition(item);

        PicLoaderFactory.getDefaultLoader().load(item.vod_pic,(ImageView) baseViewHolder.getView(R.id.ranking_image));
        baseViewHolder.setText(R.id.ranking_item_status,item.vod_remarks);
        baseViewHolder.setText(R.id.ranking_item_name,item.vod_name);
        baseViewHolder.setText(R.id.ranking_item_director,"导演："+item.vod_director);
        baseViewHolder.setText(R.id.ranking_item_actor,"主演："+item.vod_actor);
        baseViewHolder.setText(R.id.ranking_item_area,"地区："+item.vod_year+"/"+item.vod_area);
        baseViewHolder.setText(R.id.ranking_item_score,item.vod_score+"分");
        baseViewHolder.setText(R.id.place,pos+1+".");

        //名次颜色等设置
        switch (getItemPosition(item)){
            case 0:
                ((TextView)baseViewHolder.getView(R.id.place)).setTextColor(Color.parseColor("#f31487"));
                break;
            case 1:
                ((TextView)baseViewHolder.getView(R.id.place)).setTextColor(Color.parseColor("#f55440"));
                break;
            case 2:
                ((TextView)baseViewHolder.getView(R.id.place)).setTextColor(Color.parseColor("#ffb259"));
                break;
            default:
                ((TextView)baseViewHolder.getView(R.id.place)).setTextColor(Color.BLACK);
                break;
        }

        TextView label = baseViewHolder.getView(R.id.item_ranking_image_label);
        // vod_time is multiplied by 1000 to turn seconds into milliseconds before the today check.
        // An entry updated today shows the update badge even when its hits also reach the hot
        // threshold. Each branch sets visibility, so recycled rows drop stale badges.
        if(CheckUtils.isToday(item.vod_time*1000L)){
            label.setVisibility(View.VISIBLE);
            label.setText("更新");
            label.setBackground(getContext().getDrawable(R.drawable.item_ranking_image_label_update_style));
        }else if(item.vod_hits>= Constant.appConfig.other.hits_num){
            label.setBackground(getContext().getDrawable(R.drawable.item_ranking_image_label_his_style));
            label.setText("热播");
            label.setVisibility(View.VISIBLE);
        }else{
            label.setVisibility(View.GONE);
        }
    }
}
