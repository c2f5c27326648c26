/*
 * Shows a video's episode buttons from an array of TextViews whose tags carry
 * VideoCollectionButtonTag. Episodes that already have a downloaded file get a mark. The row that
 * matches the current episode, play source and selected index is highlighted. A tap forwards the
 * matching TextView from the array, not the row view, to the listener. The current episode, source
 * and index are supplied through setters and read only during binding.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.view.obj.VideoCollectionButtonTag;
import com.xiafantv.app.R;

import downloader.util.Utils;

public class VideoCollectionAdapter extends RecyclerView.Adapter<VideoCollectionAdapter.VideoCollectionHolder> {


    public TextView[] anthologyListArray;
    private SetNumber currentSetNumber;
    private PlaySources sources;
    private Context context;
    private VideoInformation data;
    public TextView record;
    private VideoCollectionItemClickListener itemClickListener;
    /**
     * Row index that must match for the highlight; it defaults to 0.
     */
    private int selectCollectionIndex;

    public VideoCollectionAdapter(Context context, VideoInformation data) {
        this.context = context;
        this.data = data;
    }

    public TextView getAnthologyObj(int index) {
        // Throws if the array has not been set or the index falls outside it.
        return anthologyListArray[index];
    }


    @Override
    public int getItemCount() {
        return anthologyListArray == null ? 0 : anthologyListArray.length;
    }

    public void setAnthologyListArray(TextView[] anthologyListArray) {
        this.anthologyListArray = anthologyListArray;
    }

    public void setCurrentSetNumber(SetNumber currentSetNumber) {
        this.currentSetNumber = currentSetNumber;
    }

    public void setCurrentSources(PlaySources currentSources) {
        this.sources = currentSources;
    }

    public void setItemClickListener(VideoCollectionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectCollectionIndex(int selectCollectionIndex) {
        this.selectCollectionIndex = selectCollectionIndex;
    }

    public class VideoCollectionHolder extends RecyclerView.ViewHolder {

        FrameLayout item;
        TextView anthologyButton;
        ImageView downloadSignIcon;

        public VideoCollectionHolder(@NonNull View itemView) {
            super(itemView);

            item = itemView.findViewById(R.id.item);

            downloadSignIcon = itemView.findViewById(R.id.download_sign_icon);


            item.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.selectCollection(anthologyListArray[getPosition()]);
                }
            });

            anthologyButton = itemView.findViewById(R.id.anthology_button);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull VideoCollectionHolder holder, int i) {
        VideoCollectionButtonTag tag = (VideoCollectionButtonTag) anthologyListArray[i].getTag();
        SetNumber number = tag.setNumber;
        holder.anthologyButton.setText(number.name);
        // Each episode's sources are read from its own SetNumber and compared with the adapter's
        // sources below.
        PlaySources numberSources = number.getSources();

        // 判断下载文件是否存在判断显示隐藏
        boolean exist = Utils.checkFIleIsExist(data.vod_id + "-" + i);
        // The file key joins vod_id and the row index, so for vod_id 42 the third row (index 2)
        // checks 42-2; the key depends on position, not on the episode's name.
        if (exist) {
            holder.downloadSignIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadSignIcon.setVisibility(View.GONE);
        }

        // With no current episode neither branch runs, so a recycled holder keeps the colors it
        // had before.
        if (currentSetNumber != null) {
            // All three must hold. The current episode's name must equal the name of entry i in
            // this episode's source list. The adapter's sources must be the very same object
            // (reference equality, not equals). And i must equal selectCollectionIndex.
            if (currentSetNumber.name.equals(numberSources.data.get(i).name) && sources == numberSources && i == selectCollectionIndex) {
                holder.item.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
                holder.anthologyButton.setTextColor(Color.parseColor("#3cabea"));
            } else {
                holder.item.setBackground(context.getDrawable(R.drawable.bg_video_source));
                holder.anthologyButton.setTextColor(Color.BLACK);
            }
        }
    }


    @NonNull
    @Override
    public VideoCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCollectionHolder(LayoutInflater.from(context).inflate(R.layout.collection_item, parent, false));
    }

    /**
     * Receives the TextView from anthologyListArray for the tapped row.
     */
    public interface VideoCollectionItemClickListener {
        void selectCollection(View view);
    }

}
