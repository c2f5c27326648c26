/*
 * Shows the search history split into category tabs. The categories arrive as a serialized
 * List<IndexClassificationObj> in the intent extra "type", and each becomes a title TextView and a
 * SearchHistoryFragment inside a ViewPager2. Title taps and page swipes both move the highlight
 * and update currentPosition. Pressing Enter in the search box passes the text to the fragment at
 * currentPosition through setSearch and hides the keyboard. onCreate must read the categories
 * before init(), because init() sizes the pager and builds the titles from them.
 */
package com.welsalio.app.view.activity.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.fragment.search.SearchHistoryFragment;
import com.welsalio.sql.entry.HistoryType;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的历史记录
 */

public class SearchHistoryRecordActivity extends BaseApplication {

    /**
     * Holds one SearchHistoryFragment per category, in the same order as navigationTitles.
     */
    private ViewPager2 contentPager;
    private ViewPgaer2ContentAdapter pageAdapter;
    //导航标题
    private List<IndexClassificationObj> classifications;
    //标题列表
    private TextView[] navigationTitles;
    //导航标题的布局
    private LinearLayout navigationLayout;
    /**
     * Current display ViewPage2 position
     */
    private int currentPosition;
    //选中的标题
    private TextView selectedTitle;
    /**
     * Highlight colour that reviseText applies when type is 1.
     */
    private final static int selectedColor = Color.parseColor("#f66695");
    private List<Fragment> fragments;
    //搜索框参数
    private EditText searchInput;
    /**
     * The last text submitted from the search box; it stays empty until the first Enter.
     */
    public String search = "";
    /**
     * 导航栏标题点击监听
     * Navigation bar title click listener
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The old title is reset before the new one is highlighted.
            reviseText(selectedTitle, 0);
            selectedTitle = (TextView) v;
            reviseText(selectedTitle, 1);
            // The page is found by matching title text, so duplicate category names always lead to
            // the first of them.
            for (int i = 0; i < navigationTitles.length; i++) {
                if (!navigationTitles[i].getText().toString().equals(selectedTitle.getText()))
                    continue;
                contentPager.setCurrentItem(i);
                currentPosition = i;
                break;
            }
        }
    };

    private void init(){
        // 退出
        findViewById(R.id.cancel).setOnClickListener((v)->{
            finish();
        });
        navigationLayout = findViewById(R.id.navigation_title);
        contentPager = findViewById(R.id.history_content);
        // The first child of a ViewPager2 is its internal RecyclerView; this turns off its edge
        // glow.
        View view = contentPager.getChildAt(0);
        if (view instanceof RecyclerView)
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //设置缓存页面数量
        contentPager.setOffscreenPageLimit(classifications.size());
        //监听页面变化
        contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
             @Override
             public void onPageSelected(int position) {
                 reviseText(selectedTitle, 0);
                 selectedTitle = navigationTitles[position];
                 reviseText(selectedTitle, 1);
                 currentPosition = position;
             }
        });
        searchInput = findViewById(R.id.search_video);
        //按下回车进行搜索功能
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //系统当前监听到按键的事件
                if (actionId == EditorInfo.IME_NULL) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    // The cast holds because initNavigationTitle adds only SearchHistoryFragment
                    // instances.
                    SearchHistoryFragment fragment = (SearchHistoryFragment) fragments.get(currentPosition);
                    search = searchInput.getText().toString();
                    //设置搜索
                    fragment.setSearch(search);
                    clearKeyboard();
                    return true;
                }
                // Other editor actions are not consumed and get the default handling.
                return false;
            }
        });
        //初始化头部按钮
        initNavigationTitle();
    }
    /**
     * 初始化导航标题
     * Initialize navigation bar title
     */
    private void initNavigationTitle() {
        // Titles and fragments are created in one loop, so index i matches across the titles, the
        // fragments and the pages.
        navigationTitles = new TextView[classifications.size()];
        fragments = new ArrayList<>(classifications.size());
        for (int i = 0; i < classifications.size(); i++) {
            TextView textView = new TextView(navigationLayout.getContext());
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The margin is 50 raw pixels, so the gap looks different on screens of different
            // density.
            params.leftMargin = 50;
            textView.setLayoutParams(params);
            textView.setText(classifications.get(i).type_name);
            // 16 here is in sp, the unit setTextSize(float) uses.
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setOnClickListener(titleClickListener);
            textView.setGravity(Gravity.CENTER);
            navigationLayout.addView(textView);
            navigationTitles[i] = textView;
            // Each fragment gets a HistoryType built from its category's type_id.
            HistoryType type = new HistoryType(classifications.get(i).type_id);
            SearchHistoryFragment fragment = new SearchHistoryFragment(type);
            fragments.add(fragment);
        }
        // The first title starts highlighted; this fails when the category list is empty.
        selectedTitle = navigationTitles[0];
        reviseText(selectedTitle, 1);
        pageAdapter = new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        contentPager.setAdapter(pageAdapter);

    }

    @Override
    public void clearKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //判断输入法是否在活跃的状态，即输入法是否打开
        if(imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_histroy_record_layout);
        //获取传递的TYPE
        classifications = (List<IndexClassificationObj>) getIntent().getSerializableExtra("type");
        // classifications must be set before init(); if the "type" extra is missing it is null and
        // init() fails on its first use.
        init();
    }

    @Override
    public void reviseText(TextView textView, int type) {
        switch (type) {
            case 0:
                //修正不选中类型的默认是黑色的
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                //选中的标题改为高亮颜色
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

}
