/*
 * Binds a section's videos into grid cells and shows at most maxSize of them. Recommend mode
 * inflates its own cell layout, picks the best available image and shows the description; the
 * other mode uses vod_pic only and hides the description. Each holder's click looks up its video
 * by adapter position and passes it to itemListener.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.utils.CheckImageURL;
import com.xiafantv.app.R;

import java.util.List;

public class SubcategoryContentItemAdapter extends RecyclerView.Adapter<SubcategoryContentItemAdapter.SubcategoryContentItemHolder>{
    private List<VideoData> data;

    private Context context;

    /**
     * Upper bound on shown items; SubcategoryContentAdapter passes 4 in recommend mode and 9
     * otherwise.
     */
    private int maxSize;

    public interface  SubcategoryContentItemListener{
        void getVideo(VideoData videoData);
    }

    private boolean isRecommend ;

    public SubcategoryContentItemAdapter(Context appCompatActivity, List<VideoData> data, int size, boolean isRecommend){
        this.context = appCompatActivity;
        this.data = data;
        this.maxSize = size;
        this.isRecommend = isRecommend;
    }

    @Override
    public int getItemCount() {
        // Example: 12 videos with maxSize 9 show 9, 3 videos show 3, and a null list shows none.
        // Items past the cap are never bound.
        if (this.data == null){
            return 0;
        }else if (this.data.size() >= maxSize){
            return maxSize;
        }else {
            return this.data.size();
        }
    }

    @NonNull
    @Override
    public SubcategoryContentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isRecommend){
            return new SubcategoryContentItemHolder(LayoutInflater.from(context).inflate(R.layout.subcategroup_adapter_item, parent, false));
        }else {
            return new SubcategoryContentItemHolder(LayoutInflater.from(context).inflate(R.layout.new_subcategroup_adapter_item, parent, false));

        }
    }

    private SubcategoryContentItemListener itemListener;

    public void setItemListener(SubcategoryContentItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SubcategoryContentItemHolder holder, int position) {
        VideoData tabMenuData = this.data.get(position);
        if (isRecommend) {
            // Same fallback as the recommend card: thumbnail first, then slide image, then
            // vod_pic.
            String imageURL = tabMenuData.vod_pic;
            if (!TextUtils.isEmpty(tabMenuData.vod_pic_thumb)) {
                imageURL = tabMenuData.vod_pic_thumb;
            } else if (!TextUtils.isEmpty(tabMenuData.vod_pic_slide)) {
                imageURL = tabMenuData.vod_pic_slide;
            }
            CheckImageURL.requestImageUrl(context, holder.videoImage, imageURL);
        } else {
            CheckImageURL.requestImageUrl(context, holder.videoImage, tabMenuData.vod_pic);
        }
        holder.videoName.setText(tabMenuData.vod_name);
        if (isRecommend) {
            holder.videoContent.setText(tabMenuData.vod_rc_text);
            holder.videoContent.setVisibility(View.VISIBLE);
        } else {
            holder.videoContent.setVisibility(View.GONE);
        }

        // Remarks are set in both modes.
        holder.vodRemarks.setText(tabMenuData.vod_remarks);

    }

    public class SubcategoryContentItemHolder extends RecyclerView.ViewHolder{
        ImageView videoImage;
        TextView videoName;
        TextView videoStatus;
        TextView videoContent;
        TextView vodRemarks;

        public SubcategoryContentItemHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout item = itemView.findViewById(R.id.item);
            // Both the listener and the position are read at tap time, so a listener set after the
            // holder was created still applies and the video matches what the holder currently
            // shows.
            item.setOnClickListener(view -> {
                if (itemListener != null){
                    itemListener.getVideo(data.get(getPosition()));
                }
            });
            videoImage = itemView.findViewById(R.id.video_image);
            videoName = itemView.findViewById(R.id.video_name);
            videoStatus = itemView.findViewById(R.id.vod_remarks);
            videoContent = itemView.findViewById(R.id.video_content);
            vodRemarks = itemView.findViewById(R.id.vod_remarks);

        }
    }
}
