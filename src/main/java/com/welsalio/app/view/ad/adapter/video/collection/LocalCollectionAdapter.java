/*
 * Shows downloaded videos as a list of buttons labelled with each entry's name. It highlights the
 * entry at selectCollection and reports the tapped position to a listener. The selection is kept
 * in the adapter and can be read back with getSelectCollection.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiafantv.app.R;

import downloader.entry.VideoDownEntity;

import java.util.List;

public class LocalCollectionAdapter extends RecyclerView.Adapter<LocalCollectionAdapter.LocalCollectionHolder> {


    private Context context;
    private LocalCollectionButtonClickListener clickListener;
    private List<VideoDownEntity> downloadList;
    /**
     * Index into downloadList of the highlighted entry. It is not checked against the list size,
     * so an out-of-range value highlights nothing.
     */
    private int selectCollection;

    /**
     * The list is stored as given and read again on each bind.
     */
    public LocalCollectionAdapter(Context context, List<VideoDownEntity> downLoadVideoData, int selectCollection) {
        this.context = context;
        this.downloadList = downLoadVideoData;
        this.selectCollection = selectCollection;
    }

    public int getSelectCollection() {
        return selectCollection;
    }

    public void setClickListener(LocalCollectionButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectCollection(int selectCollection) {
        // Does not redraw rows; the highlight moves once the adapter is notified.
        this.selectCollection = selectCollection;
    }

    @Override
    public int getItemCount() {
        return downloadList == null ? 0 : downloadList.size();
    }

    public class LocalCollectionHolder extends RecyclerView.ViewHolder {

        TextView button;

        public LocalCollectionHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.collection_button);

            button.setOnClickListener(v -> {
                if (clickListener != null) {
                    // Only the position is reported, and selectCollection is left unchanged here.
                    clickListener.click(getPosition());
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(@NonNull LocalCollectionHolder holder, int position) {
        // The plain style is set before the selection check, so a recycled holder drops an earlier
        // highlight.
        holder.button.setTextColor(Color.WHITE);
        holder.button.setBackground(context.getDrawable(R.drawable.play_video_collection_style));

        holder.button.setText(downloadList.get(position).getName());
        if (position == selectCollection) {
            holder.button.setTextColor(Color.parseColor("#3cabea"));
            holder.button.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
        }
    }


    @NonNull
    @Override
    public LocalCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocalCollectionHolder(LayoutInflater.from(context).inflate(R.layout.local_collection_item, parent, false));
    }

    /**
     * Receives the tapped row's position in downloadList.
     */
    public interface LocalCollectionButtonClickListener {
        void click(int i);
    }

}
