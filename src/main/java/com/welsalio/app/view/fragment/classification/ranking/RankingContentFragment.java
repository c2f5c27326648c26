/*
 * Shows a ranked video list for one typeId, filtered by one of four period buttons built at
 * runtime. A period tap, swipe-to-refresh or error retry calls loadVideos, which clears the list
 * and fetches page 1; reaching the end of the list calls request, which fetches the next page and
 * appends it. loadNumber ties each response to the load that started it, so answers sent before
 * the latest loadVideos are dropped. onCreateView builds the views once and selects the last
 * button, and the first onResume starts loading, so currentLabel is set before any request.
 */
package com.welsalio.app.view.fragment.classification.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.ad.adapter.classification.ClassificationRankingContentAdapter;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class RankingContentFragment extends Fragment {
    //定义常量表示日期按钮的样式
    public static final int CHECK_TEXT_STYLE = 1, DEFAULT_TITLE_SIZE = 0;
    //定义变量表示当前视频分类的类型
    private int typeId;
    //定义视图相关变量
    private View rootView;
    private LinearLayout dateLayout;
    private TextView recordDate;
    public boolean isLoad = false;
    //当前加载的页码
    int page = 1;
    //定义日期标签的内部类，用于存储日期名称和对应的搜索条件
    public class DateButtonLabel {
        public String name;
        public String field;

        public DateButtonLabel(String name, String field) {
            this.name = name;
            this.field = field;
        }
    }

    // 定义日期按钮标签的数组，用于排行榜的时间筛选
    DateButtonLabel[] labels = new DateButtonLabel[]{new DateButtonLabel("日", "vod_hits_day"), new DateButtonLabel("周", "vod_hits_week"), new DateButtonLabel("月", "vod_hits_month"), new DateButtonLabel("总", "vod_hits")};

    private TextView[] dateButtons;
    private XRecyclerView recyclerView;
    private ClassificationRankingContentAdapter adapter;
    Animation loadAnimation;
    private DataLoading loading;
    private NetWorkService service;
    private DateButtonLabel currentLabel;
    /**
     * Number of rows already announced to the adapter; new rows are inserted starting at this
     * index.
     */
    private int loadedCount = 0;
    // Counts loadVideos calls; an answer to a request sent before the latest one is dropped.
    private int loadNumber = 0;
    List<VideoData> videos = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private DataLoadError errorView;
    NotData emptyView;

    //日期按钮点击事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The previous button becomes clickable again and the new one unclickable, so tapping
            // the selected period starts no reload.
            recordDate.setClickable(true);
            setTabStyle(recordDate, DEFAULT_TITLE_SIZE);
            recordDate = (TextView) view;
            recordDate.setClickable(false);
            setTabStyle(recordDate, CHECK_TEXT_STYLE);
            String dateString = recordDate.getText().toString();
            // The tapped text picks the label; if no name matches, the style changes but no load
            // starts.
            for (DateButtonLabel label : labels) {
                if (dateString.equals(label.name)) {
                    currentLabel = label;
                    loadVideos();
                    return;
                }
            }
        }
    };

    public RankingContentFragment() {
    }

    // 初始化方法，用于设置RecyclerView的列表布局
    private void init() {
        dateLayout = rootView.findViewById(R.id.date_layout);
        recyclerView = rootView.findViewById(R.id.ranking_content);
        // The list's own pull-refresh is off; refreshing is done by the SwipeRefreshLayout, which
        // reloads from page 1.
        recyclerView.setPullRefreshEnabled(false);
        refreshLayout = rootView.findViewById(R.id.sp);
        refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new ClassificationRankingContentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        //提高性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.getDefaultFootView().setNoMoreHint("没有更多数据了");
        // Every item animation takes zero time and change animations are off, so inserted rows
        // appear at once; the cast needs the default animator to be a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setLoadingMoreProgressStyle(12);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                request();
            }
        });
    }

    private void initDateButtons() {
        dateButtons = new TextView[labels.length];
        //计算日期按钮的宽度和高度
        int width = getResources().getDimensionPixelSize(R.dimen.classification_ranking_button_width);
        int height = getResources().getDimensionPixelSize(R.dimen.classification_ranking_button_height);
        //遍历日期按钮的标签数组，动态添加按钮到布局中
        for (int i = 0; i < labels.length; i++) {
            TextView recordDate = new TextView(dateLayout.getContext());
            recordDate.setPadding(width, height, width, height);
            recordDate.setText(labels[i].name);
            recordDate.setGravity(Gravity.CENTER);
            recordDate.setTextColor(Color.BLACK);
            recordDate.setOnClickListener(clickListener);
            dateLayout.addView(recordDate);
            dateButtons[i] = recordDate;
        }
        // Index 3 is selected at start, so the first load uses its field, vod_hits.
        recordDate = dateButtons[3];
        currentLabel = labels[3];
        recordDate.setClickable(false);
        setTabStyle(recordDate, CHECK_TEXT_STYLE);
    }

    /**
     * A retry from the error view restarts at page 1 rather than repeating a failed next page.
     */
    private void retryLoad() {
        loadVideos();
    }

    //加载视频数据的方法
    private void loadVideos() {
        loading.show();
        // Rows are cleared and the adapter told before sending, so the previous period's rows
        // vanish at once.
        videos.clear(); // 清空已有数据，重新加载
        adapter.notifyDataSetChanged(); // 通知适配器刷新数据
        loadedCount = 0; // 重置已加载数量
        page = 1;
        recyclerView.setNoMore(false); // load-more on again after an earlier period's end
        // Incrementing makes every earlier callback stale, including next-page requests still
        // pending.
        int sent = ++loadNumber;
        service.getOrderData(typeId, 1, currentLabel.field).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String msg) {
                // A stale failure must not stop the spinner or show an error over a newer load.
                if (sent != loadNumber) return;
                refreshLayout.setRefreshing(false);
                errorView.showError();
                loading.dismiss();
            }

            @Override
            public void success(List<VideoData> data) {
                if (sent != loadNumber) return;
                loading.dismiss();
                refreshLayout.setRefreshing(false);
                errorView.dismiss();
                // A null body is shown as a server error and the list stays empty.
                if (data == null) {
                    errorView.showError("服务器异常，请稍后重试");
                    return;
                }
                if (data.size() == 0) {
                    emptyView.show();
                } else {
                    emptyView.dismiss();
                }
                for (VideoData videoData : data) {
                    videos.add(videoData);
                }
                adapter.setData(videos);
                // loadedCount is 0 here, so all rows are inserted from 0; e.g. 20 videos insert
                // positions 0 to 19 and loadedCount becomes 20.
                int currentCount = videos.size();
                adapter.notifyItemRangeInserted(loadedCount, currentCount - loadedCount);
                loadedCount = currentCount;
                // Returns to the top for the newly loaded period.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void request() {
        // Reads loadNumber without incrementing, so a loadVideos started while this page is in
        // flight makes its answer stale.
        int sent = loadNumber;
        // page is advanced before sending; e.g. after the first load it asks for page 2.
        service.getOrderData(typeId, ++page, currentLabel.field).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String msg) {
                if (sent != loadNumber) return;
                // Moves page back so the next attempt asks for the same page; a failed page 2
                // leaves page at 1 and the retry asks for 2 again.
                page--;
                recyclerView.loadMoreComplete();
                ToastUtil.showShort(getContext(), "当前网络不佳");
            }

            @Override
            public void success(List<VideoData> data) {
                if (sent != loadNumber) return;
                if (data == null) {
                    // A null body goes through error, which checks the same token, moves page
                    // back, ends the load-more state and shows a toast.
                    error("服务器异常，请稍后重试");
                    return;
                }
                // An empty page turns paging off; updateAdapter then returns early without adding
                // rows.
                if (data.size() == 0) {
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.setNoMore(false);
                }
                updateAdapter(data);
            }
        });
    }

    // 设置日期按钮的样式
    private void setTabStyle(TextView recordDate, int style) {
        switch (style) {
            case DEFAULT_TITLE_SIZE:
                recordDate.setTextColor(Color.BLACK);
                recordDate.setBackground(null);
                break;
            case CHECK_TEXT_STYLE:
                recordDate.setTextColor(Color.WHITE);
                recordDate.setBackground(getContext().getDrawable(R.drawable.date_button_select_style));
                break;
        }
    }

    //更新视频数据的方法，用于请求成功后更新列表
    private void updateAdapter(List<VideoData> data) {
        if (data.size() == 0) {
            recyclerView.setNoMore(true);
            loading.dismiss();
            return;
        }
        for (VideoData videoData : data) {
            videos.add(videoData);
        }
        // Only the new rows are inserted: with loadedCount 20 and 15 new videos, currentCount is
        // 35, 15 rows are inserted at 20 and loadedCount becomes 35.
        int currentCount = this.videos.size();
        adapter.setData(videos);
        adapter.notifyItemRangeInserted(loadedCount, currentCount - loadedCount);
        loadedCount = currentCount;
        loading.dismiss();
        // Ends the footer's loading state so the next load-more can fire.
        recyclerView.loadMoreComplete();
    }

    /**
     * Only this constructor sets typeId. It is also kept in the arguments, so an instance
     * recreated through the no-argument constructor reads it back in onCreateView.
     */
    public RankingContentFragment(int typeId) {
        super();
        this.typeId = typeId;
        Bundle arguments = new Bundle();
        arguments.putInt("typeId", typeId);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // An instance recreated by the no-argument constructor reads typeId back from its
            // arguments; with no arguments it stays 0.
            if (getArguments() != null) typeId = getArguments().getInt("typeId");
            rootView = inflater.inflate(R.layout.ranking_content_fragment, container, false);
            service = NetWorkApi.generate();
            loading = new DataLoading(rootView);
            errorView = new DataLoadError(rootView);
            errorView.setAgainLoadListener(this::retryLoad);
            loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_load);
            emptyView = new NotData(rootView);
            // init has to run first because it finds dateLayout, which initDateButtons fills.
            init();
            initDateButtons();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts loading; later resumes keep the list already shown.
        if (!isLoad) {
            isLoad = true;
            loadVideos();
        }
    }
}
