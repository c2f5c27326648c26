/*
 * Binds banner pages for videos. A page with a VideoData shows its slide picture and caption and
 * reports clicks through onItemClick. A null element turns the page into a slot for a native ad.
 * Both parts live in one layout and are switched by visibility.
 */
package com.welsalio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsalio.ad.ADError;
import com.welsalio.ad.AdInfo;
import com.welsalio.ad.AdSDKUtils;
import com.welsalio.ad.OnAdvertisementListener;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.adapter.BaseBannerItemAdapter;
import com.xiafantv.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IndexBannerAdapter extends BaseBannerItemAdapter<VideoData> {

    private Set<Integer> adPositions = new HashSet<>();

    public IndexBannerAdapter(Context context, List<VideoData> datas) {
        super(context, datas);
        // Pages are matched by position only, not by stable ids.
        setHasStableIds(false);
    }

    private void handleItemClick(VideoData it, int position, View view){
        onItemClick(it, position);
    }

    @Override
    public void onBindView(BannerViewHolder holder, VideoData data, int position) {


        // Both containers are set on every bind because a recycled view may last have shown the
        // other kind of page.
        if (data != null) {
            holder.getView(R.id.content_container).setVisibility(View.VISIBLE);
            holder.getView(R.id.ad_container).setVisibility(View.GONE);
            holder.setNetImage(R.id.image, data.vod_pic_slide);
            holder.setText(R.id.rotation_title, data.vod_rc_text);

            // The listener keeps the position from this bind; if the list shifts without a rebind,
            // the old position is reported.
            holder.getView(R.id.content_container).setOnClickListener(v -> handleItemClick(data, position, v));
        } else {
            // No data at this position: show a native ad instead
            holder.getView(R.id.content_container).setVisibility(View.GONE);
            holder.getView(R.id.ad_container).setVisibility(View.VISIBLE);
            // nativeAd is called again on every bind of an ad page, always with the ad container
            // as its target.
            AdSDKUtils.nativeAd(
                    new AdInfo.Buildr(getContext())
                            .setContainer((ViewGroup) holder.getView(R.id.ad_container))
                            .setWidth(375).setHeight(0)
                            .setListener(new OnAdvertisementListener() {
                                // All four callbacks are empty, so the ad's outcome never changes
                                // the page; the ad container stays visible either way.
                                @Override
                                public void onError(ADError error) {

                                }

                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onCompleted(boolean isPlayCompleted) {

                                }

                                @Override
                                public void onSuccess() {

                                }
                            })
                            .build()
            );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rotation_view_pager_layout;
    }
}
