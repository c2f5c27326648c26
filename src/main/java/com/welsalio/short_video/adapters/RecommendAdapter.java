/*
 * Shows recommended videos as tiles of poster, name and remarks. Tapping a tile logs its VideoData
 * and passes it to AppDrainageUtils.startDrainageApp, with the context cast to AppCompatActivity,
 * so the adapter needs an activity context. The list comes from setData without a notify call, and
 * a null list gives no tiles.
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

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendHolder> {
    private Context context;
    private List<VideoData> data;
    public RecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }

    public class RecommendHolder extends RecyclerView.ViewHolder {
        TextView viewName;
        TextView videoRemarks;
        ImageView videoImage;
        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            View item = itemView.findViewById(R.id.item);
            // The tapped video is looked up by getPosition at tap time, once for the log and once
            // for the call, so the list must still hold that index.
            item.setOnClickListener(v->{
                Log.i("数据",data.get(getPosition()).toString());
                AppDrainageUtils.startDrainageApp((AppCompatActivity) context,AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME, AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, data.get(getPosition()));
            });

            videoImage = itemView.findViewById(R.id.video_image);
            viewName = itemView.findViewById(R.id.video_name);
            videoRemarks = itemView.findViewById(R.id.vod_remarks);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendHolder holder, int position) {
        VideoData videoData = data.get(position);
        // The poster loads through CheckImageURL.requestImageUrl, and the remarks text is shown as
        // it is.
        CheckImageURL.requestImageUrl(context,holder.videoImage,videoData.vod_pic);
        holder.viewName.setText(videoData.vod_name);
        holder.videoRemarks.setText(videoData.vod_remarks);
    }

    @NonNull
    @Override
    public RecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendHolder(LayoutInflater.from(context).inflate(R.layout.recommend_item,parent,false));
    }

    public void setData(List<VideoData> data) {
        this.data = data;
    }
}
