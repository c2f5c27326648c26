/*
 * Builds a strip of type titles and a ViewPager2 of ClassificationItemFragment pages from
 * VideoTypeUtils.getList(), using only types whose type_status is 1. Titles and pages share an
 * index, so a tap moves the pager and a swipe moves the highlight through reviseText. The view is
 * inflated once and cached, and the titles and pages are built on the first onResume. Each page
 * gets the type object and this fragment.
 */
package com.welsalio.app.view.fragment.classification.video;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassificationFragment extends Fragment {
    /**
     * Style codes for reviseText: 0 is the unselected look and 1 is the selected look.
     */
    public static final int DEFAULT_TITLE_SIZE = 0;
    public static final int CHECK_TEXT_STYLE = 1;
    private final static int selectedColor = Color.parseColor("#60d3ff");
    private final static int unselectedColor = Color.parseColor("#6b6b6b");
    /**
     * Unselected titles use 20sp, and the selected one uses defaultSize + 2, which is 22sp.
     */
    private final static int defaultSize = 20;
    private TextView[] titleViews;
    private LinearLayout titleLayout;
    private TextView selectedTitle;
    public ViewPager2 classificationContent;
    private List<Fragment> fragments = new ArrayList<>();
    private List<IndexClassificationObj> typeList;
    private View rootView;
    NetWorkService apiService;
    private boolean loaded=false;
    private DataLoadError loadError;
    private DataLoading loadingView;

    public ClassificationFragment() {
    }

    public ClassificationFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.classification_activity, container, false);
            ViewPager2 viewPager2 = rootView.findViewById(R.id.classification_content);
            // Asks the pager's parent not to intercept touch events, so horizontal swipes go to
            // the pager.
            viewPager2.getParent().requestDisallowInterceptTouchEvent(true);
            loadingView=new DataLoading(rootView);
            loadError=new DataLoadError(rootView);
            loadError.setAgainLoadListener(this::reload);
            apiService = NetWorkApi.generate();
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!loaded){
            request();
            loaded=true;
        }
    }

    private void reload() {
        request();

    }

    private void init() {
        titleLayout = rootView.findViewById(R.id.classification_title);
        classificationContent = rootView.findViewById(R.id.classification_content);
        View childAt = classificationContent.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            ((RecyclerView) childAt).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        classificationContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Restyles the old and new titles on each page change; titleViews[position] exists
                // because the adapter is set after the array is filled.
                reviseText(selectedTitle, 0);
                selectedTitle = titleViews[position];
                reviseText(selectedTitle, 1);
            }
        });
    }

    private void initNavigationTitle() {
        // With no types nothing is built and no adapter is set.
        if (typeList.size() == 0) return;
        // Sized for every type and trimmed after the loop to the number of types kept.
        titleViews = new TextView[typeList.size()];
        int spacing = getResources().getDimensionPixelSize(R.dimen.classification_spacing);
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i).type_status != 1) continue;
            TextView titleView = new TextView(titleLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = spacing;
            titleView.setLayoutParams(params);
            titleView.setText(typeList.get(i).type_name);
            titleView.setTextSize(defaultSize);
            titleView.setOnClickListener(this.titleClickListener);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(unselectedColor);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleLayout.addView(titleView);
            // fragments.size() is the next free slot; for statuses [1,0,1] the two kept types land
            // at 0 and 1.
            titleViews[fragments.size()] = titleView;
            // Only types with type_status 1 get a title and a page, so title and page indices
            // match. This fragment is passed in so the page can reach back to it.
            fragments.add(new ClassificationItemFragment(typeList.get(i),this));
        }
        // Trims the array to the page count, e.g. length 3 to 2 for [1,0,1], so later loops find
        // no null slots.
        titleViews = Arrays.copyOf(titleViews, fragments.size());
        classificationContent.setAdapter(new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), fragments));
        // The adapter is set even when no type passed the filter, but a title is highlighted only
        // when page 0 exists.
        if (fragments.isEmpty()) return;
        selectedTitle = titleViews[0];
        reviseText(selectedTitle, 1);
    }

    private void request() {
        typeList = new ArrayList<>();
        typeList = VideoTypeUtils.getList();
        // Keeps up to four pages on each side of the current one alive.
        classificationContent.setOffscreenPageLimit(4);
        initNavigationTitle();
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target page is found by comparing title texts, and the first equal text wins;
            // setCurrentItem here animates the move.
            reviseText(selectedTitle, DEFAULT_TITLE_SIZE);
            selectedTitle = (TextView) v;
            reviseText(selectedTitle, CHECK_TEXT_STYLE);
            for (int i = 0; i < titleViews.length; i++) {
                if (titleViews[i].getText().equals(selectedTitle.getText())) {
                    classificationContent.setCurrentItem(i);
                    return;
                }
            }
        }
    };

    /**
     * Flag 0 gives the unselected color, 20sp and normal weight; flag 1 gives the selected color,
     * 22sp and bold; any other flag leaves the view unchanged.
     */
    public void reviseText(TextView record, int flag) {
        switch (flag) {
            case 0:
                record.setTextColor(unselectedColor);
                record.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
                record.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                record.setTextColor(selectedColor);
                record.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize + 2);
                record.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }

    }

}
