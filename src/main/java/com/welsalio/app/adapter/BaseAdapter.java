/*
 * Base for RecyclerView adapters that show one row per list element. Subclasses supply the row
 * layout and fill each row in bindView, using the Holder helpers to find child views by id and set
 * text, images, drawables and visibility. The adapter keeps the list and the context used for
 * inflating. The list may be null, which shows no rows.
 */
package com.welsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.global.loader.pic.PicLoaderFactory;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.Holder> {
    private Context context;
    private List<T> data;

    /**
     * Leaves the list null, so no rows show and addAll/addData do nothing until setData supplies a
     * list.
     */
    public BaseAdapter(Context context) {
        this.context = context;
    }

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter afterwards.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * Adds to the same list object passed in earlier, so that list must be mutable (one from
     * Arrays.asList throws). Nothing happens while the list is null, and the caller must notify.
     */
    public void addAll(List<T> data) {
        if (this.data != null) {
            this.data.addAll(data);
        }
    }

    public void addData(T data) {
        if (this.data != null) {
            this.data.add(data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull Holder holder, int position) {
        // Only reached while getItemCount is above zero, so data is non-null here.
        bindView(holder, data.get(position), position);
    }

    public abstract int getLayoutId();

    public abstract void bindView(Holder holder, T data, int index);

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @NotNull
    @Override
    public Holder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself; viewType is ignored and
        // every row uses one layout.
        return new Holder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false), context);
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private View itemView;
        private Context context;

        public Holder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
        }

        /**
         * The generic return avoids casts at the call site; a mismatched type throws
         * ClassCastException there, and an unknown id gives null.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        public void setNetImage(int id, String src) {
            PicLoaderFactory.getDefaultLoader().load(src, (ImageView) getView(id));
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        /**
         * The view with this id must be an ImageView; res is a drawable resource.
         */
        public void setDrawableIcon(int id, int res) {
            ((ImageView) getView(id)).setImageResource(res);
        }

        /**
         * false uses GONE, so the view also gives up its space instead of leaving a gap.
         */
        public void setVisibility(int id, boolean isVisibility) {
            getView(id).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }


    }

}
