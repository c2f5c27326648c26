package com.welsalio.app.utlis.often;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * A full-size status panel (loading, empty, error) laid over a page. It is added to the given root on
 * first show; a pull-to-refresh root takes it as a row of its list, under the list's own headers; other
 * roots that take one child only (scroll views, lists) hand it to the window content.
 */
abstract class StatusOverlay {
    protected final View root;
    protected LinearLayout layout;
    protected TextView textView;

    StatusOverlay(Activity activity) {
        this(activity.findViewById(android.R.id.content));
    }

    StatusOverlay(View root) {
        this.root = root;
    }

    protected abstract void build(LinearLayout layout);

    protected LinearLayout getLayout() {
        if (layout == null) {
            layout = new LinearLayout(root.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(Color.WHITE);
            layout.setClickable(true);
            layout.setVisibility(View.GONE);
            textView = new TextView(root.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            build(layout);
            ViewGroup parent = parent();
            // In a LinearLayout the panel goes first at full size, so that while it shows it
            // pushes the page's own views out of sight.
            if (parent instanceof LinearLayout) parent.addView(layout, 0, new LinearLayout.LayoutParams(-1, -1));
            else if (parent != null) parent.addView(layout, new ViewGroup.LayoutParams(-1, -1));
        }
        return layout;
    }

    private ViewGroup parent() {
        for (int i = 0; root instanceof SwipeRefreshLayout && i < ((ViewGroup) root).getChildCount(); i++) {
            if (!(((ViewGroup) root).getChildAt(i) instanceof XRecyclerView)) continue;
            // hidden, the panel leaves its row empty: a frame measures no child that is gone
            FrameLayout row = new FrameLayout(root.getContext());
            ((XRecyclerView) ((ViewGroup) root).getChildAt(i)).addHeaderView(row);
            return row;
        }
        if (root instanceof ViewGroup && !(root instanceof ScrollView || root instanceof NestedScrollView
                || root instanceof RecyclerView || root instanceof SwipeRefreshLayout))
            return (ViewGroup) root;
        View content = root.getRootView().findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    public void show() {
        getLayout().setVisibility(View.VISIBLE);
        if (!(layout.getParent() instanceof LinearLayout)) layout.bringToFront();
    }

    public void dismiss() {
        if (layout != null) layout.setVisibility(View.GONE);
    }
}
