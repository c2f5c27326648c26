package com.welsalio.app.view.custom;

/**
 * The feedback list spacing of global.decoration under the name the play page uses.
 */
public class FeedbackItemSpaceItemDecoration extends com.welsalio.global.decoration.FeedbackItemSpaceItemDecoration {
    public FeedbackItemSpaceItemDecoration(int space) {
        super(space);
    }
}
