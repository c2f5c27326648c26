/*
 * Builds a horizontal strip of type titles and a ViewPager2 with one RankingContentFragment per
 * video type, both filled from VideoTypeUtils.getList(). Title i, page i and typeList entry i
 * share the same index. Tapping a title moves the pager, and a page change moves the highlight, so
 * both paths meet in reviseTypeText and keep selectedTitle in sync. After each page change
 * ClassificationNavigationSlide scrolls the strip to the new title. The view is inflated once and
 * cached, and the list is built on the first onResume.
 */
package com.welsalio.app.view.fragment.classification.ranking;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.obj.ClassificationNavigationSlide;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment {
    /**
     * Style codes passed to reviseTypeText: DEFAULT_TITLE_SIZE (0) gives the unselected look and
     * CHECK_TEXT_STYLE (1) gives the selected look.
     */
    public static final int DEFAULT_TITLE_SIZE = 0;
    public static final int CHECK_TEXT_STYLE = 1;
    private List<IndexClassificationObj> typeList;
    private LinearLayout titleLayout;
    //当前选中的标题，由点击头部标题或翻页更新
    private TextView selectedTitle;
    private ViewPager2 contentPager;
    private List<Fragment> fragments = new ArrayList<>();
    private View rootView;
    private HorizontalScrollView titleScroll;
    /**
     * Filled by initNavigationTitle; stays null until then, and position i here is page i of
     * contentPager.
     */
    private TextView[] titleViews;
    private final static int selectedTextColor = Color.parseColor("#60d3ff");
    private final static int unselectedTextColor = Color.parseColor("#6b6b6b");
    /**
     * Set after the first request so that later onResume calls don't rebuild the titles and pages.
     */
    private boolean loaded = false;
    private ClassificationNavigationSlide navigationSlide;
    private DataLoadError loadError;
    private NetWorkService apiService;

    public RankingFragment() {
    }

    public RankingFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept, so a recreated view reuses it and init() plus the listener
        // wiring run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ranking_list_fragment, container, false);
            titleScroll = rootView.findViewById(R.id.navigation_title_scroll);
            navigationSlide = new ClassificationNavigationSlide(titleScroll);
            apiService = NetWorkApi.generate();
            loadError = new DataLoadError(rootView);
            // The error view's retry action reruns the same list-building path as the first load.
            loadError.setAgainLoadListener(this::reload);
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            request();
            loaded = true;
        }
    }

    private void reload() {
        request();
    }

    private void init() {
        titleLayout = rootView.findViewById(R.id.ranking_list_title);
        contentPager = rootView.findViewById(R.id.ranking_content_list);
        // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
        // removes the edge glow at the first and last page.
        View childAt = contentPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            ((RecyclerView) childAt).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Unstyles the old title, styles the new one, then scrolls the strip to it;
                // titleViews must exist here, which holds because the adapter is only set after it
                // is filled.
                reviseTypeText(selectedTitle, DEFAULT_TITLE_SIZE);
                selectedTitle = titleViews[position];
                reviseTypeText(selectedTitle, CHECK_TEXT_STYLE);
                navigationSlide.slide(selectedTitle);

            }
        });
    }


    private void initNavigationTitle() {
        // With no types the method returns before creating titleViews or setting an adapter, so
        // the pager stays empty.
        if (typeList.size() == 0) return;
        titleViews = new TextView[typeList.size()];
        int spacing = getResources().getDimensionPixelSize(R.dimen.search_content_title_right);
        for (int i = 0; i < typeList.size(); i++) {
            TextView titleView = new TextView(titleLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = spacing;
            titleView.setLayoutParams(params);
            titleView.setText(typeList.get(i).type_name);
            // Plain setTextSize uses sp, so 18 matches the unselected size that reviseTypeText
            // applies.
            titleView.setTextSize(18);
            titleView.setOnClickListener(titleClickListener);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(unselectedTextColor);
            titleLayout.addView(titleView);
            titleViews[i] = titleView;
            fragments.add(new RankingContentFragment(typeList.get(i).type_id));
        }
        // The limit equals the page count, so every page stays alive; with 5 types, all 5 pages
        // are kept.
        contentPager.setOffscreenPageLimit(fragments.size());
        // Page 0 is the pager's starting page, so its title is highlighted directly without
        // calling setCurrentItem.
        selectedTitle = titleViews[0];
        reviseTypeText(selectedTitle, CHECK_TEXT_STYLE);
        contentPager.setAdapter(new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), fragments));
    }

    private void request() {
        // The type list comes straight from VideoTypeUtils, and the method makes no call through
        // apiService.
        typeList = VideoTypeUtils.getList();
        initNavigationTitle();
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page is found by matching type_name to the tapped text, and the first match
            // wins. The jump has no animation, and when the page changes onPageSelected restyles
            // titleViews[i].
            reviseTypeText(selectedTitle, DEFAULT_TITLE_SIZE);
            selectedTitle = (TextView) v;
            reviseTypeText(selectedTitle, CHECK_TEXT_STYLE);
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).type_name.equals(selectedTitle.getText())) {
                    contentPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    };

    /**
     * Selected is 20sp bold in the highlight colour and default is 18sp normal in the unselected colour. Any other
     * style value leaves the title unchanged.
     */
    public void reviseTypeText(TextView title, int style) {
        switch (style) {
            case DEFAULT_TITLE_SIZE:
                title.setTextColor(unselectedTextColor);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case CHECK_TEXT_STYLE:
                title.setTextColor(selectedTextColor);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }
}
