/*
 * Shows history records under five fixed category tabs: a row of text titles above a ViewPager2 of
 * HistoryRecordFragment pages. request builds the category list, registers the page-change
 * callback and calls initNavigationTitle, which creates each title and its fragment in the same
 * loop, so title i always belongs to page i. The highlighted title (record) and the current page
 * (index) are updated both by swipes and by title taps. The edit button toggles isEdit, blocks
 * swiping while editing, and tells the current page's fragment to show its select buttons. The
 * search button passes the category list on to SearchHistoryRecordActivity.
 */
package com.welsalio.short_video.activity;

import android.content.Intent;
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
import com.welsalio.app.view.fragment.history.HistoryRecordFragment;
import com.welsalio.global.adapter.ViewPgaer2ContentAdapter;
import com.welsalio.global.utils.DataLoadError;
import com.welsalio.sql.entry.HistoryType;
import com.xiafantv.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextHistoryRecordActivity extends BaseApplication {
    //列表容器
    private List<Fragment> uiList;

    public ViewPager2 content;
    private ViewPgaer2ContentAdapter viewPgaer2ContentAdapter;
    private LinearLayout navigationTitleLayout;
    private NetWorkService api;

    //当前页面
    private int index;
    private List<IndexClassificationObj> typeData = new ArrayList<>();
    /**
     * While true the button reads "编辑" and swiping works; a click sets it false, shows "取消" and
     * blocks swiping, and the next click reverses this.
     */
    public boolean isEdit = true;

    public TextView edit;
    private DataLoadError loadError;


    private TextView record;
    /**
     * Parallel to uiList and typeData: entry i is the title for page i.
     */
    private TextView[] textArray;

    private static final int SELECT_COLOR = Color.parseColor("#f66695");
    public static final int TITLE_SIZE = 16;

    public TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        title = findViewById(R.id.history_title);
        // The lambda reads typeData at click time, so it passes the list that request built;
        // ArrayList is Serializable, so the cast holds.
        findViewById(R.id.search).setOnClickListener(view -> startActivity(new Intent(this, SearchHistoryRecordActivity.class).putExtra("type", (Serializable) typeData)));
        loadError = new DataLoadError(this);
        // A retry from the load-error view runs request again.
        loadError.setAgainLoadListener(this::request);
        api = NetWorkApi.generate();
        edit = findViewById(R.id.edit);
        init();

    }

    //初始化页面
    private void init() {
        content = findViewById(R.id.collection_content);
        // ViewPager2 hosts its pages in an internal RecyclerView as its first child; turning off
        // over-scroll there removes the edge glow.
        View childAt = content.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        //导航标题
        navigationTitleLayout = findViewById(R.id.navigation_title);

        // Must run before click, because the edit handler uses the pager adapter that request
        // creates through initNavigationTitle.
        request();
        //退出
        findViewById(R.id.exit).setOnClickListener(view -> {
            finish();
        });

        click();


    }


    //是否在编辑状态
    private void click() {
        edit.setOnClickListener(view -> {
            if (isEdit) {
                isEdit = false;
                edit.setText("取消");
                // Blocking swipes keeps index on the fragment that is in edit mode until editing
                // is cancelled.
                content.setUserInputEnabled(false);
            } else {
                isEdit = true;
                edit.setText("编辑");
                content.setUserInputEnabled(true);
            }

            ((HistoryRecordFragment) viewPgaer2ContentAdapter.getFragment(index)).showSelectButton();
        });
    }


    private void request() {

        // Five categories whose first argument runs 0 to 4 in tab order; initNavigationTitle
        // passes each type_id to the HistoryType of its fragment.
        typeData = new ArrayList<>();
        typeData.add(new IndexClassificationObj(0, 1, "全部", "全部", 0));
        typeData.add(new IndexClassificationObj(1, 1, "电影", "电影", 0));
        typeData.add(new IndexClassificationObj(2, 1, "电视剧", "电视剧", 0));
        typeData.add(new IndexClassificationObj(3, 1, "综艺", "综艺", 0));
        typeData.add(new IndexClassificationObj(4, 1, "动漫", "动漫", 0));
        // A limit equal to the page count (5) keeps every category fragment loaded, so switching
        // tabs does not recreate them.
        content.setOffscreenPageLimit(typeData.size());
        //设置翻页改变时发生的事件
        content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // 跳转到某个位置，会调用此方法

            @Override
            public void onPageSelected(int position) {
                //取消选中
                reviseText(record, 0);
                // Unhighlights the previous title and highlights the one for the new position, so
                // swipes keep the title row in step.
                record = textArray[position];
                //选中
                reviseText(record, 1);
                index = position;

            }
        });

        //创建容器
        uiList = new ArrayList<>(typeData.size());


        initNavigationTitle(typeData);

    }

    /**
     * 设置标题
     *
     * @param data
     */
    private void initNavigationTitle(List<IndexClassificationObj> data) {
        textArray = new TextView[data.size()];

        //  添加标题
        int right = getResources().getDimensionPixelSize(R.dimen.search_content_title_right);
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(navigationTitleLayout.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = right;
            textView.setLayoutParams(layoutParams);
            //设置标题
            textView.setText(data.get(i).type_name);
            textView.setTextSize(TITLE_SIZE);
            textView.setTextColor(Color.BLACK);

            textView.setOnClickListener(titleClick);
            textView.setGravity(Gravity.CENTER);
            navigationTitleLayout.addView(textView);

            textArray[i] = textView;
            HistoryType typeName = new HistoryType(data.get(i).type_id.intValue());
            uiList.add(new HistoryRecordFragment(typeName));
        }

        //设置显示颜色
        record = textArray[0];
        reviseText(record, 1);

        viewPgaer2ContentAdapter = new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), uiList);
        content.setAdapter(viewPgaer2ContentAdapter);


    }

    /**
     * Finds the tapped title's position by matching its text, e.g. tapping "电视剧" matches i = 2 and
     * moves the pager to page 2; this relies on the five title texts being distinct.
     */
    private View.OnClickListener titleClick = view -> {
        //取消选中
        reviseText(record, 0);
        record = (TextView) view;

        //选中
        reviseText(record, 1);

        for (int i = 0; i < textArray.length; i++) {
            String typeName = textArray[i].getText().toString();

            if (typeName.equals(record.getText())) {
                content.setCurrentItem(i);
                index = i;
                break;
            }
        }
    };

    /**
     * 修饰文字
     *
     * @param textView  要修改的View
     * @param selectKey 选中还是取消选中 (1 = 选中 )
     */
    public void reviseText(TextView textView, int selectKey) {
        // Only 0 (normal, black) and 1 (bold, SELECT_COLOR) change the view; any other value
        // leaves it as it is.
        switch (selectKey) {
            case 0:
                //取消选中
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                textView.setTextColor(SELECT_COLOR);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        }
    }


    /**
     * Changes only the label of the edit button; isEdit and the swipe setting stay as they are.
     */
    public void updateIsEdit(String tips) {
        TextView tipsView = findViewById(R.id.edit);
        tipsView.setText(tips);
    }

}
