/*
 * Shows recently played history videos as rows of poster, name and episode label, and passes a
 * tapped row's HistoryVideo to itemListener. data starts null, which shows no rows, until setData
 * supplies an array. setData does not notify the RecyclerView, so a refresh call has to follow it.
 * Posters load through CheckImageURL.requestImageUrl.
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

import com.welsalio.global.utils.CheckImageURL;
import com.welsalio.app.utlis.StringCheckUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

public class HistoryPlayVideoAdapter extends RecyclerView.Adapter<HistoryPlayVideoAdapter.HistoryPlayVideoHolder> {
    private Context context;
    private HistoryVideo[] data;
    private HistoryPlayVideoItemListener itemListener;
    public HistoryPlayVideoAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(HistoryPlayVideoItemListener itemListener) {
        this.itemListener = itemListener;
    }
    public interface HistoryPlayVideoItemListener{
        void getVideo(HistoryVideo historyVideo);
    }
    @Override
    public int getItemCount() {
        return data==null?0:data.length;
    }

    public class HistoryPlayVideoHolder extends RecyclerView.ViewHolder {
        ImageView videoImage;
        TextView videoName;
        TextView videoStatus;
        public HistoryPlayVideoHolder(@NonNull View itemView) {
            super(itemView);
            View item = itemView.findViewById(R.id.item);
            item.setOnClickListener(v->{
                if (itemListener!=null) {
                    // The item is looked up by position at tap time, and a tap does nothing while
                    // no listener is set.
                    itemListener.getVideo(data[getPosition()]);
                }
            });
            videoImage = itemView.findViewById(R.id.video_image);
            videoName = itemView.findViewById(R.id.video_name);
            videoStatus = itemView.findViewById(R.id.video_status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryPlayVideoHolder holder, int position) {
        HistoryVideo historyVideo = data[position];
        // A null entry leaves the holder as it was, so a recycled holder keeps the content of its
        // earlier row.
        if (historyVideo!=null) {
            CheckImageURL.requestImageUrl(context,holder.videoImage,historyVideo.vodPic);
            holder.videoName.setText(historyVideo.videoName);
            // The collection text is shown raw for type or parent type 1 or 3, or when
            // StringCheckUtils.isCollectionSplicing accepts it. Otherwise it is wrapped as an
            // episode, so "12" shows as "第12集".
            if (historyVideo.typeId==1||historyVideo.typePid==1||
                    historyVideo.typeId==3||historyVideo.typePid==3||StringCheckUtils.isCollectionSplicing(historyVideo.collection)) {
                holder.videoStatus.setText(historyVideo.collection);
            }else{
                holder.videoStatus.setText("第"+historyVideo.collection+"集");
            }
        }
    }

    @NonNull
    @Override
    public HistoryPlayVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryPlayVideoHolder(LayoutInflater.from(context).inflate(R.layout.history_play_item,parent,false));
    }

    /**
     * The array is swapped without notifying the RecyclerView.
     */
    public void setData(HistoryVideo[] data) {
        this.data = data;
    }
}
