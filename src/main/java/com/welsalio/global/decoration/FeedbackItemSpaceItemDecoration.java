/*
 * Adds no behavior; all spacing comes from IndexSpaceItemDecoration with the given pixel space.
 */
package com.welsalio.global.decoration;

/**
 * 网格列表间距，同 IndexSpaceItemDecoration
 */
public class FeedbackItemSpaceItemDecoration extends IndexSpaceItemDecoration {

    public FeedbackItemSpaceItemDecoration(int space) {
        super(space);
    }
}
