/*
 * Shows a fixed list of nine search suggestions, each with a 1-based number, the same hard-coded
 * title and a label picked at random on every bind. The first three numbers are drawn red. The
 * rest get back the text colors each holder read from its layout when it was created. A click
 * reports only the row position to an optional SearchContentItemListener.
 */
package com.welsalio.app.view.ad.adapter.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xiafantv.app.R;

import java.util.Random;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.SearchContentAdapterHolder> {

    /**
     * Every row shows this one title. It has 14 characters, so the binding below cuts it to its
     * first 9 followed by "...".
     */
    private String title = "擅长作弄的高木同学（第三季）";
    private Context context;

    private SearchContentItemListener itemListener;

    public SearchContentAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(SearchContentItemListener listener) {
        itemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchContentAdapterHolder holder, int position) {
        holder.number.setText(position + 1 + "");
        // Rows 0 to 2 are drawn opaque red. The others must have the saved colors set again, since
        // a recycled holder may still be red from an earlier bind.
        if (position < 3) {
            holder.number.setTextColor(0xffff0000);
        } else {
            holder.number.setTextColor(holder.numberColors);
        }
        holder.titleText.setText(title.length() > 9 ? title.substring(0, 9) + "..." : title);
        // A new Random on each bind means a row may change label whenever it is rebound, for
        // example after scrolling off and back. nextInt(3) gives 0, 1 or 2, so one of the cases
        // always runs.
        int index = new Random().nextInt(3);
        switch (index) {
            case 0:
                holder.label.setBackground(context.getDrawable(R.drawable.search_his_style));
                holder.label.setText("热");
                break;
            case 1:
                holder.label.setBackground(context.getDrawable(R.drawable.search_new_style));
                holder.label.setText("新");
                break;
            case 2:
                holder.label.setBackground(context.getDrawable(R.drawable.search_push_style));
                holder.label.setText("推");
                break;
        }
        holder.label.setTextColor(0xffffffff);
    }

    @NonNull
    @Override
    public SearchContentAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchContentAdapterHolder(LayoutInflater.from(context).inflate(R.layout.search_adaper_item_layout, parent, false));
    }

    @Override
    public int getItemCount() {
        // The row count does not depend on any data; it is always nine.
        return 9;
    }

    public class SearchContentAdapterHolder extends RecyclerView.ViewHolder {

        private LinearLayout searchItemLayout;
        private TextView number;
        private ColorStateList numberColors;
        private TextView titleText;
        private TextView contentText;
        private TextView label;

        public SearchContentAdapterHolder(@NonNull View itemView) {
            super(itemView);
            searchItemLayout = itemView.findViewById(R.id.search_item);
            number = itemView.findViewById(R.id.number);
            // Read right after inflation, before any bind can change it, so this holds the
            // layout's own number colors.
            numberColors = number.getTextColors();
            titleText = itemView.findViewById(R.id.search_title);
            contentText = itemView.findViewById(R.id.search_content);
            label = itemView.findViewById(R.id.search_label);
            searchItemLayout.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.getData(getPosition());
                }
            });
        }


    }


    public interface SearchContentItemListener {
        void getData(int position);
    }


}
