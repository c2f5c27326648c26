/*
 * Named for a two-column grid, it adds nothing to IndexSpaceItemDecoration and only passes the
 * space on.
 */
package com.welsalio.app.decoration.recyclerView_decoration;

import com.welsalio.global.decoration.IndexSpaceItemDecoration;

/**
 * 二列网格间距，同 IndexSpaceItemDecoration
 */
public class SpaceItem2Decoration extends IndexSpaceItemDecoration {

    public SpaceItem2Decoration(int space) {
        super(space);
    }
}
