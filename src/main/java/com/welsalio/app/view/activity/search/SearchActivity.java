/*
 * Builds a search screen with a row of tab titles above a ViewPager2 holding one SearchFragment
 * per title, and sends a search request to the network service on every edit of the search field.
 * The titles array drives everything: titleViews and uiList are sized and filled from it, so index
 * i is the same tab in all three. Title taps and page swipes both go through reviseText, passing
 * the old selectedTab with 0 and the new one with 1. selectedTab is set by initNavigationTitle
 * before the page callback is registered.
 */
package com.welsalio.app.view.activity.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.fragment.search.SearchFragment;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseApplication {

    private NetWorkService netWorkService;
    private LinearLayout navigationLayout;
    private EditText searchEditText;

    /**
     * Each index here ties one title to titleViews[i] and to uiList.get(i), so adding a title adds
     * both a tab and a page.
     */
    String[] titles = new String[]{"热播榜", "飚升傍", "电视剧", "电影", "动漫", "综艺", "影视", "综合"};
    private TextView[] titleViews = new TextView[titles.length];
    public List<Fragment> uiList = new ArrayList<Fragment>();

    //标题右边距
    private int titleMargin = 40;


    private ViewPager2 viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        netWorkService = NetWorkApi.generate();

        searchEditText = findViewById(R.id.search_video);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the full current text on each change, including an empty string when the
                // field is cleared; errors appear as a short toast through the application
                // context.
                netWorkService.getSearchData(s.toString()).enqueue(new MyCallback<List<VideoData>>() {
                    @Override
                    public void error(String msg) {
                        ToastUtil.showShort(BaseApplication.context, msg);
                    }

                    @Override
                    public void success(List<VideoData> data) {

                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        navigationLayout = findViewById(R.id.search_layout);
        viewPager = findViewById(R.id.search_content);
        // A limit equal to the title count keeps every page attached once it has been created.
        viewPager.setOffscreenPageLimit(titles.length);

        initNavigationTitle();

        // One fragment per title, filled before setAdapter so the pager index matches titleViews.
        for (int i = 0; i < titles.length; i++) {
            uiList.add(new SearchFragment());
        }


        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // position indexes titleViews directly, which relies on uiList and titles having
                // the same length.
                reviseText(selectedTab, 0);
                selectedTab = titleViews[position];
                reviseText(selectedTab, 1);
            }
        });

        ViewPgaer2ContentAdapter viewPager2Adapter = new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), uiList);

        viewPager.setAdapter(viewPager2Adapter);


    }

    private void initNavigationTitle() {
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(navigationLayout.getContext());
            // Width wraps the text, height fills the row, and titleMargin is applied in pixels as
            // the gap to the next title.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.rightMargin = titleMargin;
            textView.setLayoutParams(param);
            textView.setText(titles[i]);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(18);
            textView.setOnClickListener(titleClickListener);
            textView.setGravity(Gravity.CENTER);

            navigationLayout.addView(textView);
            titleViews[i] = textView;
        }

        // The first title is selected at start, matching the pager's default page 0.
        selectedTab = titleViews[0];
        reviseText(selectedTab, 1);
    }

    private TextView selectedTab;

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            reviseText(selectedTab, 0);

            selectedTab = (TextView) v;

            reviseText(selectedTab, 1);


            // The page index is found by text, so with duplicate titles the first match wins.
            // setCurrentItem then runs onPageSelected, which calls reviseText on the same view
            // with 0 and then 1, so the tapped tab ends in state 1.
            for (int i = 0; i < titles.length; i++) {
                if (selectedTab.getText().equals(titles[i])) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    };


}
