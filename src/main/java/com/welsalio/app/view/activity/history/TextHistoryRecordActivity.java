/*
 * Shows the viewing-history screen: a row of category titles above a ViewPager2 that holds one
 * HistoryRecordFragment per category, kept in step both ways so tapping a title switches the page
 * and swiping restyles the titles. onCreate wires the search, exit and edit buttons, then init
 * finds the pager and the title row and calls request. request builds the category list, seeded
 * with one 全部 entry, registers the page callback and hands the list to initNavigationTitle, which
 * creates the title views, fragments and adapter. titleViews, fragments and pager positions share
 * indexes, and currentIndex tracks the visible page for the edit button.
 */
package com.welsalio.app.view.activity.history;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.welsalio.app.view.fragment.history.HistoryRecordFragment;
import com.welsalio.sql.entry.HistoryType;
import com.xiafantv.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextHistoryRecordActivity extends BaseApplication {
    public static final int TITLE_SIZE = 16;
    public ViewPager2 content;
    private NetWorkService networkService;
    private LinearLayout titleLayout;
    /**
     * Position of the visible page, set by both the title click listener and the page callback;
     * the edit button uses it to pick which fragment to toggle. It starts at 0, matching the first
     * title that is selected by default.
     */
    private int currentIndex;
    private TextView[] titleViews;// 导航标题所有的 TextView
    private TextView selectedTitle;// 导航标题选中的 TextView
    private ViewPgaer2ContentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private DataLoadError dataLoadError;

    public TextView title;
    //选中后的颜色
    private static final int selectedColor = Color.parseColor("#f66695");

    // 分类对象
    private List<IndexClassificationObj> classifications = new ArrayList<>();

    //编辑按钮
    public TextView edit;
    //是否处于编辑状态
    public boolean isEdit=true;

    /**
     * isEdit starts true, so the first tap sets it false, shows 取消 and locks swiping so the page
     * cannot change while its items are being selected; the next tap restores 编辑 and swiping.
     * Either way showSelectButton is called on the fragment at currentIndex, which must be a
     * HistoryRecordFragment, as initNavigationTitle creates.
     */
    private void click(){
        //编辑按钮点击事件
        edit.setOnClickListener(view -> {
            //取反
            isEdit=!isEdit;
            //如果不是编辑状态
            if (!isEdit)
            {
                //修改按钮文本
                edit.setText("取消");
                //禁止滑动
                content.setUserInputEnabled(false);
            }else {
                //则显示编辑
                edit.setText("编辑");
                //可以滑动
                content.setUserInputEnabled(true);

            }

            ((HistoryRecordFragment) pagerAdapter.getFragment(currentIndex)).showSelectButton();
        });
    }

    /**
     * 更新编辑按钮的文本
     * @param edit 新的文本
     * */
    public  void  updateIsEdit(String edit)
    {
        // Only the label changes here; isEdit and the swipe lock keep their values, so the next
        // tap on the button still flips from the old isEdit.
        TextView edit_text=((TextView) findViewById(R.id.edit));

        edit_text.setText(edit);
        return ;
    }

    private void init()
    {
        // ViewPager2 - 正文内容
        content = findViewById(R.id.collection_content);
        //取出第一个，如果实例的是 RecyclerView 对象，则取消阴影
        View childAt = content.getChildAt(0);

        //如果为 RecyclerView 类型
        if (childAt instanceof RecyclerView){
            //取消阴影
            childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 包含标题的视图 - 标题
        titleLayout = findViewById(R.id.navigation_title);

        // request() needs content and titleLayout assigned above, since it sets pager options and
        // adds title views to the row.
        request();

        findViewById(R.id.exit).setOnClickListener(view -> {
            //退出
            finish();
        });
        
        //执行点击事件
        click();
    }

    /**
     * 初始化标题
     * @param data
     * */

    private  void initNavigationTitle(List<IndexClassificationObj> data)
    {

        // The array length matches data, so titleViews[i], fragments.get(i) and pager page i all
        // refer to the same category.
        titleViews=new TextView[data.size()];

        // The same dimension becomes every title's left margin, the first one included.
        int marginLeft=getResources().getDimensionPixelSize(R.dimen.search_content_title_right);

        for (int i = 0; i <data.size(); i++){
            TextView view=new TextView(titleLayout.getContext());
            //参数 v1为宽，V2为高
            ViewGroup.LayoutParams layoutParams=new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);

            ((LinearLayout.LayoutParams) layoutParams).leftMargin=marginLeft;

            //设置间距
            view.setLayoutParams(layoutParams);
            //设置文本
            view.setText(data.get(i).type_name);
            //设置字体大小
            view.setTextSize(TITLE_SIZE);
            //设置字体颜色
            view.setTextColor(Color.BLACK);
            //设置点击事件
            view.setOnClickListener(titleClickListener);
            //设置对其
            view.setGravity(Gravity.CENTER);

            titleLayout.addView(view);
            titleViews[i]=view;

            // Each page's fragment is bound to its own category's type_id.
            HistoryType type = new HistoryType(data.get(i).type_id);

            fragments.add(new HistoryRecordFragment(type));

        }

        //默认选中第一个
        selectedTitle=titleViews[0];
        //选中状态
        reviseText(selectedTitle,1);


        // titleViews and fragments are both complete before the adapter is set, so the page
        // callback registered in request() can index titleViews for any position it reports. An
        // empty data list would already have failed at titleViews[0] above.
        pagerAdapter=new ViewPgaer2ContentAdapter(getSupportFragmentManager(),getLifecycle(),fragments);

        //设置适配器
        content.setAdapter(pagerAdapter);

    }


    // 标题点击事件
    private View.OnClickListener titleClickListener=new View.OnClickListener() {
        // The styles change first, then the page is found by matching the clicked view's text
        // against each title in order; with duplicate names the first match wins. setCurrentItem
        // also fires onPageSelected, which repeats the same restyling and currentIndex update.
        @Override
        public void onClick(View view) {
            // 不再是默认状态
            reviseText(selectedTitle,0);
            // 更新选中的标题
            selectedTitle=(TextView)view;
            //重新设置选中状态
            reviseText(selectedTitle,1);
            // 改变当前的 ViewPager2

            for (int i=0;i<titleViews.length;i++){
                //如果标题相等则进行切换
                if (titleViews[i].getText().toString().equals(selectedTitle.getText())){
                    content.setCurrentItem(i);
                    currentIndex = i;
                    return;
                }
            }
            // 找不到对应的标题
        }
    };
    /**
     * 执行网络请求
     * */
    private void request()
    {
        // The list is rebuilt on each call and holds a single 全部 entry before VideoTypeUtils
        // receives it; the size read after that call sets the offscreen page limit, so every
        // category's fragment stays alive.
        classifications = new ArrayList<IndexClassificationObj>();
        classifications.add(new IndexClassificationObj(0,1,"全部","全部",0));

        //设置分类
        VideoTypeUtils.setVideoTypeList(classifications);
        //设置最大的显示数量
        content.setOffscreenPageLimit(classifications.size());

        // 设置 viewPage 的监听事件
        content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Keeps the title row in step with swipes: the previous title goes back to normal
            // style, the title at the same position is selected and currentIndex follows.
            @Override
            public void onPageSelected(int position) {
                // 不再是默认状态
                reviseText(selectedTitle,0);
                // 更新选中的标题
                selectedTitle=titleViews[position];
                //重新设置选中状态
                reviseText(selectedTitle,1);

                currentIndex = position;
            }
        });

        // The size is only a capacity; initNavigationTitle adds one fragment per classification.
        fragments = new ArrayList<>(classifications.size());
        initNavigationTitle(classifications);
    }

    /**
     * edit is assigned before init() because click(), called inside init, attaches its listener to
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);

        title = findViewById(R.id.history_title);

        findViewById(R.id.search).setOnClickListener((view)->{
            Intent intent = new Intent(this, SearchHistoryRecordActivity.class);
            // classifications is an ArrayList, so it goes into the intent as a Serializable under
            // the key type.
            intent.putExtra("type",(Serializable)classifications);
            startActivity(intent);
        });

        dataLoadError = new DataLoadError(this);

        // A retry from the load-error view runs request() again.
        dataLoadError.setAgainLoadListener(this::request);

        networkService =  NetWorkApi.generate();
        // 编辑按钮
        edit=findViewById(R.id.edit);

        init();
    }




    // 更改类别标题的样式
    @Override
    public void reviseText(TextView textView, int state) {
        // Any state other than 0 or 1 leaves the view unchanged.
        switch (state){
            case 0:
                // 默认状态
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                // 选中状态
                textView.setTextColor(selectedColor);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
    }
}
