/*
 * Shows a ranked list of ResponseRanking entries in a RecyclerView, one row per entry. Each row
 * holds the name, type, actors, director, score, a 1-based rank number and a rank badge chosen by
 * position. Each bind fills the row from the entry at that position and loads its poster through
 * the default PicLoaderFactory loader. Row clicks go to an optional SearchBottomItemListener,
 * which receives the entry under the row at click time.
 */
package com.welsalio.app.view.ad.adapter.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.xiafantv.app.R;

import java.util.Date;
import java.util.List;

public class SearchBottomListAdapter extends RecyclerView.Adapter<SearchBottomListAdapter.SearchBottomListAdapterHolder> {
    private List<ResponseRanking> rankings;
    private Context context;

    private SearchBottomItemListener itemListener;

    public SearchBottomListAdapter(List<ResponseRanking> data, Context context) {
        this.rankings = data;
        this.context = context;

        // Computed once when the adapter is built, from the current clock time, so it does not
        // change as rows are bound.
        date = DateTimeFormatUtils.getTime(new Date().getTime());
    }

    private String date;

    /**
     * Positions 0, 1 and 2 each get their own badge drawable. Every other value, including
     * negative ones, falls to the default, so position 7 gets list_four_icon.
     */
    public Drawable getIcon(int k) {
        switch (k) {
            case 0:
                return context.getDrawable(R.drawable.list_one_icon);
            case 1:
                return context.getDrawable(R.drawable.list_tow_icon);
            case 2:
                return context.getDrawable(R.drawable.list_three_icon);
            default:
                return context.getDrawable(R.drawable.list_four_icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound until a list has been supplied.
        return rankings == null ? 0 : rankings.size();
    }

    public void setItemListener(SearchBottomItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchBottomListAdapterHolder holder, int position) {
        ResponseRanking ranking = rankings.get(position);
        holder.itemName.setText(ranking.vod_name);
        holder.videoType.setText(ranking.type_name);
        holder.actor.setText("主演：" + ranking.vod_actor);
        holder.director.setText("导演：" + ranking.vod_director);
        holder.status.setText(ranking.vod_score + "分");
        holder.listIcon.setImageDrawable(getIcon(position));
        // Integer addition runs before the string concatenation, so position 0 shows "1" and
        // position 9 shows "10".
        holder.position.setText(position + 1 + "");
        // Null or empty vod_content falls back to vod_blurb, which is shown as is.
        if (ranking.vod_content == null || "".equals(ranking.vod_content)) {
            holder.content.setText(ranking.vod_blurb);
        } else {
            // The pattern removes short tags made of '<', at most one character, word characters
            // and '>', so "<p>Hi</p>" becomes "Hi". A tag holding spaces or quotes, such as one
            // with attributes, is left in place.
            holder.content.setText(ranking.vod_content.replaceAll("<.?\\w*?>", ""));
        }
        PicLoaderFactory.getDefaultLoader().load(ranking.vod_pic, holder.rankingImage);
    }

    @NonNull
    @Override
    public SearchBottomListAdapter.SearchBottomListAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchBottomListAdapterHolder(LayoutInflater.from(context).inflate(R.layout.search_bottom_list_adapter, parent, false));
    }

    public class SearchBottomListAdapterHolder extends RecyclerView.ViewHolder {
        ImageView rankingImage;
        ImageView listIcon;
        TextView itemName;
        TextView videoType;
        TextView director;
        TextView actor;
        TextView content;
        TextView status;
        TextView position;


        public SearchBottomListAdapterHolder(@NonNull View itemView) {
            super(itemView);

            // The position is read when the click happens, not when the holder is built, so a
            // recycled holder reports its current row. Clicks do nothing until setItemListener has
            // supplied a listener.
            itemView.findViewById(R.id.item).setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.getVideo(rankings.get(getPosition()));
                }
            });
            rankingImage = itemView.findViewById(R.id.ranking_image);
            listIcon = itemView.findViewById(R.id.list_icon);
            itemName = itemView.findViewById(R.id.ranking_item_name);
            videoType = itemView.findViewById(R.id.video_type);
            director = itemView.findViewById(R.id.ranking_item_director);
            actor = itemView.findViewById(R.id.ranking_item_actor);
            content = itemView.findViewById(R.id.ranking_item_content);
            status = itemView.findViewById(R.id.ranking_item_status);
            position = itemView.findViewById(R.id.list_position);
        }
    }

    public interface SearchBottomItemListener {
        void getVideo(ResponseRanking rankingData);
    }
}
