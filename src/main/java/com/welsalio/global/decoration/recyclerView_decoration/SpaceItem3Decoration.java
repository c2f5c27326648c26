/*
 * Nothing here fixes three columns; the parent class reads the column count from the layout
 * manager.
 */
package com.welsalio.global.decoration.recyclerView_decoration;

import com.welsalio.global.decoration.IndexSpaceItemDecoration;

/**
 * 三列网格间距，同 IndexSpaceItemDecoration
 */
public class SpaceItem3Decoration extends IndexSpaceItemDecoration {

    public SpaceItem3Decoration(int space) {
        super(space);
    }
}
