/*
 * Shows search history split by category. The category list arrives in the intent extra "type";
 * for each entry a title TextView is added to a horizontal strip and a SearchHistoryFragment is
 * created as a ViewPager2 page. Titles and pages stay in step both ways: tapping a title selects
 * the page at the same position, and swiping to a page highlights its title, with record holding
 * the highlighted title and index the current page. Submitting the search box hands its text to
 * the fragment at index and hides the keyboard. onCreate must read typeData before init, since
 * every later step is sized from it.
 */
package com.welsalio.short_video.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.welsalio.app.view.fragment.search.SearchHistoryFragment;
import com.welsalio.global.adapter.ViewPgaer2ContentAdapter;
import com.welsalio.sql.entry.HistoryType;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryRecordActivity extends BaseApplication {
    /**
     * Categories from the intent; their order fixes both the title order and the page order.
     */
    private List<IndexClassificationObj> typeData;
    private LinearLayout navigationTitleLayout;
    private ViewPager2 viewPager2;
    private TextView record;//标题
    private ViewPgaer2ContentAdapter viewPgaer2ContentAdapter;//视图的填充器
    private static final int SELECT_COLOR = Color.parseColor("#f66695");//选择的颜色
    private List<Fragment> uiList;//碎片的
    /**
     * Text of the last submitted search; empty until the first submit.
     */
    public String search = "";
    private EditText videoSearch;
    /**
     * Position of the page currently shown, used to pick which fragment receives a search.
     */
    private int index;
    private TextView[] textArray;

    private void init() {
        findViewById(R.id.cancel).setOnClickListener(v -> finish());

        navigationTitleLayout = findViewById(R.id.navigation_title);//标题的初始化
        viewPager2 = findViewById(R.id.history_content);//碎片的初始化
        // ViewPager2 keeps its pages in an inner RecyclerView as its first child; turning off its
        // overscroll removes the edge glow when swiping past the first or last page.
        View item = viewPager2.getChildAt(0);
        if (item instanceof RecyclerView) {
            item.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // typeData must not be empty here: ViewPager2 rejects an offscreen limit of 0, and
        // initNavigationTitle reads textArray[0]. A limit equal to the number of categories keeps
        // every page attached once created.
        viewPager2.setOffscreenPageLimit(typeData.size());

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old title is reset before record moves to the new one, so only one title
                // stays highlighted.
                reviseText(record, 0);

                record = textArray[position];
                reviseText(record, 1);
                index = position;
            }

        });


        videoSearch = findViewById(R.id.search_video);
        videoSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an editor action with id IME_ACTION_UNSPECIFIED starts a search; returning
                // false lets the default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // The cast holds because initNavigationTitle fills uiList only with
                    // SearchHistoryFragment instances.
                    SearchHistoryFragment fragment = (SearchHistoryFragment) uiList.get(index);
                    search = videoSearch.getText().toString();
                    fragment.setSearch(search);
                    clearKeyboard();
                }
                return false;
            }
        });
        initNavigationTitle();
    }

    private void initNavigationTitle() {
        textArray = new TextView[typeData.size()];
        uiList = new ArrayList<>(typeData.size());

        for (int i = 0; i < typeData.size(); i++) {

            TextView textView = new TextView(navigationTitleLayout.getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Layout margins are in pixels, so this gap does not scale with screen density.
            lp.leftMargin = 50;//设置边距
            textView.setLayoutParams(lp);
            textView.setText(typeData.get(i).type_name);
            textView.setTextSize(16);//设置字体大小为16sp
            textView.setTextColor(Color.BLACK);//设置文字颜色
            textView.setOnClickListener(titleClick);
            textView.setGravity(Gravity.CENTER);
            navigationTitleLayout.addView(textView);
            textArray[i] = textView;

            // Each page's fragment is bound to its category id; type_id must not be null, since it
            // is unboxed here.
            HistoryType historyType = new HistoryType(typeData.get(i).type_id.intValue());
            SearchHistoryFragment fragment = new SearchHistoryFragment(historyType);
            uiList.add(fragment);

        }

        // The first title starts highlighted to match page 0, which ViewPager2 shows first.
        record = textArray[0];
        reviseText(record, 1);

        viewPgaer2ContentAdapter = new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), uiList);
        viewPager2.setAdapter(viewPgaer2ContentAdapter);
    }

    private View.OnClickListener titleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reviseText(record, 0);
            record = (TextView) v;
            reviseText(record, 1);

            for (int i = 0; i < textArray.length; i++) {
                // The page is found by comparing title text, so if two categories share a name the
                // first match wins.
                if (textArray[i].getText().toString().equals(record.getText())) {
                    viewPager2.setCurrentItem(i);
                    index = i;
                    break;
                }
            }
        }
    };

    @Override
    public void clearKeyboard() {
        // 隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and a focused view has a window
        // token; otherwise nothing happens.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_histroy_record_layout);
        // Unchecked cast of the serialized extra; if it is missing, typeData is null and init
        // fails when it sizes the pager.
        typeData = (List<IndexClassificationObj>) getIntent().getSerializableExtra("type");
        init();
    }

    /**
     * 修改字体的颜色
     *
     * @param textView
     * @param isChoose
     */
    public void reviseText(TextView textView, int isChoose) {
        // Values other than 0 and 1 leave the view unchanged.
        switch (isChoose) {
            case 0:
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                textView.setTextColor(SELECT_COLOR);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }
}
