/*
 * Feeds a banner carousel in which each page shows a video's slide picture and its vod_rc_text
 * caption. Taps on the picture pass that page's VideoData to the listener set through setClick.
 * The list is given to the constructor and is never replaced afterwards. getItemCount calls size
 * on it directly, so it must not be null.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.utils.CheckImageURL;
import com.xiafantv.app.R;

import java.util.List;

public class RotationChartAdapter extends RecyclerView.Adapter<RotationChartAdapter.RotationChartViewHolder> {
    private List<VideoData> data;
    private Context context;
    private OnRotationImageClick click;

    public RotationChartAdapter(List<VideoData> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so a null list throws as soon as the RecyclerView asks for
        // the count.
        return data.size();
    }

    public interface OnRotationImageClick {
        void click(VideoData videoData);
    }

    public class RotationChartViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView rotationTitle;

        public RotationChartViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            rotationTitle = itemView.findViewById(R.id.rotation_title);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setClick provides a listener, and the page is looked
                    // up by position at tap time.
                    if (click != null) {
                        click.click(data.get(getPosition()));
                    }
                }
            });

        }
    }

    public void setClick(OnRotationImageClick click) {
        this.click = click;
    }

    @Override
    public void onBindViewHolder(@NonNull RotationChartViewHolder holder, int position) {
        VideoData videoData = data.get(position);
        // The banner uses vod_pic_slide, not vod_pic, so an item without a slide picture gets
        // whatever CheckImageURL does with that value.
        String path = videoData.vod_pic_slide;
        CheckImageURL.requestImageUrl(context, holder.image, path);
        holder.rotationTitle.setText(videoData.vod_rc_text);
    }
    @NonNull
    @Override
    public RotationChartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RotationChartViewHolder(LayoutInflater.from(context).inflate(R.layout.rotation_view_pager_layout, parent, false));
    }
}
