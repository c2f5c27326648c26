/*
 * Lists videos as detailed rows with poster, name, director, actors, year, area, score and
 * synopsis, and hands a tapped row's VideoData to itemListener. The default itemListener calls
 * AppDrainageUtils.startDrainageApp with the context cast to AppCompatActivity. itemListener is
 * public, so callers can replace that behaviour. The list comes from setData, which does not
 * notify, and a null list shows no rows.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.utils.CheckImageURL;
import com.welsalio.short_video.drainage.utils.AppDrainageUtils;
import com.xiafantv.app.R;

import java.util.List;

public class MoreContentAdapter  extends RecyclerView.Adapter<MoreContentAdapter.MoreContentHolder> {
    private Context context;
    private List<VideoData> data;
    /** What a tapped row does: this flavour's video rows open the app drainage dialog. */
    public SubcategoryContentItemAdapter.SubcategoryContentItemListener itemListener = video -> AppDrainageUtils.startDrainageApp(
            (AppCompatActivity) context, AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, video);
    /**
     * With the default itemListener, a tap casts this context to AppCompatActivity, so the adapter
     * must be built with an activity for taps to work.
     */
    public MoreContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public class MoreContentHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        TextView director;
        TextView actor;
        TextView videoType;
        TextView year;
        TextView area;
        TextView videoScore;
        ImageView videoImage;
        TextView content;
        public MoreContentHolder(@NonNull View itemView) {
            super(itemView);
            videoName = itemView.findViewById(R.id.video_name);
            director = itemView.findViewById(R.id.director);
            actor = itemView.findViewById(R.id.actor);
            videoType = itemView.findViewById(R.id.video_type);
            year = itemView.findViewById(R.id.year);
            area = itemView.findViewById(R.id.area);
            videoScore = itemView.findViewById(R.id.video_score);
            videoImage = itemView.findViewById(R.id.video_image);
            content = itemView.findViewById(R.id.content);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MoreContentHolder holder, int position) {
        VideoData videoData = data.get(position);
        // The click listener is set again on every bind and captures this row's VideoData, so a
        // recycled holder opens its current row. itemListener is read on each tap, so replacing it
        // changes later taps.
        holder.itemView.findViewById(R.id.item).setOnClickListener(v -> itemListener.getVideo(videoData));
        // The whole VideoData is logged on every bind.
        Log.i("数据",videoData.toString());
        CheckImageURL.requestImageUrl(context,holder.videoImage,videoData.vod_pic);
        holder.videoName.setText(videoData.vod_name);
        holder.director.setText("导演："+videoData.vod_director);
        holder.actor.setText("演员："+videoData.vod_actor);
        // Year and score are joined with strings, so they show as text; a score of 8.5 shows as
        // "8.5分".
        holder.year.setText(videoData.vod_year+"");
        holder.area.setText(videoData.vod_area);
        holder.videoScore.setText(videoData.vod_score+"分");
        holder.content.setText(videoData.vod_content);
    }

    @NonNull
    @Override
    public MoreContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreContentHolder(LayoutInflater.from(context).inflate(R.layout.more_content_item,parent,false));
    }

    public void setData(List<VideoData> data) {
        this.data = data;
    }
}
