/*
 * Horizontal tab row of TextViews built in code, one per classification, each titled from
 * type_name. index marks the selected tab, drawn bold in Constant.DOWN_LOAD_COLOR while the others
 * are gray. setIndex only stores the value, so the caller must notify the adapter before rows are
 * redrawn. Clicks report the row position to the listener and change nothing here.
 */
package com.welsalio.global.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;

import java.util.List;

/**
 * 横向分类标签，当前标签加粗高亮，点击回调标签下标
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.Holder> {

    private final Context context;
    private final List<IndexClassificationObj> list;
    private int index;
    private OnLabelItemClickListener listener;

    public interface OnLabelItemClickListener {
        void onClick(int index);
    }

    public LabelAdapter(Context context, List<IndexClassificationObj> list) {
        this.context = context;
        this.list = list;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnLabelItemClickListener(OnLabelItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // 10dp on the sides and half that on top and bottom, e.g. 30 px and 15 px at density 3.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(list.get(position).type_name);
        // index starts at 0, so the first tab shows as selected until setIndex is called.
        boolean select = position == index;
        textView.setTextColor(select ? Constant.DOWN_LOAD_COLOR : Color.GRAY);
        textView.setTypeface(Typeface.defaultFromStyle(select ? Typeface.BOLD : Typeface.NORMAL));
        textView.setOnClickListener(view -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after items move; it is NO_POSITION (-1) when the holder has no current
                // position.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
