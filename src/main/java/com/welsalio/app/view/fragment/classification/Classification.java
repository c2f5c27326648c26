/*
 * Hosts three pages, special, video and ranking, in a ViewPager2 at indices 0, 1 and 2, plus a
 * search icon that opens the search screen. The field current tracks the highlighted tab label.
 * Swiping updates it in the page-change callback, and tapping a tab updates it and jumps the pager
 * without animation. The view is inflated and set up only once per fragment instance; later
 * onCreateView calls return the cached view.
 */
package com.welsalio.app.view.fragment.classification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.fragment.classification.ranking.RankingFragment;
import com.welsalio.app.view.fragment.classification.special.SpecialFragment;
import com.welsalio.app.view.fragment.classification.video.ClassificationFragment;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class Classification extends Fragment implements View.OnClickListener {
    //定义视图相关变量，如视图、视图换页器等
    private View rootView;
    private ViewPager2 viewPager;
    private TextView current, special, video, ranking;
    //定义并初始化颜色相关变量
    private final static int colorBlack = Color.BLACK, colorSelected = Color.parseColor("#60d3ff");
    private List<Fragment> fragments = new ArrayList<>();

    public Classification() {
        super();
    }

    public Classification(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * 打开搜索界面。
     *
     * @param view 此参数在函数中未使用，可忽略。
     */
    private void openSearch(View view) {
        startActivity(new Intent(getActivity(), SearchUiActivity.class));
    }

    /**
     * 初始化视图和事件监听器。
     * <p>
     * 此方法主要负责设置界面元素，包括视图寻呼机（ViewPager）、搜索按钮、标签按钮等，
     * 并为这些界面元素设置点击事件监听器。
     */
    private void init() {
        viewPager = rootView.findViewById(R.id.classification_content);
        // 关闭过度滚动效果
        View child = viewPager.getChildAt(0);
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; the instanceof check
        // skips the change if that child is of another type.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
        viewPager.setUserInputEnabled(true);
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild their views.
        viewPager.setOffscreenPageLimit(3);
        ImageView searchAllVideo = rootView.findViewById(R.id.search);
        searchAllVideo.setOnClickListener(this::openSearch);

        special = rootView.findViewById(R.id.special);
        video = rootView.findViewById(R.id.video);
        ranking = rootView.findViewById(R.id.ranking);

        special.setOnClickListener(this);
        video.setOnClickListener(this);
        ranking.setOnClickListener(this);

        // Video starts as the selected tab, matching setCurrentItem(1) below.
        current = video;

        SpecialFragment specialFragment = new SpecialFragment();
        ClassificationFragment classificationFragment = new ClassificationFragment();
        RankingFragment rankingFragment = new RankingFragment();

        // The add order fixes the indices special 0, classification 1 and ranking 2, which both
        // onPageSelected and onClick rely on.
        fragments.add(specialFragment);
        fragments.add(classificationFragment);
        fragments.add(rankingFragment);

        viewPager.setHorizontalScrollBarEnabled(true);
        // The pages use this fragment's child fragment manager and lifecycle.
        viewPager.setAdapter(new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), fragments));
        viewPager.setCurrentItem(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old tab is reset before current moves; a position outside 0 to 2 leaves
                // current unchanged, so the same tab is highlighted again.
                current.setTextColor(colorBlack);
                switch (position) {
                    case 0:
                        current = special;
                        break;
                    case 1:
                        current = video;
                        break;
                    case 2:
                        current = ranking;
                        break;
                }
                current.setTextColor(colorSelected);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tapping the selected tab does nothing; only the three tab TextViews use this listener,
        // which makes the cast hold.
        if (current == view) return;
        current.setTextColor(colorBlack);
        current = (TextView) view;
        current.setTextColor(colorSelected);
        if (current == special) {
            // The jump is made without scrolling; the page-change callback then fires for the new
            // index and sets current to this same tab.
            viewPager.setCurrentItem(0, false);
        } else if (current == video) {
            viewPager.setCurrentItem(1, false);
        } else if (current == ranking) {
            viewPager.setCurrentItem(2, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so init runs once and the pager, pages and
        // listeners are not rebuilt when the fragment comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.classification_layout, container, false);
            init();
        }
        return rootView;
    }
}
