/*
 * Shows a video's episode list as a grid of buttons, highlights the selected episode and reports
 * which episode was tapped. The list can be shown reversed. selectIndex always stays in the list's
 * original order, while selectedPosition is the row on screen. setSelectIndex, setSort and the
 * click handler convert between the two with size - 1 - index. The two nested subclasses differ
 * only in the row layout they pass to the constructor.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class BaseLiveDetailsAdapter extends RecyclerView.Adapter<BaseLiveDetailsAdapter.BaseDetailsAdapterHolder> {
    public List<SetNumber> setNumberList;
    public SetNumber currentSetNumber;
    public PlaySources sources;
    public Context context;
    /**
     * Selected episode counted in the unreversed order, as callers pass it in.
     */
    private int selectIndex;
    /**
     * Row that onBindViewHolder highlights; it equals selectIndex unless the list is shown
     * reversed.
     */
    private int selectedPosition;
    public AnthologyItemListener itemListener;
    /**
     * Layout inflated for every row; each subclass fixes it.
     */
    private int layoutId;


    public BaseLiveDetailsAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, List<SetNumber> setNumberList, int VideoLayoutId, int select) {
        this.context = context;
        this.sources = sources;
        this.currentSetNumber = currentSetNumber;
        this.setNumberList = setNumberList;
        this.layoutId = VideoLayoutId;
        this.selectIndex = select;
        this.selectedPosition = select;
    }

    /**
     * Whether the list is currently shown reversed. It starts false, which is why the constructor
     * can give both indexes the same value.
     */
    private boolean sorted = false;


    @Override
    public int getItemCount() {
        return setNumberList == null ? 0 : setNumberList.size();
    }

    @Override
    public long getItemId(int position) { return setNumberList.get(position).hashCode(); }

    @Override
    public int getItemViewType(int position) { return setNumberList.get(position).hashCode(); }

    public SetNumber getSelect(int index) { return setNumberList.get(index); }

    public void setCurrentSetNumber(SetNumber currentSetNumber) { this.currentSetNumber = currentSetNumber; }

    public void setItemListener(AnthologyItemListener itemListener) { this.itemListener = itemListener; }

    /**
     * Does not redraw rows; the new highlight appears only once the adapter is notified.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Mirrors the index when reversed: with 10 episodes and selectIndex 2, row 7 is
        // highlighted.
        this.selectedPosition = (sorted && setNumberList != null) ? setNumberList.size() - 1 - selectIndex : selectIndex;
    }

    public void setSetNumberList(List<SetNumber> setNumberList) {
        // Replaces the list without touching sorted or either index.
        this.setNumberList = setNumberList;
    }

    /**
     * Every call reverses the current list, whatever the argument; the argument only sets sorted
     * and decides whether selectedPosition is mirrored. The list must be non-null, since size() is
     * read first.
     */
    public void setSort(boolean sort) {
        List<SetNumber> temp = new ArrayList<>(setNumberList.size());
        for (int i = setNumberList.size() - 1; i >= 0; i--) {
            temp.add(setNumberList.get(i));
        }
        setNumberList = temp;
        sorted = sort;
        if (sort) {
            // With 5 episodes and selectIndex 0, row 4 holds the first episode after reversal and
            // is the one highlighted.
            selectedPosition = temp.size() - 1 - selectIndex;
        } else {
            selectedPosition = selectIndex;
        }
    }

    public void setSources(PlaySources sources) {
        this.sources = sources;
    }




    public class BaseDetailsAdapterHolder extends RecyclerView.ViewHolder {
        private TextView anthologyButton;
        private ImageView downloadSignIcon;

        public BaseDetailsAdapterHolder(@NonNull View itemView) {
            super(itemView);
            anthologyButton = itemView.findViewById(R.id.anthology_button);
            downloadSignIcon = itemView.findViewById(R.id.download_sign_icon);
            // Nothing happens without a listener, so currentSetNumber only changes when a listener
            // is set.
            anthologyButton.setOnClickListener(v -> {
                if (itemListener != null) {
                    SetNumber number = setNumberList.get(getPosition());
                    currentSetNumber = number;
                    if (sorted) {
                        // Reports the episode's index in the original order: in a reversed list of
                        // 10, a tap on row 7 reports 2.
                        itemListener.select(number, setNumberList.size() - getPosition() - 1);
                    } else {
                        itemListener.select(number, getPosition());
                    }
                    // Redraws all rows, but the highlight follows selectedPosition, which this
                    // handler leaves as it is; it moves only through setSelectIndex or setSort.
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(@NonNull BaseDetailsAdapterHolder holder, int i) {
        SetNumber number = setNumberList.get(i);
        holder.anthologyButton.setText(number.name);
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the previous row's highlight.
        if (i == selectedPosition) {
            holder.anthologyButton.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
            holder.anthologyButton.setTextColor(Color.parseColor("#3cabea"));
        }else{
            holder.anthologyButton.setBackground(context.getDrawable(R.drawable.bg_video_source));
            holder.anthologyButton.setTextColor(Color.BLACK);
        }
    }

    @NonNull
    @Override
    public BaseDetailsAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseDetailsAdapterHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }


    public static class DetailsSmallAdapter extends BaseLiveDetailsAdapter {

        public DetailsSmallAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, List<SetNumber> setNumberList, int select) {
            super(context, sources, currentSetNumber, setNumberList, R.layout.item_video_source, select);
        }

    }

    public static class DetailsLargeAdapter extends BaseLiveDetailsAdapter {

        public DetailsLargeAdapter(Context context, PlaySources sources, SetNumber currentSetNumber, List<SetNumber> setNumberList, int select) {
            super(context, sources, currentSetNumber, setNumberList, R.layout.item_large_video_source, select);
        }

    }

    /**
     * Receives the tapped episode and its index in the unreversed list.
     */
    public interface AnthologyItemListener {
        void select(SetNumber button, int position);
    }
}
