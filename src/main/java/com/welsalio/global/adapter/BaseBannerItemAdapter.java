/*
 * Base for banner adapters: it inflates the subclass's layout for each page into a
 * BannerViewHolder and forwards binding to a three-argument onBindView that omits the page count.
 * Clicks are not wired here; subclasses call onItemClick from their own views, which passes the
 * data and position on to the listener if one is set. The holder's helpers look up views by id and
 * load images through the default PicLoader.
 */
package com.welsalio.global.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 轮播图适配器基类：子类提供布局并绑定每一页，点击通过 onItemClick 回调
 */
public abstract class BaseBannerItemAdapter<T> extends BannerAdapter<T, BaseBannerItemAdapter.BannerViewHolder> {

    private final Context context;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onClick(T data, int position);
    }

    public BaseBannerItemAdapter(Context context, List<T> datas) {
        super(datas);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onItemClick(T data, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(data, position);
        }
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached; the banner
        // attaches it.
        return new BannerViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindView(BannerViewHolder holder, T data, int position, int size) {
        // size is dropped, so subclasses that implement only the abstract overload cannot see the
        // page count.
        onBindView(holder, data, position);
    }

    public abstract void onBindView(BannerViewHolder holder, T data, int position);

    public abstract int getLayoutId();

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        public void setNetImage(int id, String src) {
            // The id must name an ImageView; a view of any other type throws ClassCastException.
            PicLoaderFactory.getDefaultLoader().load(src, (ImageView) getView(id));
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
