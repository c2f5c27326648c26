/*
 * Shows the user's collection records as tabs: a row of title TextViews built in code above a
 * ViewPager2, with one UserCollectionFragment per category. request() builds the category list,
 * starting with a 全部 entry, and passes it to VideoTypeUtils.setVideoTypeList; the list as it
 * stands afterwards decides the tabs that initNavigationTitle creates along with their fragments
 * and the pager adapter. Tapping a title and swiping a page both move the highlight through
 * reviseText and update currentPosition. toggleEdit uses currentPosition to reach the fragment on
 * screen, and the DataLoadError retry clears the titles and runs request() again.
 */
package com.welsalio.app.view.activity.collection;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.fragment.collection.UserCollectionFragment;
import com.welsalio.sql.entry.CollectionType;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏记录
 *
 */

public class UserCollectionActivity extends BaseApplication {

    /**
     * Text size for each navigation title, in sp because setTextSize(float) treats its value as
     * sp.
     */
    public static final int TITLE_SIZE = 16;
    //Tab页
    public ViewPager2 content;
    //标题
    public TextView title;
    //为true时点击编辑按钮进入编辑模式
    public boolean isEdit = true;
    //编辑按钮
    public TextView edit;
    //==============================================================================================
    private final static int selectedColor = Color.parseColor("#f66695");
    private NetWorkService networkService;
    private DataLoadError loadError;
    private LinearLayout navigationLayout;
    private ViewPgaer2ContentAdapter pageAdapter;
    private List<IndexClassificationObj> classifications = new ArrayList<>();
    /**
     * Index i here matches fragments index i and pager page i, because initNavigationTitle fills
     * them in the same loop.
     */
    private TextView[] navigationTitles;
    private TextView selectedTitle;
    /**
     * Index of the shown page, kept in step by both the title click listener and the page
     * callback; toggleEdit relies on it.
     */
    private int currentPosition;
    /**
     * Stays null until the first request(), which is also how request() knows to register the page
     * callback only once.
     */
    private List<Fragment> fragments;
    /**
     * 导航栏标题点击监听
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The old title is reset before selectedTitle is replaced, otherwise two titles would
            // stay highlighted.
            reviseText(selectedTitle, 0);
            selectedTitle = (TextView) v;
            reviseText(selectedTitle, 1);
            // The page is found by matching title text, so if two categories share a name, tapping
            // either one opens the first.
            for (int i = 0; i < navigationTitles.length; i++) {
                if (!navigationTitles[i].getText().toString().equals(selectedTitle.getText())) continue;
                content.setCurrentItem(i);
                currentPosition = i;
                break;
            }
        }
    };

    /**
     * 点击事件
     */
    private void click() {
        edit.setOnClickListener(this::toggleEdit);
    }

    /**
     * 初始化
     */
    private void init() {
        content = findViewById(R.id.collection_content);
        // A ViewPager2's first child is its internal RecyclerView; turning off its over-scroll
        // removes the edge glow when swiping past either end.
        View view = content.getChildAt(0);
        if (view instanceof RecyclerView)
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        navigationLayout = findViewById(R.id.navigation_title);
        // request() uses both content and navigationLayout, so it has to run after both are found.
        request();
        findViewById(R.id.exit).setOnClickListener((v -> finish()));
        click();
    }

    /**
     * 初始化导航标题
     */
    private void initNavigationTitle(List<IndexClassificationObj> data) {
        // The array is sized to the category list; with three categories, titles 0 to 2 match
        // fragments 0 to 2.
        navigationTitles = new TextView[data.size()];
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.search_content_title_right);
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(navigationLayout.getContext());
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: each title is as wide as its text and
            // as tall as the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
            params.leftMargin = marginLeft;
            textView.setLayoutParams(params);
            textView.setText(data.get(i).type_name);
            textView.setTextSize(TITLE_SIZE);
            textView.setTextColor(Color.BLACK);
            textView.setOnClickListener(titleClickListener);
            textView.setGravity(Gravity.CENTER);
            navigationLayout.addView(textView);
            navigationTitles[i] = textView;
            // Each page gets a CollectionType built from its category's type_id, which is what
            // sets that fragment apart from the others.
            CollectionType type = new CollectionType(data.get(i).type_id);
            fragments.add(new UserCollectionFragment(type));
        }
        // The first title starts out highlighted; an empty list would fail here at index 0.
        selectedTitle = navigationTitles[0];
        reviseText(selectedTitle, 1);
        pageAdapter = new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        content.setAdapter(pageAdapter);
    }

    /**
     * 切换编辑模式和取消模式
     *
     * @param view 当前编辑按钮
     */
    private void toggleEdit(View view) {
        // While isEdit is false the button reads 取消 and swiping is switched off, so the page
        // cannot change in the middle of a selection.
        if (isEdit) {
            isEdit = false;
            edit.setText("取消");
            content.setUserInputEnabled(false);
        } else {
            isEdit = true;
            edit.setText("编辑");
            content.setUserInputEnabled(true);
        }
        ((UserCollectionFragment) pageAdapter.getFragment(currentPosition)).showSelectButton();
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // The old titles are removed first; without this the rebuilt titles would be added after
        // the old ones.
        navigationLayout.removeAllViews();
        request();
    }

    /**
     * 构建分类数据并初始化页面
     */
    private void request() {
        List<IndexClassificationObj> data = new ArrayList<>();
        // Fixed first entry, so 全部 is always the first tab.
        data.add(new IndexClassificationObj(0, 1, "全部", "全部", 0));
        VideoTypeUtils.setVideoTypeList(data);
        // The offscreen limit equals the tab count, so every page stays alive while the user moves
        // between tabs.
        content.setOffscreenPageLimit(data.size());
        // Swiping keeps the title highlight and currentPosition in step, the same as tapping a
        // title. Registered only on the first build; fragments is still null then.
        if (fragments == null)
        content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                reviseText(selectedTitle, 0);
                selectedTitle = navigationTitles[position];
                reviseText(selectedTitle, 1);
                currentPosition = position;
            }
        });
        // A new list replaces the old fragments before initNavigationTitle appends the new ones.
        fragments = new ArrayList<>(data.size());
        initNavigationTitle(data);
    }

    /**
     * setContentView must come before the lookups, and edit must be found before init(), because
     * click() inside init() attaches to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collection_layout);
        title = findViewById(R.id.collection_title);
        loadError = new DataLoadError(this);
        // 重新加载
        loadError.setAgainLoadListener(this::reloadData);
        networkService = NetWorkApi.generate();
        edit = findViewById(R.id.edit);
        init();
    }

    @Override
    public void reviseText(TextView textView, int type) {
        switch (type) {
            case 0:
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }

    /**
     * 更新编辑按钮的文字
     *
     * @param text 更新的文字
     */
    public void updateIsEdit(String text) {
        ((TextView) findViewById(R.id.edit)).setText(text);
    }

}
