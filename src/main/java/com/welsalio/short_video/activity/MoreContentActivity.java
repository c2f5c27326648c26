/*
 * Lists the videos of one category in a paged vertical list, with swipe-to-refresh and load-more.
 * onCreate reads typeId and title from the intent, init wires the list and the refresh gesture,
 * then request loads page 1. request sends the current page and advances page, and error paths
 * step it back so the same page is tried again. updateAdapter appends each result to videoData,
 * the list shared with MoreContentAdapter, and notifies only the inserted range, starting at
 * refreshStartIndex. An empty page marks the list as finished.
 */
package com.welsalio.short_video.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.short_video.adapters.MoreContentAdapter;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class MoreContentActivity extends BaseApplication {
    private SwipeRefreshLayout sr;
    /**
     * Next page to request, counting from 1.
     */
    private int page = 1;
    private int typeId;
    private String title;
    private XRecyclerView moreContent;
    /**
     * Size of videoData at the last notify, which is where the next inserted range starts. It is
     * reset to 0 on refresh.
     */
    private int refreshStartIndex = 0;
    private List<VideoData> videoData = new ArrayList<>();
    private MoreContentAdapter moreContentAdapter;
    private NetWorkService api;
    private boolean isLoadData = true;

    private void init() {
        sr = findViewById(R.id.sr);
        sr.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        sr.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // Swipe refresh resets paging and clears the shared list, notifying before the request so
        // the old rows vanish. setNoMore(false) re-enables load-more after a previous end of data.
        sr.setOnRefreshListener(() -> {
            page = 1;
            refreshStartIndex = 0;
            videoData.clear();
            moreContentAdapter.setData(videoData);
            moreContentAdapter.notifyDataSetChanged();
            moreContent.setNoMore(false);
            request();
        });
        moreContent = findViewById(R.id.more_content);
        findViewById(R.id.exit).setOnClickListener(view -> finish());
        moreContent.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        moreContentAdapter = new MoreContentAdapter(this);
        moreContentAdapter.setData(videoData);
        moreContent.setFootViewText("数据加载中...", "已经到底线了！");
        moreContent.getDefaultFootView().setProgressStyle(12);
        RecyclerView.ItemAnimator animator = moreContent.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        moreContent.setAdapter(moreContentAdapter);
        moreContent.setHasFixedSize(true);
        moreContent.setDrawingCacheEnabled(true);
        moreContent.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 100);
        moreContent.setRecycledViewPool(pool);
        moreContent.setBottom(10);
        // XRecyclerView's own pull-refresh is off because the SwipeRefreshLayout handles refresh,
        // which is why onRefresh below is empty.
        moreContent.setPullRefreshEnabled(false);
        moreContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                request();
            }
        });
    }

    private void request() {
        if ("推荐".equals(title)) {
            // page++ sends the current page and then advances it. For example, page 3 is sent and
            // the field becomes 4, and an error sets it back to 3.
            api.getVideoData(typeId, page++).enqueue(new MyCallback<List<VideoData>>() {
                @Override
                public void error(String message) {
                    page--;
                    moreContent.loadMoreComplete();
                    ToastUtil.showShort(MoreContentActivity.this, "当前网络不佳");
                    sr.setRefreshing(false);
                }

                @Override
                public void success(List<VideoData> data) {
                    // A null body goes through error, so page rolls back and the network toast
                    // shows.
                    if (data == null) {
                        error("加载失败");
                        return;
                    }
                    updateAdapter(data);
                }
            });
        }
        api.getIndexMoreData(typeId, page++, title).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String message) {
                moreContent.loadMoreComplete();
                page--;
                ToastUtil.showShort(MoreContentActivity.this, "当前网络不佳");
                sr.setRefreshing(false);
            }

            @Override
            public void success(List<VideoData> data) {
                if (data == null) {
                    error("加载失败");
                    return;
                }
                updateAdapter(data);
            }
        });
    }

    private void updateAdapter(List<VideoData> data) {
        sr.setRefreshing(false);
        if (data == null) {
            page = 1;
            moreContent.setNoMore(true);
            return;
        }
        // An empty page stops further load-more and leaves refreshStartIndex unchanged.
        if (data.size() <= 0) {
            moreContent.setNoMore(true);
            return;
        }
        for (VideoData i : data) {
            videoData.add(i);
        }
        moreContentAdapter.setData(videoData);
        // Notifies from the first new item. E.g. 20 loaded then 20 more gives start 20 and count
        // 20, the number of items added.
        moreContentAdapter.notifyItemRangeInserted(refreshStartIndex, videoData.size() - refreshStartIndex);
        refreshStartIndex = videoData.size();
        moreContent.loadMoreComplete();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);
        api = NetWorkApi.generate();
        typeId = getIntent().getIntExtra("typeId", 0);
        title = getIntent().getStringExtra("title");
        init();
        // The first load runs after init, because request and updateAdapter use sr, moreContent
        // and the adapter that init creates.
        request();
    }
}
