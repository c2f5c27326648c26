/*
 * Shows an endless list of videos for one category passed in by intent, loading one page at a time
 * from the network service. onCreate reads typeId and title, init sets up the swipe refresh, the
 * single-column XRecyclerView and its load-more listener, and then request fetches the current
 * page. request, updateAdapter and the refresh handler share page, loadedCount and videos: request
 * advances page, a failed call steps it back, a successful one appends to videos and notifies only
 * the inserted range, and a refresh resets all three.
 */
package com.welsalio.app.view.activity.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.welsalio.app.api.pojo.index_data.VideoResponse;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.short_video.adapters.MoreContentAdapter;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class MoreContentActivity extends BaseApplication {
    private MoreContentAdapter contentAdapter;
    private int typeId;// 视频类型id
    private String categoryTitle;// 视频类别标题
    private NetWorkService networkService;
    private VideoResponse videoResponse;
    /**
     * The next page to request; it is post-incremented when a request is sent.
     */
    private int page = 1;
    /**
     * Start position for the next notifyItemRangeInserted; it equals videos.size() after each
     * append.
     */
    private int loadedCount = 0;// 已经加载的数据个数
    private List<VideoData> videos = new ArrayList<>();// 请求网络得到的所有视频数据

    private boolean hasMore = true; // 是否还有更多数据

    private XRecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    // 初始化
    private void init(){

        // SwipeRefreshLayout 刷新样式
        refreshLayout = findViewById(R.id.sr);
        refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts from page 1 with an empty list before requesting again, with
                // load-more on again after an earlier end of the list.
                page = 1;
                loadedCount = 0;
                recyclerView.setNoMore(false);
                videos.clear();
                contentAdapter.setData(videos);
                contentAdapter.notifyDataSetChanged();// 视频列表数据
                request();// 请求网络视频数据
            }
        });

        // 视频更多
        recyclerView = findViewById(R.id.more_content);
        ImageView exit = findViewById(R.id.exit);
        exit.setOnClickListener((view)->{
            finish();
        });

        // A vertical staggered grid with one span lays the items out as a single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        contentAdapter = new MoreContentAdapter(this);
        // Tapping an item opens the play page with its vod_id, type_id and type_id_1.
        contentAdapter.itemListener = video -> VideoUtils.startPlayPage(this, video.vod_id, video.type_id, video.type_id_1);
        // 暂时没有数据
        contentAdapter.setData(videos);// 视频列表数据
        recyclerView.setFootViewText("数据加载中...","已经到底线了！");

        recyclerView.getDefaultFootView().setProgressStyle(12);

        // Zero durations and no change animations let appended items appear without animating.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();

        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);

        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        recyclerView.setAdapter(contentAdapter);// 为 RecyclerView 添加适配器
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(10);// 设置缓存
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Up to 100 recycled views of view type 0 are kept in a pool that only this list uses.
        pool.setMaxRecycledViews(0, 100);
        recyclerView.setRecycledViewPool(pool);

        recyclerView.setBottom(10);
        // Pull-to-refresh is off in the list because the SwipeRefreshLayout handles refreshing;
        // only load-more stays active.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // Reaching the end of the list requests whatever page page currently holds.
                request();// 请求网络视频数据
            }
        });
    }

    // 请求网络视频数据
    private void request(){
        // 为推荐的时候，请求的数据不一样
        if ("推荐".equals(categoryTitle)){
            // 使用 getVideoData 请求推荐数据
            networkService.getVideoData(typeId, page++).enqueue(new MyCallback<List<VideoData>>() {
                @Override
                public void error(String reason) {
                    // page++ sent the current page and moved past it, so stepping back makes the
                    // next load-more or refresh ask for the same page again; for example, page 3
                    // is sent, page becomes 4, and a failure restores 3.
                    page--;
                    recyclerView.loadMoreComplete();
                    ToastUtil.showShort(MoreContentActivity.this,"当前网络不佳");
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void success(List<VideoData> data) {

                    
                    // A null body counts as a failure: error() rolls page back and shows the same
                    // network toast, whatever reason text it is given.
                    if (data==null)
                    {
                        error("加载失败");
                        return ;
                    }

                    updateAdapter(data);

                }
            });
            // Returning keeps the general request below from also being sent; any title other than
            // 推荐, null included, takes that general endpoint.
            return;
        }

        // 使用 getIndexMoreData 请求该类别的数据
        networkService.getIndexMoreData(typeId, page++, categoryTitle).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String reason) {

                // The same rollback as in the 推荐 branch: both spinners stop and page returns to
                // the page that failed.
                recyclerView.loadMoreComplete();
                page--;
                ToastUtil.showShort(MoreContentActivity.this,"当前网络不佳");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void success(List<VideoData> data) {

                if (data==null)
                {
                    error("加载失败");
                    return ;
                }

                updateAdapter(data);
            }
        });
    }

    private  void updateAdapter(List<VideoData> data)
    {
        // This runs first, so the swipe spinner stops whether or not any rows arrive.
        refreshLayout.setRefreshing(false);

        if (data == null){
            page = 1;
            recyclerView.setNoMore(true);
            return;
        }

        // An empty page marks the list as having no more data, shown by the footer's end text; a
        // refresh clears this with setNoMore(false).
        if (data.size()<=0){
            recyclerView.setNoMore(true);
            return ;
        }

        for (VideoData temp : data) {
            videos.add(temp);
        }

        contentAdapter.setData(videos);// 视频列表数据
        // Only the new rows are notified: with loadedCount 20 and 10 new videos, positions 20 to
        // 29 are inserted and loadedCount becomes 30.
        contentAdapter.notifyItemRangeInserted(loadedCount, data.size());
        loadedCount = videos.size();
        recyclerView.loadMoreComplete();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_activity);

        networkService = NetWorkApi.generate();

        Intent intent = getIntent();
        // typeId defaults to 0 when the extra is absent; categoryTitle may be null, which sends
        // requests to the general endpoint.
        typeId = intent.getIntExtra("typeId",0);
        categoryTitle = intent.getStringExtra("title");
        // init must come first, since the callbacks of request use recyclerView, refreshLayout and
        // contentAdapter.
        init();// 初始化数据，和设置监听
        request();// 请求网络视频数据
    }
}
