/*
 * Named for a three-column grid, it adds nothing to IndexSpaceItemDecoration and only passes the
 * space to its constructor.
 */
package com.welsalio.app.decoration.recyclerView_decoration;

import com.welsalio.global.decoration.IndexSpaceItemDecoration;

/**
 * 三列网格间距，同 IndexSpaceItemDecoration
 */
public class NewSpaceItem3Decoration extends IndexSpaceItemDecoration {

    public NewSpaceItem3Decoration(int space) {
        super(space);
    }
}
