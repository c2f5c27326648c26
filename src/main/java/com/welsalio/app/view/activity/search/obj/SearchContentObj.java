/*
 * Results panel: each show() builds fresh result pages for the query, one per type, replaces the
 * previous query's pages with them and then makes the panel visible.
 */
package com.welsalio.app.view.activity.search.obj;

import androidx.fragment.app.Fragment;

import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.welsalio.app.view.fragment.search.SearchContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search: one result page per type.
 */
public class SearchContentObj extends SearchPanel {
    public SearchContentObj(SearchUiActivity activity) {
        super(activity);
    }

    public void show(String searchContent) {
        List<Fragment> pages = new ArrayList<>();
        // types stays empty until init() has run on this panel, and in that case no pages are
        // built.
        for (IndexClassificationObj type : types) pages.add(new SearchContentFragment(type, searchContent));
        setPages(pages);
        showPanel();
    }
}
