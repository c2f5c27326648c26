package com.welsalio.app.view.obj;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a title strip so that the selected title sits in the middle.
 */
public class ClassificationNavigationSlide {
    private final HorizontalScrollView scrollView;

    public ClassificationNavigationSlide(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void slide(View title) {
        int x = title.getLeft() + title.getWidth() / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(x, 0), 0);
    }
}
