/*
 * Builds a category browser. On first resume it reads the category list from VideoTypeUtils and
 * adds one title TextView per category to the navigation strip, plus one child page per category
 * to a ViewPager2. The field record holds the highlighted title. Swiping pages and tapping titles
 * both move that highlight and the current page together, and a page change also scrolls the strip
 * through ClassificationNavigationSlide. The view tree is inflated once and reused. getNotice
 * separately fetches announcements and uses stored preference values to decide whether to show the
 * notice dialog.
 */
package com.welsalio.short_video.fragments.film_library.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseActivity;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.BaseStyle;
import com.welsalio.app.view.fragment.index.item.IndexVarietyContentFragment;
import com.welsalio.app.view.obj.ClassificationNavigationSlide;
import com.welsalio.global.adapter.ViewPgaer2ContentAdapter;
import com.welsalio.global.utils.DataLoadError;
import com.welsalio.short_video.activity.TextHistoryRecordActivity;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class VideoFilmFragment   extends Fragment {

    private BaseActivity baseActivity;

    private TextView searchText;
    private NetWorkService netWorkApi;
    private RelativeLayout search;
    private View root;

    private HorizontalScrollView scrollView;

    /* 类型 */
    private List<IndexClassificationObj> classificationObjList = new ArrayList<>();

    /* 将要显示的ui */
    private List<Fragment> uiList = new ArrayList<>();
    private ViewPgaer2ContentAdapter adapter;
    public ViewPager2 content;

    /* 顶部导航条 */
    private LinearLayout titleLayout;
    /**
     * Currently highlighted title. Every switch first resets the old one with reviseText(record,
     * 0), then highlights the new one with reviseText(record, 1).
     */
    private TextView record;
    // 记录首次加载
    private boolean isLoad = false;

    /**
     * Title views indexed like classificationObjList and the ViewPager2 pages, so a page position
     * is also the index of its title.
     */
    private TextView[]textArray;
    // 加载异常
    private DataLoadError loadError;
    Version version;

    /**
     * Any message hides the last-watch layout, whatever its contents.
     */
    Handler h =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            clearLastWatchLayout();
        }
    };

    ClassificationNavigationSlide classificationNavigationSlide;

    public VideoFilmFragment() {
    }

    public void showLastWatchLayout() {
    }

    private void clearLastWatchLayout() {
        // The null check covers a message that arrives before onCreateView has inflated root.
        if (root != null) {
            root.findViewById(R.id.last_watch_layout).setVisibility(View.GONE);
            root.findViewById(R.id.last_watch_layout).setOnClickListener(null);
        }
    }


    /**
     * The titleLayout passed in here is replaced by the layout's navigation_title view when root
     * is first inflated.
     */
    public VideoFilmFragment(int id, LinearLayout titleLayout) {
        super(id);
        this.titleLayout = titleLayout;
    }

    private void initContent() {

        for (int i = 0; i < classificationObjList.size(); i++) {
            // Categories with type_id 3 get the variety page. Every other category gets a
            // VideoFilmContentFragment, which also receives this fragment.
            if (classificationObjList.get(i).type_id ==3){
                uiList.add(new IndexVarietyContentFragment( classificationObjList.get(i)));
            }else {
                uiList.add(new VideoFilmContentFragment( classificationObjList.get(i),  this));
            }
        }


        adapter = new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), uiList);
        content.setAdapter(adapter);
        // The same config flag picks textArray[1] in initNavigationTitle, so the start page and
        // the highlighted title agree.
        if (Constant.appConfig.other.Look_together_status ==1){
            content.setCurrentItem(1, false);
        }else {
            content.setCurrentItem(0, false);
        }
        // onPageSelected indexes textArray by position, so both arrays must come from the same
        // classificationObjList. Page 2 highlights textArray[2] and scrolls the strip to it.
        content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                BaseStyle.reviseText(record, 0);
                record = textArray[position];
                BaseStyle.reviseText(record, 1);
                classificationNavigationSlide.slide(record);
            }
        });

    }

    private void initNavigationTitle() {
        // Right margin between titles, read as whole pixels from a dimension resource.
        int right = getActivity().getResources().getDimensionPixelSize(R.dimen.title_text_right);
        for (int i = 0; i < classificationObjList.size(); i++) {
            TextView title = new TextView(titleLayout.getContext());
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            layoutParams.rightMargin = right;
            title.setLayoutParams(layoutParams);
            title.setTextColor(Color.parseColor("#626262"));
            title.setTextSize(20);
            title.setText(classificationObjList.get(i).type_name);
            title.setOnClickListener(titleClick);
            title.setGravity(Gravity.CENTER);
            titleLayout.addView(title);
            textArray[i] = title;
        }

        // The second title starts highlighted when Look_together_status is 1, which needs at least
        // two categories.
        if (Constant.appConfig.other.Look_together_status==1){
            record = textArray[1];
        }else {
            record = textArray[0];
        }
        BaseStyle.reviseText(record, 1);
    }

    /**
     * The order matters: textArray is sized here, filled by initNavigationTitle, and then read by
     * the page callback that initContent registers.
     */
    private void requestData() {
        classificationObjList = (VideoTypeUtils.getVideoTypeAllList());
        // The limit equals the category count, so all pages are created and kept once the pager
        // lays out. ViewPager2 rejects a limit of 0, so an empty list fails here.
        content.setOffscreenPageLimit(classificationObjList.size());

        textArray = new TextView[classificationObjList.size()];
        initNavigationTitle();
        initContent();

    }

    public void getNotice() {
        netWorkApi.getNotice().enqueue(new MyCallback<List<Notice>>() {
            @Override
            public void error(String errMsg) {
                Toasty.error(getContext(), errMsg).show();
            }

            @Override
            public void success(List<Notice> notice) {
                if (notice == null || notice.size() == 0) {
                    return;
                }
                Notice noticeData = notice.get(0);
                // The stored notice_id defaults to 1000. When it differs from the newest notice's
                // id, for example stored 5 against 7, the notice counts as new: its id is saved
                // and notice_status is reset.
                if (baseActivity.sp.getInt("notice_id", 1000) != noticeData.id) {
                    // 处理新出现的公告
                    baseActivity.sp.edit().putBoolean("notice_status", false).putInt("notice_id", noticeData.id).commit();
                    // A new notice opens a dialog only when eject is 1.
                    if (noticeData.eject == 1) {
                        baseActivity.showNoticeDialog(noticeData);
                    }
                } else {
                    // For the same notice, a false notice_status shows it again if eject is 1.
                    // Otherwise the notice is shown only when update_time is later than the saved
                    // notice_close_time.
                    boolean noticeStatus = baseActivity.sp.getBoolean("notice_status", false);
                    long noticeUpdateTime = baseActivity.sp.getLong("notice_close_time", 0);
                    if (!noticeStatus) {
                        if (noticeData.eject == 1) {
                            baseActivity.showNoticeDialog(noticeData);
                        }
                    } else {
                        // 判断公告是否过期
                        if (noticeData.update_time > noticeUpdateTime) {
                            // For example, a saved close time of 100 and an update_time of 150
                            // store 150, reset the status and show the dialog whatever eject is.
                            // commit() writes synchronously.
                            baseActivity.sp.edit().putBoolean("notice_status", false).putInt("notice_id", noticeData.id).putLong("notice_close_time", noticeData.update_time).commit();
                            baseActivity.showNoticeDialog(noticeData);
                        }
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only while root is null keeps the same views and listeners when the view is
        // recreated.
        if (root == null) {
            baseActivity = (BaseActivity) getActivity();
            root = inflater.inflate(R.layout.ui_activity_index, container, false);
            searchText = root.findViewById(R.id.search_text);
            loadError = new DataLoadError(root);
            loadError.setAgainLoadListener(new DataLoadError.AgainLoadErrorListener() {
                @Override
                public void error() {
                    // Retry hides the error view and runs the whole category setup again.
                    loadError.dismiss();
                    requestData();
                }
            });
            scrollView =  root.findViewById(R.id.navigation_title_scroll);
            classificationNavigationSlide = new ClassificationNavigationSlide(scrollView);
            root.findViewById(R.id.download_icon).setOnClickListener(v -> {

            });

            root.findViewById(R.id.historical_icon).setOnClickListener(v -> {
                startActivity(new Intent(getContext(), TextHistoryRecordActivity.class));
            });

            search = root.findViewById(R.id.search);
            search.setOnClickListener(v -> {
            });
            titleLayout = root.findViewById(R.id.navigation_title);
            content = root.findViewById(downloader.R.id.content);
            // The pager's first child is its internal RecyclerView. Turning off its overscroll
            // removes the edge glow.
            View view = content.getChildAt(0);
            if (view instanceof RecyclerView) {
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            netWorkApi = NetWorkApi.generateShort();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // isLoad makes the categories load once per fragment instance, not on every resume.
        if (!isLoad) {
            requestData();
            isLoad = true;
        }

    }

    /**
     * Turns swipe paging on or off. Tapping a title still changes pages.
     */
    public void setSlideEnable(boolean slide) {
        content.setUserInputEnabled(slide);
    }

    private View.OnClickListener titleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseStyle.reviseText(record, 0);
            record = (TextView) view;
            BaseStyle.reviseText(record, 1);
            // The tapped title is matched to its page by comparing text with type_name, and the
            // first match wins. setCurrentItem then fires onPageSelected, which highlights the
            // same title again.
            for (int i = 0; i < classificationObjList.size(); i++) {
                if (classificationObjList.get(i).type_name.equals(record.getText())) {
                    content.setCurrentItem(i);
                    break;
                }
            }
        }
    };
}
