/*
 * Builds the outer list of home sections, each with a title, a see-more link and a nested grid of
 * videos. In recommend mode a section's first video fills a large card and the rest go into a
 * two-column grid capped at four; otherwise all videos go into a three-column grid capped at nine.
 * Taps on the card or a grid item go to itemListener, which hands the video to AppDrainageUtils,
 * and see-more opens MoreContentActivity. A title icon chosen from the section's type_id shows
 * only when the adapter's typeId is 0.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.api.pojo.index_data.IndexSubData;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.decoration.IndexSpaceItemDecoration;
import com.welsalio.global.decoration.NewIndexSpaceItemDecoration;
import com.welsalio.global.utils.CheckImageURL;
import com.welsalio.short_video.activity.MoreContentActivity;
import com.welsalio.short_video.drainage.utils.AppDrainageUtils;
import com.xiafantv.app.R;

import java.util.List;

public class SubcategoryContentAdapter extends RecyclerView.Adapter<SubcategoryContentAdapter.SubcategoryContentHolder> {

    public interface SubcategoryContentSeeMoreListener {
        void checkMore(String subcategoryName);
    }

    private Context context;

    private List<IndexSubData> data;

    /**
     * Fixed at construction; decides the card and grid layout for every section.
     */
    private boolean isRecommend = false;

    public void setData(List<IndexSubData> data) {
        this.data = data;
    }


    public SubcategoryContentAdapter(Context appCompatActivity, List<IndexSubData> data, int typeId, boolean isRecommend) {
        this.context = appCompatActivity;
        this.data = data;
        this.typeId = typeId;
        this.isRecommend = isRecommend;
    }

    private int typeId;

    /**
     * Maps type ids 1 to 4 to their icons; any other id falls back to the film icon.
     */
    public Drawable getIcon(int type_id) {
        switch (type_id) {
            case 1:
                return context.getDrawable(R.drawable.index_film_icon);
            case 2:
                return context.getDrawable(R.drawable.index_tv_icon);
            case 3:
                return context.getDrawable(R.drawable.index_variety_show_icon);
            case 4:
                return context.getDrawable(R.drawable.index_animation_icon);
            default:

                return context.getDrawable(R.drawable.index_film_icon);
        }

    }

    @Override
    public int getItemCount() {
        if (this.data == null) {
            return 0;
        } else {
            return this.data.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).hashCode();
    }

    @NonNull
    @Override
    public SubcategoryContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubcategoryContentHolder(LayoutInflater.from(context).inflate(R.layout.subcategroup_item, parent, false));
    }

    /**
     * Sends the section name as title and this adapter's typeId, not the section's own type_id.
     */
    public SubcategoryContentSeeMoreListener moreListener = new SubcategoryContentSeeMoreListener() {
        @Override
        public void checkMore(String subcategoryName) {
            Intent intent = new Intent(context, MoreContentActivity.class);
            intent.putExtra("title", subcategoryName);
            intent.putExtra("typeId", typeId);
            context.startActivity(intent);
        }
    };


    @Override
    public void onBindViewHolder(@NonNull SubcategoryContentHolder holder, int position) {
        IndexSubData data = this.data.get(position);
        SubcategoryContentItemAdapter itemAdapter;
        while (holder.classificationContent.getItemDecorationCount() > 0) holder.classificationContent.removeItemDecorationAt(0);

        // Decorations were removed just above because holders are recycled; without that each
        // rebind would stack another spacing decoration and widen the gaps.
        if (isRecommend) {
            if (data.data.size() >0){
                // The card's video is left out of the grid built from the rest of the list below.
                VideoData videoData = data.data.get(0);
                // Prefers the thumbnail, then the slide image, and uses vod_pic only when both are
                // empty.
                String imageURL = videoData.vod_pic;
                if (!TextUtils.isEmpty(videoData.vod_pic_thumb)) {
                    imageURL = videoData.vod_pic_thumb;
                } else if (!TextUtils.isEmpty(videoData.vod_pic_slide)) {
                    imageURL = videoData.vod_pic_slide;
                }
                CheckImageURL.requestImageUrl(context, holder.image, imageURL);
                holder.vodName.setText(videoData.vod_name);
                holder.largeScreen.setVisibility(View.VISIBLE);
                // itemListener is read at tap time, so replacing that field later still takes
                // effect.
                holder.largeScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null){
                            itemListener.getVideo(videoData);
                        }
                    }
                });

                holder.vodContent.setText(videoData.vod_rc_text);


                holder.largeScreen.setVisibility(View.VISIBLE);
            }else {
                holder.largeScreen.setVisibility(View.GONE);
            }
            holder.classificationContent.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            holder.classificationContent.addItemDecoration(new IndexSpaceItemDecoration(10));
            // The empty check avoids subList(1, 0), which would throw. Example: 6 videos give the
            // card video 0 and a grid list of videos 1 to 5, of which the cap of 4 shows 1 to 4.
            itemAdapter = new SubcategoryContentItemAdapter(context, data.data.isEmpty() ? data.data : data.data.subList(1, data.data.size()), 4, true);

        }else {
            holder.largeScreen.setVisibility(View.GONE);
            holder.classificationContent.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            holder.classificationContent.addItemDecoration(new NewIndexSpaceItemDecoration(15));
            // The whole list goes to the grid here; the cap of 9 limits what is shown.
            itemAdapter = new SubcategoryContentItemAdapter(context, data.data, 9, false);
        }
        holder.classificationTitle.setText(data.type_name);
        holder.classificationContent.setNestedScrollingEnabled(false);
        holder.classificationContent.setHasFixedSize(true);
        // Matches the larger grid cap, so up to nine item views stay cached.
        holder.classificationContent.setItemViewCacheSize(9);
        itemAdapter.setItemListener(itemListener);
        holder.classificationContent.setAdapter(itemAdapter);
        // The lambda captures the section bound in this call, so see-more sends the name last
        // bound to this holder.
        holder.seeMore.setOnClickListener(view -> {
            moreListener.checkMore(data.type_name);
        });

        if (typeId == 0) {
            holder.titleIcon.setVisibility(View.VISIBLE);
            holder.titleIcon.setImageDrawable(getIcon(data.type_id));
        } else {
            holder.titleIcon.setVisibility(View.GONE);
        }
    }

    public SubcategoryContentItemAdapter.SubcategoryContentItemListener itemListener = new SubcategoryContentItemAdapter.SubcategoryContentItemListener() {
        @Override
        public void getVideo(VideoData videoData) {
            // The context must be an AppCompatActivity, since it is cast here on every tap.
            AppDrainageUtils.startDrainageApp((AppCompatActivity) context, AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, videoData);
        }
    };

    public class SubcategoryContentHolder extends RecyclerView.ViewHolder {
        TextView classificationTitle;
        RecyclerView classificationContent;
        TextView seeMore;
        ImageView image;
        TextView vodName;
        TextView vodContent;
        LinearLayout largeScreen;
        ImageView titleIcon;

        public SubcategoryContentHolder(@NonNull View itemView) {
            super(itemView);
            classificationTitle = itemView.findViewById(R.id.classification_title);
            classificationContent = itemView.findViewById(R.id.classification_content);
            seeMore = itemView.findViewById(R.id.see_more);
            image = itemView.findViewById(R.id.vod_image);
            vodName = itemView.findViewById(R.id.vod_name);
            vodContent = itemView.findViewById(R.id.vod_content);
            largeScreen = itemView.findViewById(R.id.large_screen);
            titleIcon = itemView.findViewById(R.id.title_icon);
        }
    }
}
