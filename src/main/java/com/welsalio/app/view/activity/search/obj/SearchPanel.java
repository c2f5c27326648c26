/*
 * The constructor builds a hidden layout, a scrolling tab row over a ViewPager2, and adds it
 * beside the search content view. init() makes the tabs, and subclasses then pass matching pages
 * to setPages() and call showPanel(). Page changes restyle the tabs by index, so tab order and
 * page order must match.
 */
package com.welsalio.app.view.activity.search.obj;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.BaseStyle;
import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel of the search page under the search box: one tab and one page per video type. It fills
 * the rest of the page and starts hidden.
 */
abstract class SearchPanel {
    protected final SearchUiActivity activity;
    /**
     * Empty until init() reads the video types; subclasses build their pages from this list.
     */
    protected List<IndexClassificationObj> types = new ArrayList<>();
    private final LinearLayout layout;
    private final LinearLayout tabs;
    private final ViewPager2 pager;
    private List<Fragment> fragments = new ArrayList<>();

    SearchPanel(SearchUiActivity activity) {
        this.activity = activity;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.GONE);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        tabs = new LinearLayout(activity);
        scroll.addView(tabs);
        pager = new ViewPager2(activity);
        pager.setId(View.generateViewId());
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is restyled: the selected index gets 1 and all others get 0.
                for (int i = 0; i < tabs.getChildCount(); i++)
                    BaseStyle.reviseText((TextView) tabs.getChildAt(i), i == position ? 1 : 0);
            }
        });
        layout.addView(scroll);
        // A height of 0 with weight 1 lets the pager take all the height left under the tab row.
        layout.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.search_content).getParent();
        // In a LinearLayout parent the panel takes the leftover height by weight; any other parent
        // gets a full-size panel.
        root.addView(layout, root instanceof LinearLayout ? new LinearLayout.LayoutParams(-1, 0, 1) : new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Reads the video types and rebuilds the tabs.
     */
    public void init() {
        types = VideoTypeUtils.getList();
        // Old tabs are cleared so that calling init() again does not duplicate them.
        tabs.removeAllViews();
        for (int i = 0; i < types.size(); i++) {
            TextView tab = new TextView(activity);
            tab.setText(types.get(i).type_name);
            tab.setTextColor(Color.BLACK);
            tab.setPadding(24, 16, 24, 16);
            final int index = i;
            // A tap only moves the pager; the page callback then restyles the tabs.
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            tabs.addView(tab);
        }
    }

    /**
     * Replaces the pages; the old pages leave the fragment manager.
     */
    protected void setPages(List<Fragment> pages) {
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) transaction.remove(fragment);
            // Removing synchronously takes the old fragments out before the new adapter adds its
            // own, and the state-loss variant allows this even after the state is saved.
            transaction.commitNowAllowingStateLoss();
        }
        fragments = pages;
        pager.setAdapter(new BasePageViewAdapter(activity.getSupportFragmentManager(), activity.getLifecycle(), pages));
        // Only tab 0 is restyled here; the other tabs keep their last style until a page change
        // restyles them all.
        if (tabs.getChildCount() > 0) BaseStyle.reviseText((TextView) tabs.getChildAt(0), 1);
    }

    protected void showPanel() {
        layout.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        layout.setVisibility(View.GONE);
    }
}
