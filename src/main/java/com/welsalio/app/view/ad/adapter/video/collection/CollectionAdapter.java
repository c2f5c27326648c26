/*
 * Lays out an array of existing TextViews as episode buttons and highlights the row at
 * selectIndex. Each label comes from the VideoCollectionButtonTag stored as the view's tag.
 * Callers set the array, layout and selection through setters before the list binds. A tap hands
 * the row's own button and its position to the listener.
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

import com.welsalio.app.view.obj.VideoCollectionButtonTag;
import com.xiafantv.app.R;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionHolder> {

    private TextView[] buttons;
    private Context context;
    private CollectionButtonClickListener clickListener;
    /**
     * Inflated for every row, so setLayout must be called before the list creates holders; the
     * default is 0.
     */
    private int layoutId;
    /**
     * Defaults to 0, so the first button is highlighted until another index is set. Setting it
     * does not redraw rows.
     */
    private int selectIndex;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return buttons == null ? 0 : buttons.length;
    }

    public void setClickListener(CollectionButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCollectionList(TextView[] collectionList) {
        this.buttons = collectionList;
    }

    public void setLayout(int layout) {
        this.layoutId = layout;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public class CollectionHolder extends RecyclerView.ViewHolder {
        TextView button;

        public CollectionHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.collection_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Passes the holder's own TextView, not the element of buttons at that
                        // position.
                        clickListener.getSelectButton(button, getPosition());
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(@NonNull CollectionHolder holder, int position) {
        // Each element of buttons needs a VideoCollectionButtonTag as its tag; the label comes
        // from that tag's setNumber.
        VideoCollectionButtonTag tag = (VideoCollectionButtonTag) buttons[position].getTag();
        holder.button.setText(tag.setNumber.name);
        // The default style is applied first, so a recycled holder loses an old highlight before
        // the selection check.
        holder.button.setTextColor(Color.WHITE);
        holder.button.setBackground(context.getDrawable(R.drawable.play_video_collection_style));
        if (position == selectIndex) {
            holder.button.setTextColor(Color.parseColor("#3cabea"));
            holder.button.setBackground(context.getDrawable(R.drawable.sources_button_select_style));
        }
    }


    @NonNull
    @Override
    public CollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollectionHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public interface CollectionButtonClickListener {
        void getSelectButton(TextView textView, int index);
    }
}
