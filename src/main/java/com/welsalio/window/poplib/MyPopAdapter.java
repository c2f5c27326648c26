/*
 * Binds MyPopModel entries to list rows, showing each row's icon only when a drawable is set and
 * always setting its text.
 */
package com.welsalio.window.poplib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiafantv.app.R;

import java.util.List;

public class MyPopAdapter extends BaseAdapter {

    private List<MyPopModel> popModels;

    public MyPopAdapter(List<MyPopModel> popModels) {
        this.popModels = popModels;
    }

    @Override
    public int getCount() {
        return popModels == null ? 0 : popModels.size();
    }

    @Override
    public MyPopModel getItem(int i) {
        // An index at or past the end returns null, and getView then leaves that row's recycled
        // contents as they were.
        if (popModels != null && i < popModels.size()) {
            return popModels.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation happens only when no view is recycled, and the holder keeps the two child
        // views on the view's tag so they are looked up once.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_popwindow_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = view.findViewById(R.id.pop_item_image);
            viewHolder.text = view.findViewById(R.id.pop_item_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        MyPopModel popModel = getItem(i);
        if (popModel != null) {
            if (popModel.getDrawableId() != 0) {
                // VISIBLE must be set again, because a recycled row may have been set to GONE for
                // an earlier icon-less item.
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.image.setImageResource(popModel.getDrawableId());
            } else {
                viewHolder.image.setVisibility(View.GONE);
            }
            viewHolder.text.setText(popModel.getItemDesc());
        }
        return view;
    }


    public void setPopModels(List<MyPopModel> popModels) {
        this.popModels = popModels;
        // The list reference is replaced rather than copied, and the list redraws.
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView image;
        TextView text;
    }
}
