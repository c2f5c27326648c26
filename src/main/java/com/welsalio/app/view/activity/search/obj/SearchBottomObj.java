/*
 * Rankings panel: init() reads the types through SearchPanel, builds one ranking page per type and
 * shows the panel; show() later only makes it visible again and keeps the pages already built.
 */
package com.welsalio.app.view.activity.search.obj;

import androidx.fragment.app.Fragment;

import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.welsalio.app.view.fragment.search.SearchBottomFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings shown under the search box while nothing is searched: one ranking page per type.
 */
public class SearchBottomObj extends SearchPanel {
    public SearchBottomObj(SearchUiActivity activity) {
        super(activity);
    }

    @Override
    public void init() {
        super.init();
        List<Fragment> pages = new ArrayList<>();
        // Pages line up with the tabs because both come from the same types list.
        for (IndexClassificationObj type : types) pages.add(new SearchBottomFragment(type));
        setPages(pages);
        showPanel();
    }

    public void show() {
        showPanel();
    }
}
