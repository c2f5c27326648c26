/*
 * Named for a four-column grid, it adds nothing to IndexSpaceItemDecoration and only passes the
 * space on.
 */
package com.welsalio.app.decoration.recyclerView_decoration;

import com.welsalio.global.decoration.IndexSpaceItemDecoration;

/**
 * 四列网格间距，同 IndexSpaceItemDecoration
 */
public class SpaceItem4Decoration extends IndexSpaceItemDecoration {

    public SpaceItem4Decoration(int space) {
        super(space);
    }
}
