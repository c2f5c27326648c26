/*
 * Lists watch-history videos and offers a selection mode for picking entries. In normal mode,
 * tapping a row hands its HistoryVideo to videoItemListener; after setShow(true), each row shows a
 * check box and tapping the row toggles it. Checked rows are kept in map, keyed by adapter
 * position with the video id as text. Both the check box listener and onBindViewHolder (when isAll
 * is set) write to map. getSelectId returns every id in data under isAll, and otherwise the ids in
 * map. itemCheckListener hears selectAll when map covers every item and cancelAll on any uncheck.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welsalio.sql.entry.HistoryVideo;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryContentAdapter  extends RecyclerView.Adapter<HistoryContentAdapter.HistoryContentHolder> {

    private Context context;
    private HistoryVideo[] data;
    private HistoryVideoItemListener videoItemListener;
    private HistorySelectItemListener selectItemListener;
    private HistoryContentItemCheckListener itemCheckListener;
    /**
     * isShow switches selection mode on, which shows the check boxes and makes row taps toggle
     * them instead of opening the video.
     */
    private boolean isShow = false;
    private boolean isAll = false;
    /**
     * While set, every bind in selection mode without isAll empties map first, so all shown boxes
     * come out unchecked.
     */
    public boolean isClear = false;

    /**
     * Each created holder appends its box here and none are removed, so an index is a creation
     * index, not an adapter position; select() indexes into it directly.
     */
    public List<CheckBox> historyContentHolderList =new ArrayList<>();
    public HistoryContentAdapter(Context context, HistoryVideo[] data) {
        this.context = context;
        this.data = data;
        map = new HashMap<>();
    }

    public void setVideoItemListener(HistoryVideoItemListener videoItemListener) {
        this.videoItemListener = videoItemListener;
    }

    public void setSelectItemListener(HistorySelectItemListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    /**
     * Example: checking the row at position 2 that shows video id 57 stores 2 -> "57"; unchecking
     * it removes key 2.
     */
    public Map<Integer,String> map;
    @Override
    public int getItemCount() {
        return data == null ? 0 : data.length;
    }

    public interface HistoryVideoItemListener {
        void getHistoryVideo(HistoryVideo historyVideo);
    }

    public interface HistorySelectItemListener {
        void getHistorySelectPosition();
    }
    public interface HistoryContentItemCheckListener{
         void selectAll();
         void cancelAll();
    }

    public void setItemCheckListener(HistoryContentItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public class HistoryContentHolder extends RecyclerView.ViewHolder {
        TextView videoId;
        TextView videoName;
        TextView process;
        ImageView videoImage;
        CheckBox selectButton;
        public HistoryContentHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.item);
            relativeLayout.setOnClickListener(v->{
                if (isShow) {
                    selectButton.setChecked(!selectButton.isChecked());
                }else{
                    if (videoItemListener!=null) {
                        // The position is read at tap time, so the item opened is whatever data
                        // holds at that position now.
                        videoItemListener.getHistoryVideo(data[getPosition()]);
                    }
                }
            });
            selectButton = itemView.findViewById(R.id.select_button);
            historyContentHolderList.add(selectButton);
            videoId = itemView.findViewById(R.id.video_id);
            videoName = itemView.findViewById(R.id.video_name);
            process = itemView.findViewById(R.id.process);
            videoImage = itemView.findViewById(R.id.video_image);
            selectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position and id come from the tag and text that onBindViewHolder writes
                    // on videoId. Binding calls setChecked, so this listener also runs during a
                    // bind whenever the box state changes.
                    int position = (int) videoId.getTag();
                    String id = videoId.getText().toString();
                    if (isChecked) {
                        map.put(position,id);
                        // Selection is complete when map holds one entry per item, for example 5
                        // of 5, and only then is selectAll sent.
                        if (map.size()==data.length) {
                            if (itemCheckListener!=null) {
                                itemCheckListener.selectAll();
                            }
                        }
                    }else{
                        map.remove(position);
                        // Any uncheck sends cancelAll, even when not every item was selected.
                        if (itemCheckListener!=null) {
                            itemCheckListener.cancelAll();
                        }
                    }
                    Log.i("map个数：",map.size()+"");
                }
            });
        }
    }






    @Override
    public void onBindViewHolder(@NonNull HistoryContentHolder holder, int position) {
        HistoryVideo historyVideo = data[position];

        holder.videoId.setText(historyVideo.videoId + "");
        // The tag carries the position to the check listener, which reads it back as an int.
        holder.videoId.setTag(position);
        holder.process.setText("上次看到：" + PlayerUtils.stringForTime((int) historyVideo.progress));
        // When the type id or parent type id is 1 or 3, the collection text is shown as it is. Any
        // other type gets the episode form, so collection 5 shows as "（第5集）".
        if (historyVideo.typeId==1||historyVideo.typePid==1||
                historyVideo.typeId==3||historyVideo.typePid==3) {
            holder.videoName.setText(historyVideo.videoName+"（"+historyVideo.collection+")");
        }else{
            holder.videoName.setText(historyVideo.videoName+"（第"+historyVideo.collection+"集）");
        }
        String videoImage="";
        // The slide picture is used unless it equals the empty string; only then does the row fall
        // back to vodPic.
        if ("".equals(historyVideo.vodPicSlide)) {
            videoImage = historyVideo.vodPic;
        }else{
            videoImage = historyVideo.vodPicSlide;
        }
        Glide.with(context).load(videoImage).into(holder.videoImage);
        if (isShow) {
            holder.selectButton.setVisibility(View.VISIBLE);
            // Under isAll, each bound row is checked and added to map, so map grows only as rows
            // get bound.
            if (isAll) {
                holder.selectButton.setChecked(true);
                map.put(position,historyVideo.videoId+"");
            }else{
                if (isClear) {
                    map.clear();
                }
                // The box state is restored from map by position, so a recycled holder shows the
                // check state of its new row.
                holder.selectButton.setChecked(map.containsKey(position));
            }

        }else{
            // Outside selection mode the boxes are hidden and unchecked.
            holder.selectButton.setVisibility(View.GONE);
            holder.selectButton.setChecked(false);
        }

    }

    @NonNull
    @Override
    public HistoryContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryContentHolder(LayoutInflater.from(context).inflate(R.layout.history_content_item,parent,false));
    }

    public void select(int position, boolean isChecked) {
        // This changes the selected state, not the checked state, setting it to the opposite of
        // isChecked on the box at that creation index.
        historyContentHolderList.get(position).setSelected(!isChecked);
    }

    /**
     * The array is replaced without notifying the RecyclerView, so the list redraws only after a
     * notify call.
     */
    public void setData(HistoryVideo[] data) {
        this.data = data;
    }

    public void setShow(boolean show) {
        // Changing mode always empties map and turns isAll off, so no earlier selection carries
        // over.
        isShow = show;
        map.clear();
        isAll=false;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    private String[] getSelectIdAll(){
        // Ids are returned in data order, one per item.
        String[] ids = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            ids[i] = data[i].videoId+"";
        }
        return ids;
    }

    public String[] getSelectId(){
        if (isAll) {
            String[] ids=getSelectIdAll();
            return ids;
        }else{
            int size=0;
            // The ids come out in HashMap iteration order, not in position order.
            String[] ids=new String[map.size()];
            Iterator<Map.Entry<Integer,String>> iterator =   map.entrySet().iterator();
            while (iterator.hasNext()){
                ids[size]=iterator.next().getValue();
                size++;
            }
            return ids;
        }

    }

    /**
     * This counts only map entries, so under isAll it can be lower than getSelectId's length until
     * every row has been bound.
     */
    public int getSelectCount(){
        return map.size();
    }
}
