/*
 * A RecyclerView adapter that always reports ten rows. Each row is a freshly inflated
 * notice_item_layout with nothing bound to it, so every row shows only the layout's own default
 * content.
 */
package com.welsalio.app.view.ad.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiafantv.app.R;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private Context context;


    @NonNull
    @Override
    public NoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_layout,parent, false));
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on any data.
        return 10;
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeHolder holder, int position) {

    }

    public class NoticeHolder extends RecyclerView.ViewHolder{

        public NoticeHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
