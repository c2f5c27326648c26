/*
 * Shows one category tab of the home screen: on the first resume it fetches the index data for
 * classification.type_id, filling a header with a banner (tj) and subcategory rows (sub_data). It
 * then pages recommended videos into a two-column XRecyclerView that carries that header. The view
 * tree is built once and cached in rootView, so later onCreateView calls return the same views and
 * keep their state. videoList, pageIndex, lastLoadedSize and isRefresh are shared by the load
 * callbacks and decide between a full refresh and a range insert; dataLoadFailed makes the next
 * onResume retry. For type_id 0 it also lists up to three watch-history rows from local SQLite and
 * asks the parent to show its last-watch layout.
 */
package com.welsalio.app.view.fragment.index.item;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.adapter.IndexBannerAdapter;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.index_data.IndexData;
import com.welsalio.app.api.pojo.index_data.IndexSubData;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.short_video.adapters.RotationViewPager;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.app.view.activity.history.TextHistoryRecordActivity;
import com.welsalio.app.view.activity.index.MoreContentActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.short_video.adapters.HistoryPlayVideoAdapter;
import com.welsalio.app.view.ad.adapter.index.video.RecommendAdapter;
import com.welsalio.app.view.ad.adapter.index.video.SubcategoryContentAdapter;
import com.welsalio.app.view.fragment.index.IndexFragment;
import com.welsalio.global.Global;
import com.welsalio.global.adapter.BaseBannerItemAdapter;
import com.welsalio.global.custom_view.VerticalSwipeRefreshLayout;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.helpers.HistorySqlLiteOpenHelper;
import com.xiafantv.app.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view field is assigned in onCreateView, so initViews, loadData and request may only run
 * after it; the network callbacks touch these fields directly.
 */
public class IndexContentFragment extends Fragment {
    // 是否第一次打开改页面
    private boolean firstResumed = false;

    /**
     * Enabled only while the recommend list's first child sits at the top, as set by the scroll
     * listener in initViews; its refresh listener triggers loadData.
     */
    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Loading overlay on rootView: show() on first load, showLoad() on retry; the load callbacks
     * or initRotation dismiss it.
     */
    private DataLoading dataLoading;

    /**
     * Error overlay on rootView; its retry listener calls reloadOnError.
     */
    private DataLoadError dataLoadError;

    // 存储历史记录的布局
    private LinearLayout historyLayout;

    // 历史
    private RecyclerView historyRecyclerView;

    /**
     * Fed by showHistoryRecord with at most three entries, newest first.
     */
    private HistoryPlayVideoAdapter historyAdapter;

    /**
     * Played on the recommend list after each successful index load.
     */
    private Animation loadAnimation;

    /**
     * headerView is inflated separately and added as the XRecyclerView header, so banner, history
     * and subcategories scroll with the list; rootView non-null means the views already exist.
     */
    private View headerView, rootView;

    /**
     * Main list; its load-more footer drives request(), one page per call.
     */
    private XRecyclerView recommendRecyclerView;

    private RotationViewPager rotationViewPager;

    /**
     * Last page requested: request() pre-increments it, so the first call after a reset asks for
     * page 1; a failed call decrements it again.
     */
    private int pageIndex = 0;
    /**
     * The same list instance is handed to recommendAdapter, so addAll followed by a notify is
     * enough to show new rows; loadData clears it.
     */
    private List<VideoData> videoList = new ArrayList<>();
    private RecommendAdapter recommendAdapter;

    // 存储子板块内容的动态展示布局
    private LinearLayout contentLayout;

    private BaseApplication baseActivity;

    // 板块分类
    private IndexClassificationObj classification;

    private RecyclerView subcategoryRecyclerView; // 存储首页每个板块内容的数据
    /**
     * Rows built from sub_data; its "more" listener switches the parent's pager tab.
     */
    private SubcategoryContentAdapter subcategoryAdapter;

    // 推荐列表是否已完成首次整体刷新
    public boolean isRefresh = false;

    // 最近加载的数组的长度
    private int lastLoadedSize = 0;

    // 上一次是否加载失败
    private boolean dataLoadFailed = false;

    // 存储初次进入时各个子板块的数据
    private List<IndexSubData> subDataList = new ArrayList<>();
    private LinearLayout layout; // 存储所有数据的布局
    /**
     * Built in onCreateView; used by both getIndexData and getVideoData.
     */
    private NetWorkService apiService;
    /**
     * Opened readable in onCreateView and closed in onDestroy; showHistoryRecord queries a
     * different database handle from AppHistorySQLOperationUtils.
     */
    private SQLiteDatabase database;
    private Banner banner;
    /**
     * Its content pager is switched by the subcategory "more" listener; onResume checks it for
     * null before use.
     */
    private IndexFragment parentFragment;

    /**
     * Used when the system re-creates the fragment; classification stays null until onCreateView
     * reads it from the arguments.
     */
    public IndexContentFragment() {
    }

    // 播放视频
    private void playVideo(VideoData item, int position) {
        // The intent carries no extras; the chosen id is handed over through CarryVideoId, so it
        // must be set before startActivity.
        CarryVideoId.setId(item.vod_id);
        // 使用Intent跳转到视频播放页面
        Intent intent = new Intent(getContext(), PlayVideoActivity.class);
        startActivity(intent);
    }

    // 若是数据异常在使用判断后使用
    private void reloadOnError() {
        dataLoading.showLoad();
        loadData();
        // loadData already zeroes pageIndex; request() only runs from later callbacks, so this
        // second reset still happens before any ++pageIndex.
        pageIndex = 0;
    }

    // 首次加载的执行方法
    private void firstLoad() {
        // Runs once, from the first onResume when classification is set.
        dataLoading.show();
        loadData();
    }

    // 如果当前的分类子项目不为空就执行
    private void initViews() {
        // Without a type_id no adapter is created, so recommendAdapter stays null and loadData
        // returns early.
        if (classification != null && classification.type_id != null) {
            // Subcategory rows take one column, recommended videos two.
            subcategoryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recommendRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            // XRecyclerView's own pull refresh is off; refreshing comes only from the outer
            // swipeRefreshLayout.
            recommendRecyclerView.setPullRefreshEnabled(false);

            recommendRecyclerView.addHeaderView(headerView);
            recommendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Kept across callbacks, so an empty list reuses the last seen first child.
                View firstChild;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    {
                        if (recyclerView != null && recyclerView.getChildCount() > 0) {
                            firstChild = recyclerView.getChildAt(0);
                        }
                        // Swipe is enabled only when the first laid-out child is position 0 and
                        // its top edge is not above the list; a header scrolled up by 10px has top
                        // -10, which disables swipe so the gesture scrolls the list instead.
                        int firstVisibleItemPosition = firstChild == null ? 0 : recyclerView.getChildLayoutPosition(firstChild);
                        swipeRefreshLayout.setEnabled(firstVisibleItemPosition == 0 && firstChild.getTop() >= 0);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // The last argument is true only for type_id 0; type_id is an Integer, so == 0 unboxes
            // it.
            subcategoryAdapter = new SubcategoryContentAdapter(getContext(), subDataList, classification.type_id, classification.type_id == 0 ? true : false);
            subcategoryAdapter.setMoreListener(new SubcategoryContentAdapter.SubcategoryContentSeeMoreListener() {
                @Override
                public void checkMore(String typeName, int typeId) {
                    // The target tab is typeId plus an offset of 2 when Look_together_status is 1,
                    // otherwise 1; typeId 3 gives tab 5 or tab 4.
                    int index = typeId;
                    // 校验是否开启了一起看
                    if (Constant.appConfig.other.Look_together_status == 1) {
                        index = typeId + 2;
                    } else {
                        index = typeId + 1;
                    }
                    // parentFragment is set by the two-argument constructor (onCreateView for a re-created page).
                    parentFragment.content.setCurrentItem(index);
                }
            });
            subcategoryRecyclerView.setAdapter(subcategoryAdapter);

            recommendAdapter = new RecommendAdapter(getContext());

            recommendRecyclerView.setAdapter(recommendAdapter);

            // Binds the shared videoList now; rows appear once request() fills it and notifies.
            recommendAdapter.setData(videoList);
            recommendRecyclerView.setFootViewText("数据加载中...", "已经到底线了！");
            // All durations are zero and change animations are off, so full refreshes and appended
            // pages appear without animation.
            RecyclerView.ItemAnimator itemAnimator = recommendRecyclerView.getItemAnimator();
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            recommendRecyclerView.getDefaultFootView().setProgressStyle(12);
            recommendRecyclerView.setHasFixedSize(true);
            subcategoryRecyclerView.setHasFixedSize(true);
            // Keeps up to 8 off-screen subcategory rows bound instead of rebinding them.
            subcategoryRecyclerView.setItemViewCacheSize(8);

            // Opens MoreContentActivity for this category through onMoreClick.
            headerView.findViewById(R.id.recommend_more).setOnClickListener(v -> onMoreClick(v));
            recommendRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // Each footer trigger fetches the next page; the callback ends the footer
                    // state with loadMoreComplete or setNoMore.
                    request();
                }
            });
        }
    }

    // 设置轮播
    private void initRotation(List<VideoData> recommends) {

        // With a null or empty list no adapter is set, but the loading overlay is still dismissed
        // below.
        if (recommends != null && recommends.size() > 0) {
            List<VideoData> rotationData = new ArrayList<>();
            BaseBannerItemAdapter<VideoData> bannerAdapter;

            bannerAdapter = new IndexBannerAdapter(getActivity(), recommends);

            // The banner gets the view's lifecycle owner rather than the fragment's, so it follows
            // the current view lifecycle.
            banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(IndexContentFragment.this.getViewLifecycleOwner()) // 添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()));

            bannerAdapter.setOnItemClickListener((data, position) -> {
                playVideo(data, position);
            });

        }
        // Runs in both branches, so a successful load never leaves the overlay up.
        dataLoading.dismiss();
    }

    // 重置加载的内容
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        // All paging state is reset and the adapter notified before the request, so rows from the
        // previous load disappear at once and the next page request asks for page 1.
        videoList.clear();
        pageIndex = 0;
        lastLoadedSize = 0;
        isRefresh = false;
        // Returns when initViews skipped building adapters because there was no type_id.
        if (recommendAdapter == null) return;
        recommendAdapter.setData(videoList);
        recommendAdapter.notifyDataSetChanged();
        if (classification == null || classification.type_id == null) return;
        apiService.getIndexData(classification.type_id).enqueue(new MyCallback<IndexData>() {
            @Override
            public void error(String message) {
                // On failure the subcategories are cleared, the content hidden and dataLoadFailed
                // set, so the next onResume calls loadData again.
                subcategoryAdapter.setData(null);
                subcategoryAdapter.notifyDataSetChanged();
                // 将存放内容的布局动态隐藏掉
                contentLayout.setVisibility(View.GONE);
                dataLoadError.showError(message);
                swipeRefreshLayout.setRefreshing(false);
                dataLoading.dismiss();
                dataLoadFailed = true;
            }

            @Override
            public void success(IndexData data) {
                // An answer that comes after the page's view was destroyed (the home turned or
                // closed while it was asked for) is dropped; the next resume asks again.
                if (getView() == null) {
                    dataLoadFailed = true;
                    return;
                }
                // 当请求成功后执行的回调，
                if (data == null) {
                    dataLoading.dismiss();
                    dataLoadFailed = true;
                    dataLoadError.showError("服务器异常，请稍后重试");
                    swipeRefreshLayout.setRefreshing(false);
                    contentLayout.setVisibility(View.GONE);
                    return;
                }
                // Replaces the list reference, so the adapter is given the new list before
                // notifying.
                subDataList = data.sub_data;
                subcategoryAdapter.setData(subDataList);
                subcategoryAdapter.notifyDataSetChanged();
                recommendRecyclerView.startAnimation(loadAnimation);
                // A non-empty tj shows the banner and its head section; otherwise both stay
                // hidden.
                if (data.tj.size() > 0) {
                    // 播放轮播
                    headerView.findViewById(R.id.rotation_layout).setVisibility(View.VISIBLE);
                    banner.setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.index_head).setVisibility(View.VISIBLE);
                    initRotation(data.tj);
                } else {
                    // 隐藏轮播
                    headerView.findViewById(R.id.rotation_layout).setVisibility(View.GONE);
                    banner.setVisibility(View.GONE);
                    headerView.findViewById(R.id.index_head).setVisibility(View.GONE);
                }

                // Recommendations are fetched here only when there are no subcategories; otherwise
                // the first page waits for the load-more footer.
                if (data.sub_data == null || data.sub_data.size() <= 0) {
                    request();
                }
                // 处理请求成功的逻辑
                dataLoading.dismiss();
                dataLoadError.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                contentLayout.setVisibility(View.VISIBLE);
                // Cleared only on a full success, which stops onResume from retrying.
                dataLoadFailed = false;
            }
        });

    }

    /**
     * Appends the next page of recommended videos for the current category.
     */
    private void request() {
        if (classification == null || classification.type_id == null) return;
        // Pre-increment: after a reset pageIndex is 0, so page 1 is requested; error() rolls it
        // back so a retry asks for the same page.
        apiService.getVideoData(classification.type_id, ++pageIndex).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String message) {
                pageIndex--;
                ToastUtil.showShort(getContext(), message);
                recommendRecyclerView.loadMoreComplete();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void success(List<VideoData> data) {
                // 当请求成功后执行的回调，
                if (data == null) {
                    // A null body goes through the same path as a failure: pageIndex rolls back
                    // and a toast shows.
                    error("加载失败");
                    return;
                }
                // An empty page ends paging; the refresh listener calls setNoMore(false) to
                // re-enable it.
                if (data.size() == 0) {
                    recommendRecyclerView.setNoMore(true);
                    return;
                }
                videoList.addAll(data);
                if (recommendAdapter == null) return;
                recommendAdapter.setData(videoList);
                // The first page after a reset gets a full notify; later pages insert a range,
                // e.g. lastLoadedSize 20 and a page of 20 gives notifyItemRangeInserted(20, 20).
                if (!isRefresh) {
                    recommendAdapter.notifyDataSetChanged();
                    isRefresh = true;
                } else {
                    recommendAdapter.notifyItemRangeInserted(lastLoadedSize, videoList.size() - lastLoadedSize);
                }
                // Becomes the start index for the next range insert.
                lastLoadedSize = videoList.size();
                recommendRecyclerView.loadMoreComplete();
                // Set once the type-0 category receives a page; loadData does not clear it.
                if (!hasRecommendLoaded && classification.type_id == 0) {
                    hasRecommendLoaded = true;
                }
            }
        });
    }

    // 标记是否已加载了推荐数据
    private boolean hasRecommendLoaded = false;

    // 显示历史观看记录
    private void showHistoryRecord() {
        AppHistorySQLOperationUtils historySQLOperationUtils = AppHistorySQLOperationUtils.getInstance(getContext());
        SQLiteDatabase db = historySQLOperationUtils.getHistorySqlLiteOpenHelper().getReadableDatabase();
        Cursor cursor;
        // The text "null" is bound as a string argument, so rows whose video_name is that text are
        // excluded; status must match Global.environment as a string; newest rows come first.
        cursor = db.query("app_history", null, "video_name!=? and status = ? "
                , new String[]{"null", String.valueOf(Global.environment)}, null, null, "time desc");
        // Labeled block: when rows exist the method returns inside it; otherwise control falls
        // through to close the cursor and hide the section.
        and:
        {
            HistoryVideo[] historyVideos = new HistoryVideo[0];
            int row;

            if ((row = cursor.getCount()) > 0) {
                // 最多展示3条记录
                row = row >= 3 ? 3 : row;
                historyVideos = new HistoryVideo[row];
                historyLayout.setVisibility(View.VISIBLE);
                int number = 0;
                while (cursor.moveToNext()) {

                    // Columns are looked up by name on each row.
                    int type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
                    int type_pid = cursor.getInt(cursor.getColumnIndex("type_pid"));
                    int video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
                    String video_name = cursor.getString(cursor.getColumnIndex("video_name"));
                    String collection = cursor.getString(cursor.getColumnIndex("collection"));
                    long progress = cursor.getLong(cursor.getColumnIndex("progress"));
                    String video_pic = cursor.getString(cursor.getColumnIndex("video_pic"));
                    String video_img = cursor.getString(cursor.getColumnIndex("video_image"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    historyVideos[number] = new HistoryVideo(type_id, type_pid, video_id, video_name, collection, progress, video_pic, video_img, time);
                    number++;
                    if (number == row) {
                        break;
                    }
                }
                // This path closes the cursor itself because it returns before the close below.
                cursor.close();
                historyAdapter.setData(historyVideos);
                historyAdapter.notifyDataSetChanged();
                // The listener is set again on every call and opens the player with the video id,
                // type id and parent type id.
                historyAdapter.setItemListener(new HistoryPlayVideoAdapter.HistoryPlayVideoItemListener() {
                    @Override
                    public void getVideo(HistoryVideo historyVideo) {
                        VideoUtils.startPlayPage(getContext(), historyVideo.videoId, historyVideo.typeId, historyVideo.typePid);
                    }
                });
                return;
            }
        }
        cursor.close();
        // No matching rows hides the whole history section.
        historyLayout.setVisibility(View.GONE);
    }

    // 查看更多推荐
    private void onMoreClick(View view) {
        // 检查当前类别id
        if (classification == null || classification.type_id == null) return;
        // The extras carry a fixed title and this category's typeId.
        Intent intent = new Intent(getContext(), MoreContentActivity.class);
        intent.putExtra("title", "推荐");
        intent.putExtra("typeId", classification.type_id);
        startActivity(intent);
    }

    /**
     * Runs the whole setup only when rootView is null; later calls reuse the cached views and
     * their loaded data.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Restores the classification from the arguments on a re-created fragment and takes
            // the parent from getParentFragment.
            if (classification == null && getArguments() != null) {
                classification = (IndexClassificationObj) getArguments().getSerializable("classification");
                parentFragment = (IndexFragment) getParentFragment();
            }
            database = new HistorySqlLiteOpenHelper(getContext()).getReadableDatabase();
            // 使用布局膨胀器1（LayoutInflater）将视图文件扩展为view
            apiService = NetWorkApi.generate();
            rootView = inflater.inflate(R.layout.one_content_layout, container, false);
            layout = (LinearLayout) rootView.findViewById(downloader.R.id.layout);

            headerView = LayoutInflater.from(getContext()).inflate(R.layout.app_index_head, null, false);
            // For type_id 28 alone the header title is hidden.
            if (classification != null && classification.type_id == 28) {
                headerView.findViewById(R.id.title_view).setVisibility(View.GONE);
            } else {
                headerView.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            }
            banner = headerView.findViewById(R.id.banner);

            contentLayout = headerView.findViewById(R.id.index_content_layout);


            loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_load);

            recommendRecyclerView = rootView.findViewById(R.id.recommend_content);
            subcategoryRecyclerView = headerView.findViewById(R.id.subcategory_content);
            // Nested scrolling is off for both lists, so scrolling is handled by the recommend
            // list and the swipe layout.
            recommendRecyclerView.setNestedScrollingEnabled(false);
            subcategoryRecyclerView.setNestedScrollingEnabled(false);
            headerView.findViewById(R.id.get_history_all).setOnClickListener(v -> {
                startActivity(new Intent(getContext(), TextHistoryRecordActivity.class));
            });
            // Both overlays are attached to rootView, so they cover the whole page.
            dataLoading = new DataLoading(rootView);
            dataLoadError = new DataLoadError(rootView);
            dataLoadError.setAgainLoadListener(() -> {
                reloadOnError();
            });
            // 历史观看记录的控件
            historyLayout = headerView.findViewById(R.id.history_layout);
            historyRecyclerView = headerView.findViewById(R.id.display_history_layout);
            historyRecyclerView.setNestedScrollingEnabled(false);
            // Three columns laid out vertically (orientation 1 is
            // StaggeredGridLayoutManager.VERTICAL).
            historyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));

            historyAdapter = new HistoryPlayVideoAdapter(getContext());
            historyRecyclerView.setAdapter(historyAdapter);

            swipeRefreshLayout = rootView.findViewById(R.id.swipe);
            swipeRefreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Re-enables load-more that an earlier empty page may have turned off.
                    recommendRecyclerView.setNoMore(false);

                    if (classification != null) {
                        if (classification.type_id == 0) {
                            // History is reloaded on refresh only for type_id 0.
                            showHistoryRecord();
                        }
                    }
                    loadData();
                }
            });
            baseActivity = (BaseApplication) getActivity();
            // Must run last, because it uses every view and adapter assigned above.
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResumed == false) {
            firstResumed = true;

            if (classification != null) {
                firstLoad();
            }
            // The parent's last-watch layout is requested once, on the first resume of the type-0
            // tab.
            if (classification != null && classification.type_id != null && classification.type_id == 0 && parentFragment != null) {
                parentFragment.showLastWatchLayout();
            }
        }
        // dataLoadFailed starts false, so the first resume does not load twice.
        if (dataLoadFailed) {
            loadData();
        }

        if (classification != null && classification.type_id != null && classification.type_id == 0) {
            showHistoryRecord();
        }
    }

    @Override
    public void onDestroy() {
        // Closed in onDestroy rather than onDestroyView, matching the cached views that outlive
        // each view lifecycle.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Hands the layout id to Fragment; classification stays null unless arguments carrying it are
     * set.
     */
    public IndexContentFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * The constructor that sets classification and the parent. A fragment made through the no-arg
     * constructor loads nothing, unless the system re-created it: then onCreateView reads the
     * classification back from the arguments, and the parent is the fragment that holds it.
     */
    public IndexContentFragment(IndexClassificationObj data, IndexFragment f) {
        classification = data;
        parentFragment = f;
        Bundle arguments = new Bundle();
        arguments.putSerializable("classification", data);
        setArguments(arguments);
    }

}
