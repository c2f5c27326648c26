/*
 * Spaces grid and staggered-grid columns evenly, reading the span count and each item's column
 * from the layout manager; any other layout manager counts as a single column.
 */
package com.welsalio.global.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格列表间距：列之间与行之间都留 space 像素，最左与最右列贴边
 */
public class IndexSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public IndexSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // Each column gets left + right = space*(spanCount-1)/spanCount, so every item shrinks by
        // the same amount and facing edges add up to space. Example: space 30 and 3 spans give
        // column 0 left 0 and right 20, column 1 10 and 10, column 2 20 and 0. One column gets 0
        // on both sides. Only bottom is set, so the first row has no gap above it.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
