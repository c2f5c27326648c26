/*
 * RecyclerView adapter that draws each color string as a circle and rings the selected one in
 * white. A tap stores the new selection, redraws every item to move the ring and reports the color
 * through SelectColorListener. That interface also carries the danmaku panel's other setting
 * callbacks.
 */
package com.welsalio.videocontroller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Set;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Danmaku colour swatches; the chosen colour gets a white ring. A tap reports the colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private final Context context;
    private final List<String> colors;
    /**
     * Compared case-insensitively with each color; null means no item gets a ring.
     */
    private String selectColor;
    private SelectColorListener selectColorListener;

    /**
     * Everything the danmaku settings panel reports.
     */
    public interface SelectColorListener {
        void select(String color);

        void selectPosition(int position);

        void textSize(int size);

        void transparency(int transparency);

        void display(int display);

        void speed(int speed);

        void shieldType(int type, boolean isShield);

        void addKeyword(Set<String> keywords, String keyword);
    }

    public ColorAdapter(Context context, List<String> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectColorListener(SelectColorListener selectColorListener) {
        this.selectColorListener = selectColorListener;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A plain View built in code, whose background drawable is the swatch.
        View view = new View(context);
        int size = PlayerUtils.dp2px(context, 30);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // The margin is a sixth of the side; for example, a 90 px side gives 15 px margins.
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        view.setLayoutParams(params);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        String color = colors.get(position);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // parseColor throws for a string it cannot read, so the list must hold valid color
        // strings.
        drawable.setColor(Color.parseColor(color));
        // Case-insensitive, so the same color written in another case still gets the 3 dp ring.
        if (color.equalsIgnoreCase(selectColor)) drawable.setStroke(PlayerUtils.dp2px(context, 3), Color.WHITE);
        holder.itemView.setBackground(drawable);
        holder.itemView.setOnClickListener(v -> {
            selectColor = color;
            // A full refresh removes the ring from the old selection; the listener is told after
            // the change.
            notifyDataSetChanged();
            if (selectColorListener != null) selectColorListener.select(color);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of failing.
        return colors == null ? 0 : colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
