/*
 * Base list adapter that inflates one row layout for each new row and keeps a ViewHolder in the
 * row's tag, so subclasses only fill in fields in convert.
 */
package com.allenex.dlna.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 通用列表适配器：每行加载 layoutId 布局，由 convert 绑定
 */
public abstract class GeneralAdapter<T> extends ArrayAdapter<T> {

    private final int layoutId;

    public GeneralAdapter(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Only new rows are inflated and tagged; a recycled row brings back its old holder and its
        // old values, so convert must set every field it uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        convert((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }

    public static class ViewHolder {

        private final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Looks the view up on every call, with no cache; the target type is not checked, so a
         * wrong V throws ClassCastException at the caller.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * id must name a TextView or a subclass, otherwise the cast throws.
         */
        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
