/*
 * Library screen whose pager holds a short-film library page and, only when the config flag
 * lanlan_enable is 1, a video content page. Children of the header row act as tabs: a tap restyles
 * the header and moves the pager, and currentIndex, the highlighted tab, is passed to the search
 * screen as its type. The base class runs initView before initData, so the pager exists before its
 * adapter is set.
 */
package com.welsalio.short_video.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.short_video.activity.ShortSearchActivity;
import com.welsalio.short_video.fragments.film_library.short_film.ShortFilmLibraryFragment;
import com.welsalio.short_video.fragments.film_library.video.VideoFilmContentFragment;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 片库总入口
 */
public class FilmLibraryFragment extends ShortBaseFragment {

    private ViewPager2 viewPager;
    private List<Fragment> fragmentList;
    private LinearLayout functionViewList;

    private int currentIndex = 0;

    @Override
    public void initData() {
        fragmentList = new ArrayList<>();

        fragmentList.add(new ShortFilmLibraryFragment());

        // Any other value leaves the pager with a single page and hides the header button.
        if (Constant.appConfig.other.lanlan_enable == 1) {
            findViewById(R.id.video_button).setVisibility(View.VISIBLE);
            fragmentList.add(new VideoFilmContentFragment(new IndexClassificationObj(0, 1, "", "", 0), null));
        } else {
            findViewById(R.id.video_button).setVisibility(View.GONE);
        }


        // Swiping is off, so pages change only through the header taps.
        viewPager.setUserInputEnabled(false);

        viewPager.setAdapter(new BasePageViewAdapter(getChildFragmentManager(), getLifecycle(), fragmentList));
    }

    @Override
    public void initView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        viewPager = findViewById(R.id.page_view);

        findViewById(R.id.search).setOnClickListener(view -> openSearchActivity(currentIndex));

        functionViewList = findViewById(R.id.function_list_view);


        for (int i = 0; i < functionViewList.getChildCount(); i++) {
            // Final copy, so each listener keeps its own tab index rather than the loop counter.
            int index = i;
            functionViewList.getChildAt(i).setOnClickListener(view -> {
                updateStyle(index);
                viewPager.setCurrentItem(index);
            });
        }

        // After a tap that changes the page, this runs again with the same index and leaves the
        // styling as it is.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateStyle(position);
            }
        });
    }

    public void openSearchActivity(int type) {
        Intent intent = new Intent(getContext(), ShortSearchActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.film_library_fragment;
    }


    /**
     * Each tab is a LinearLayout with the label at child 0 and the indicator at child 1. The
     * previous tab is greyed before currentIndex moves. For example, going from 0 to 1 greys tab 0
     * and turns tab 1 black with its indicator shown.
     */
    public void updateStyle(int index) {
        LinearLayout oldView = (LinearLayout) functionViewList.getChildAt(currentIndex);
        TextView oldTextView = (TextView) oldView.getChildAt(0);
        oldTextView.setTextColor(Color.parseColor("#999999"));
        oldView.getChildAt(1).setVisibility(View.INVISIBLE);

        currentIndex = index;
        LinearLayout layout = (LinearLayout) functionViewList.getChildAt(index);
        TextView textView = (TextView) layout.getChildAt(0);
        textView.setTextColor(Color.BLACK);
        layout.getChildAt(1).setVisibility(View.VISIBLE);
    }


}
