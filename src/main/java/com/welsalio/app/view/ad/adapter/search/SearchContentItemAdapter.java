/*
 * Lists video search results and colors the part of each title that matches the search text given
 * at construction. getCharacterPosition finds the inclusive range to color, and onBindViewHolder
 * turns it into a ForegroundColorSpan with an exclusive end. Each row also shows area and year,
 * director, actors, poster, and the play source's name and icon. The icon view is hidden when the
 * icon string is null or empty. setData only swaps the list reference and calls no notify method
 * itself. A row click opens the play page through VideoUtils.
 */
package com.welsalio.app.view.ad.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.xiafantv.app.R;

import java.util.Arrays;
import java.util.List;

public class SearchContentItemAdapter extends RecyclerView.Adapter<SearchContentItemAdapter.SearchContentItemHolder> {


    private List<VideoData> videos;
    private Context context;
    private String searchContent;

    public SearchContentItemAdapter(Context context, String searchContent) {
        this.context = context;
        this.searchContent = searchContent;
    }

    /**
     * Returns {start, end}, both inclusive. If the whole query occurs in sourceStr, they bound its
     * first full occurrence, so "abcabd" and "abd" give {3, 5}. Otherwise start is the first index
     * of the query's first character and end is where the run matching the query from that index
     * stops. With no occurrence of the first character the result is {-1, -1}. An empty
     * searchStr throws once sourceStr has any character.
     */
    public static int[] getCharacterPosition(String sourceStr, String searchStr) {
        //第一次匹配表示
        boolean firstLet = true;
        //返回结果
        int[] ret = {-1, -1};
        // Both strings must be non-null, since toCharArray is called on each.
        char[] source = sourceStr.toCharArray();
        char[] search = searchStr.toCharArray();

        int posStart = -1;
        int posEnd = -1;

        for (int i = 0; i < source.length; i++) {

            // Only positions holding the query's first character start a match attempt. posStart
            // keeps the first such position unless a full match replaces it.
            if (search[0] == source[i]) {
                if (posStart == -1) {
                    posStart = i;
                }
                int j = 0;
                // The inner scan stops at the end of sourceStr, so a query that runs past the end
                // counts as partial: "xab" with "abc" yields {1, 2}.
                for (int k = i; k < source.length && j < search.length; k++, j++) {
                    if (source[k] != search[j]) {
                        break;
                    } else {
                        // Only the first candidate start may move posEnd here, because firstLet is
                        // cleared after it; a full match below replaces it.
                        if (firstLet) {
                            posEnd = k;
                        }
                    }
                }
                // j reaches the query length only when every character matched, which ends the
                // search at the first full occurrence.
                if (j == search.length) {
                    posStart = i;
                    posEnd = i + search.length - 1;
                    break;
                }
                ret[0] = -1;
                ret[1] = -1;
                firstLet = false;
            }
        }

        // Inside the loop ret is only ever set to -1, so this branch always runs and the result is
        // posStart and posEnd.
        if (ret[0] == -1 || ret[1] == -1) {
            ret[0] = posStart;
            ret[1] = posEnd;
        }

        if (ret[0] != -1 && ret[1] == -1) {
            ret[1] = 0;
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setData(List<VideoData> data) {
        videos = data;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchContentItemHolder holder, int position) {
        VideoData video = videos.get(position);
        PicLoaderFactory.getDefaultLoader().load(video.vod_pic, holder.videoImage);

        // vod_play_from must be non-null for every item, since its icon is read here and again
        // when the icon is loaded.
        if (video.vod_play_from.icon == null || "".equals(video.vod_play_from.icon)) {
            holder.routeIcon.setVisibility(View.GONE);
        } else {
            holder.routeIcon.setVisibility(View.VISIBLE);
        }
        SpannableString msp = new SpannableString(video.vod_name);
        int[] posArry = getCharacterPosition(video.vod_name, searchContent);
        // Both checks pass whenever the first query character occurs in the title, so even a
        // partial prefix such as "ab" of "abd" is colored.
        if (posArry[0] != -1 && posArry[1] != -1) {
            Log.i("数组内容", Arrays.toString(posArry));
            // The end is posArry[1] + 1 because the range is inclusive and the span end is
            // exclusive, so {3, 5} colors characters 3, 4 and 5.
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#60d3ff")),
                    posArry[0], posArry[1] + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.videoName.setText(msp);
        holder.videoArea.setText(video.vod_area + " · " + video.vod_year);
        holder.videoDirector.setText("导演：" + video.vod_director);
        holder.videoActor.setText("主演：" + video.vod_actor);
        Glide.with(context).load(video.vod_play_from.icon).into(holder.routeIcon);
        holder.routeName.setText(video.vod_play_from.name);
    }

    @NonNull
    @Override
    public SearchContentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchContentItemHolder(LayoutInflater.from(context).inflate(R.layout.search_content_item, parent, false));
    }

    public class SearchContentItemHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        TextView videoArea;
        TextView videoDirector;
        TextView videoActor;
        ImageView videoImage;
        ImageView routeIcon;
        TextView routeName;
        LinearLayout sourcesLayout;
        LinearLayout skipLayout;
        TextView skipText;

        public SearchContentItemHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.video_item).setOnClickListener(v -> {
                VideoData videoData = videos.get(getPosition() - 1);
                VideoUtils.startPlayPage(context, videoData.vod_id, videoData.type_id, videoData.type_id_1);
            });
            videoName = itemView.findViewById(R.id.video_name);
            videoArea = itemView.findViewById(R.id.video_area);
            videoDirector = itemView.findViewById(R.id.video_director);
            videoActor = itemView.findViewById(R.id.video_actor);
            videoImage = itemView.findViewById(R.id.video_image);
            routeIcon = itemView.findViewById(R.id.route_icon);
            routeName = itemView.findViewById(R.id.route_name);
            sourcesLayout = itemView.findViewById(R.id.sources_layout);
            skipLayout = itemView.findViewById(R.id.skip_layout);
            skipText = itemView.findViewById(R.id.skip_text);
        }
    }
}
