/*
 * Shows one home-screen category: a header with a banner carousel and a "more" link above a
 * three-column staggered list of videos that is filled page by page from the network. onCreateView
 * builds the view once and keeps it, and init wires the swipe refresh, the list and paging. The
 * first onResume, and any later one after a failure, calls loadData. loadData clears the list,
 * fetches the category's index data for the banner and then hands off to request for page 1;
 * reaching the end of the list calls request for each next page. Those two methods share the list,
 * the page counter and the notify bookkeeping fields.
 */
package com.welsalio.app.view.fragment.index.item;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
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
import com.welsalio.app.adapter.IndexBannerAdapter;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.index_data.IndexData;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.activity.index.MoreContentActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.index.video.VarietyContentAdapter;
import com.welsalio.global.adapter.BaseBannerItemAdapter;
import com.xiafantv.app.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 综艺
 */
public class IndexVarietyContentFragment extends Fragment {
    // 轮播图
    private Banner banner;
    // 列表控制器
    private VarietyContentAdapter adapter;
    private View rootView;
    private NetWorkService networkService;

    /**
     * Backing list handed to the adapter; loadData empties it and request appends each page to it.
     */
    private List<VideoData> videoList = new ArrayList<>();
    private XRecyclerView recyclerView;

    private Animation loadAnimation;
    private DataLoading loadingView;

    private DataLoadError errorView;

    /**
     * Category this page shows; its type_id keys every request, and while it is null or lacks a
     * type_id no request is sent.
     */
    private IndexClassificationObj classification;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Header inflated apart from the list and attached to it in init; it holds the banner, its
     * background and the "more" link.
     */
    private View headView;
    // 首次加载后需要记录则不再进行加载
    private boolean hasLoaded = false;
    // 当前页数
    private int page = 0;
    // 是否加载失败
    private boolean loadFailed = false;

    /**
     * False until the first page after a loadData is shown; request uses it to choose a full
     * redraw for that page and range inserts for later pages.
     */
    public boolean isRefresh = false;

    public IndexVarietyContentFragment(int layoutId) {
        super(layoutId);
    }

    public IndexVarietyContentFragment() {
    }


    /**
     * Only this constructor sets classification (a re-created page reads it back from the
     * arguments). Without it, onResume never calls first() and loadData and request send nothing.
     */
    public IndexVarietyContentFragment(IndexClassificationObj classification) {
        this.classification = classification;
        Bundle arguments = new Bundle();
        arguments.putSerializable("classification", classification);
        setArguments(arguments);
    }

    /**
     * Number of items the adapter has already been told about, which is where the next inserted
     * range starts; loadData resets it to 0.
     */
    private int previousSize = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoaded) {
            // 首次冷加载
            if (this.classification != null) {
                first();
            }
            // Set even when there is no classification, so the cold load is tried once at most;
            // later loads come only from retries or a swipe refresh.
            hasLoaded = true;
        }

        // 是否需要重试
        if (this.loadFailed) {
            // loadFailed is set by a failed, empty or dropped index answer, so coming back to the
            // page asks again.
            loadData();
        }
    }

    private void first() {
        // The loading view is shown only for this first fetch; the callbacks in loadData dismiss
        // it.
        loadingView.show();
        loadData();
    }


    /**
     * 初始化轮播图
     *
     * @param datas
     */
    private void initRotation(List<VideoData> datas) {
        // A null or empty list leaves the banner untouched; the caller makes the carousel visible
        // only when tj has items.
        if (datas != null && datas.size() > 0) {
            banner = headView.findViewById(R.id.banner);
            List<VideoData> items = new ArrayList<>();
            final BaseBannerItemAdapter<VideoData> bannerAdapter = new IndexBannerAdapter(this.getActivity(), datas);
            // Observing the view's lifecycle owner ties the banner to the view's lifecycle rather
            // than to the fragment's.
            banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this.getViewLifecycleOwner()).setIndicator(new CircleIndicator(this.getActivity()));
            bannerAdapter.setOnItemClickListener((data, position1) -> {
                playVideo(data, position1);
            });
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Resetting the list, page and previousSize first means the page 1 that request fetches
        // afterwards starts a fresh list, and the adapter is redrawn empty at once.
        videoList.clear();
        page = 0;
        previousSize = 0;
        adapter.setData(videoList);
        adapter.notifyDataSetChanged();
        // With isRefresh false, the next batch that request receives redraws the whole list
        // instead of inserting a range.
        isRefresh = false;
        if (classification != null && classification.type_id != null) {
            networkService.getIndexData(classification.type_id).enqueue(new MyCallback<IndexData>() {
                @Override
                public void error(String message) {
                    // A failure hides both views and the refresh spinner and only marks
                    // loadFailed, so the retry waits for the next onResume or a swipe.
                    loadingView.dismiss();
                    errorView.dismiss();
                    refreshLayout.setRefreshing(false);
                    loadFailed = true;
                }

                @Override
                public void success(IndexData response) {
                    // An answer that comes after the page's view was destroyed (the home turned
                    // or closed while it was asked for) is dropped; the next resume asks again.
                    if (getView() == null) {
                        loadFailed = true;
                        return;
                    }
                    refreshLayout.setRefreshing(false);
                    // A null body shows the server error message and hides the carousel.
                    if (response == null) {
                        loadingView.dismiss();
                        loadFailed = true;
                        errorView.showError("服务器异常，请稍后重试");
                        headView.findViewById(R.id.rotation_layout).setVisibility(View.GONE);
                    } else {
                        recyclerView.startAnimation(loadAnimation);
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        // The carousel and its background are shown only when the recommended list
                        // has items; otherwise they keep their current visibility.
                        if (response.tj.size() > 0) {
                            RelativeLayout tj = headView.findViewById(R.id.rotation_layout);
                            tj.setVisibility(View.VISIBLE);
                            headView.findViewById(R.id.variety_head_background).setVisibility(View.VISIBLE);
                            initRotation(response.tj);
                        }
                        loadingView.dismiss();
                        errorView.dismiss();
                        loadFailed = false;
                        // The video list is requested only after a non-null index answer, so page
                        // 1 always follows a successful index load.
                        request();
                    }
                }
            });
        }

    }

    /**
     * Opens the full list for this category under a fixed title; without a type_id nothing
     * happens.
     */
    private void openMoreContent(View view) {
        if (classification != null && classification.type_id != null) {
            Intent intent = new Intent(getContext(), MoreContentActivity.class);
            intent.putExtra("typeId", classification.type_id);
            intent.putExtra("title", "推荐");
            startActivity(intent);
        }
    }

    private void request() {
        if (classification != null && classification.type_id != null) {
            // page is raised before the call, so after loadData the first call asks for page 1,
            // the next for page 2, and so on.
            networkService.getVideoData(classification.type_id, ++page).enqueue(new MyCallback<List<VideoData>>() {
                @Override
                public void error(String message) {
                    // Undoing the increment makes the next load-more ask for the same page; for
                    // example, if page 2 fails, page drops back to 1 and the retry asks for 2
                    // again.
                    page--;
                    ToastUtil.showShort(getContext(), "当前网络不佳");
                    recyclerView.loadMoreComplete();
                }

                @Override
                public void success(List<VideoData> response) {
                    if (classification == null) {
                        error("加载失败");
                        return;
                    }
                    // An empty page marks the end: the footer is switched to its no-more state,
                    // which a swipe refresh clears again.
                    if (response.size() == 0) {
                        recyclerView.setNoMore(true);
                        return;
                    }
                    videoList.addAll(response);
                    adapter.setData(videoList);
                    // Example: 20 items arrive after loadData, so the whole list is redrawn and
                    // previousSize becomes 20; the next 20 arrive as notifyItemRangeInserted(20,
                    // 20) and previousSize becomes 40.
                    if (!isRefresh) {
                        adapter.notifyDataSetChanged();
                        isRefresh = true;
                    } else {
                        adapter.notifyItemRangeInserted(previousSize, videoList.size() - previousSize);
                    }
                    previousSize = videoList.size();
                    recyclerView.loadMoreComplete();
                }
            });
        }

    }

    /**
     * The video id travels through CarryVideoId rather than the intent, which carries no extras;
     * position is not used.
     */
    private void playVideo(VideoData datas, int position) {
        CarryVideoId.setId(datas.vod_id);
        Intent intent = new Intent(getContext(), PlayVideoActivity.class);
        startActivity(intent);
    }

    /**
     * Runs once from onCreateView after rootView and headView exist; the adapter created here must
     * exist before loadData runs.
     */
    public void init() {
        refreshLayout = rootView.findViewById(R.id.sv);
        refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the no-more state lets paging work again once the list is rebuilt.
                recyclerView.setNoMore(false);
                loadData();
            }
        });
        recyclerView = rootView.findViewById(R.id.variety_content);
        ViewParent parent = recyclerView.getParent();
        parent.requestDisallowInterceptTouchEvent(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            View FirstView;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Swipe refresh is enabled only when the first child sits at layout position 0
                // with its top at or below the list's top, that is, the list is scrolled fully up,
                // so pulling down mid-list scrolls instead of refreshing; the last first child
                // seen is kept when the list has no children.
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    FirstView = recyclerView.getChildAt(0);
                }
                int firstPosition = FirstView == null ? 0 : recyclerView.getChildLayoutPosition(FirstView);
                refreshLayout.setEnabled(firstPosition == 0 && FirstView.getTop() >= 0);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.addHeaderView(headView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VarietyContentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // XRecyclerView's own pull refresh is off because the surrounding SwipeRefreshLayout
        // handles refresh; the list itself only loads more.
        recyclerView.setPullRefreshEnabled(false);
        // Zero durations and no change animations make full redraws and range inserts appear at
        // once; the cast relies on the list's animator being a SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recyclerView.setFootViewText("数据加载中...", "已经到底线了！");
        recyclerView.getDefaultFootView().setProgressStyle(12);
        TextView textView = headView.findViewById(R.id.recommend_more);
        textView.setOnClickListener(view -> {
            openMoreContent(view);
        });
        //加载更多监听
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Reaching the footer asks for the next page through the same request used after
                // loadData.
                request();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so a re-created view reuses the same tree and init runs only once per
        // fragment instance.
        if (null == rootView) {
            // A page re-created through the no-argument constructor gets its classification back
            // from the arguments here.
            if (classification == null && getArguments() != null) classification = (IndexClassificationObj) getArguments().getSerializable("classification");
            this.rootView = inflater.inflate(R.layout.variety_fragment_layout, container, false);
            loadingView = new DataLoading(rootView);
            errorView = new DataLoadError(rootView);
            networkService = NetWorkApi.generate();
            // The header is inflated without a parent because init attaches it to the list.
            headView = LayoutInflater.from(getContext()).inflate(R.layout.variety_head_layout, null, false);
            loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_load);
            init();
        }
        return rootView;
    }
}
