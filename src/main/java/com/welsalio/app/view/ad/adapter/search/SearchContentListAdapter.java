/*
 * Shows a plain list of video names, one row per VideoData, and passes the whole VideoData of a
 * clicked row to an optional SearchContentItemListener.
 */
package com.welsalio.app.view.ad.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.VideoData;
import com.xiafantv.app.R;

import java.util.List;

public class SearchContentListAdapter extends RecyclerView.Adapter<SearchContentListAdapter.SearchContentListAdapterHolder> {
    private Context context;
    private List<VideoData> videos;

    /**
     * Public, so it can be set directly as well as through setItemListener. Either way, a null
     * value makes clicks do nothing.
     */
    public SearchContentItemListener itemListener;

    public SearchContentListAdapter(Context context, List<VideoData> data) {
        this.context = context;
        this.videos = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind happens before data is supplied.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Only replaces the reference; the adapter calls no notify method here.
     */
    public void setData(List<VideoData> data) {
        videos = data;
    }

    public void setItemListener(SearchContentItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchContentListAdapterHolder holder, int position) {
        // Only vod_name is shown; this row ignores every other VideoData field.
        holder.searchContentText.setText(videos.get(position).vod_name);

    }

    @NonNull
    @Override
    public SearchContentListAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchContentListAdapterHolder(LayoutInflater.from(context).inflate(R.layout.search_content_list_item, parent, false));
    }

    public class SearchContentListAdapterHolder extends RecyclerView.ViewHolder {
        TextView searchContentText;
        RelativeLayout item;

        public SearchContentListAdapterHolder(@NonNull View itemView) {
            super(itemView);
            searchContentText = itemView.findViewById(R.id.search_content_text);
            item = itemView.findViewById(R.id.item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The row is looked up when the click happens, so a recycled holder passes
                        // the entry it currently shows.
                        itemListener.getVideoData(videos.get(getPosition()));
                    }
                }
            });
        }
    }

    public interface SearchContentItemListener {
        void getVideoData(VideoData data);
    }

}
