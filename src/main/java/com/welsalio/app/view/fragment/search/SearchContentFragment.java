/*
 * Shows search results for searchContent within one category as a single-column list that pages in
 * from the network service as the user scrolls. onCreateView builds the views once, restoring the
 * category and the words from the arguments, and onResume asks for page 1 on the first resume
 * only. Load-more asks for the next page, a swipe clears everything and starts again from page 1,
 * and the error view's retry asks again for the current page. Each answer appends to videoList,
 * and firstLoad and loadedCount decide whether the adapter gets a full refresh or only the
 * inserted range.
 */
package com.welsalio.app.view.fragment.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.short_video.activity.RequestVideoActivity;
import com.welsalio.app.view.ad.adapter.search.SearchContentItemAdapter;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchContentFragment extends Fragment {
    private View rootView;
    private XRecyclerView recyclerView;
    private SearchContentItemAdapter adapter;
    private NetWorkService networkService;
    private DataLoading loadingView;
    private TextView tipsView;
    private SwipeRefreshLayout refreshLayout;
    private NotData emptyView;
    private DataLoadError errorView;
    /**
     * Set after the first request in onResume, so returning here does not load again.
     */
    private boolean loaded = false;
    /**
     * Page last asked for. Load-more increments it before sending, and a failed request decrements
     * it.
     */
    private int page = 1;
    private List<VideoData> videoList = new ArrayList<>();
    /**
     * Rows already announced to the adapter; the next range insert starts at this index.
     */
    private int loadedCount = 0;
    /**
     * True until the first non-empty answer after creation or after a swipe; that answer gets a
     * full refresh instead of a range insert.
     */
    private boolean firstLoad = true;
    IndexClassificationObj typeData;
    private String searchContent;
    public SearchContentFragment() {}
    public SearchContentFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public SearchContentFragment(IndexClassificationObj data,String searchContent) {
        typeData = data;
        this.searchContent = searchContent;
        // Kept in the arguments, so a page the system re-creates through the empty constructor
        // gets its type and words back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putSerializable("typeData", data);
        arguments.putString("searchContent", searchContent);
        setArguments(arguments);
    }

    /**
     * Builds and configures the list. It needs rootView, and onCreateView calls it last, after the
     * error view, empty view and refresh layout that the callbacks use.
     */
    private void init(){
        loadingView = new DataLoading(rootView);
        tipsView = rootView.findViewById(R.id.tips);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.search_content_list);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.requestDisallowInterceptTouchEvent(true);

        LoadingMoreFooter footer = recyclerView.getDefaultFootView();
        footer.setNoMoreHint("已经到底线了！");
        footer.setLoadingHint("数据加载中...");
        // The list's own pull-to-refresh is off, so its onRefresh below stays empty; refreshing
        // comes from the SwipeRefreshLayout.
        recyclerView.setPullRefreshEnabled(false);

        adapter = new SearchContentItemAdapter(getContext(),searchContent);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                loadPage(page);
            }
        });

        // Every item animation duration is set to zero and change animations are turned off, so
        // inserted or changed rows appear without animation.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(10);
        // A view pool owned by this list that holds up to 30 recycled rows of view type 0.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 30);
        recyclerView.setRecycledViewPool(pool);
        recyclerView.setLoadingMoreProgressStyle(17);

    }

    /**
     * Retry from the error view: asks again for the current page.
     */
    private void reloadPage(){
        loadPage(page);
    }

    private void loadPage(int page){
        networkService.getSearchData(searchContent,typeData.type_id,page).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String msg) {
                // Gives back the page that failed, so the next load-more asks for it again.
                SearchContentFragment.this.page--;
                ToastUtil.showShort(getContext(),"当前网络不佳");
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
                // Ends the footer's loading state so load-more can fire again.
                recyclerView.loadMoreComplete();
            }

            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void success(List<VideoData> data) {
                errorView.dismiss();
                loadingView.dismiss();
                emptyView.dismiss();

                refreshLayout.setRefreshing(false);

                if (data != null) {
                    // An empty page with no rows yet shows the empty view, whose button opens the
                    // request page, and turns load-more off. An empty page after earlier rows
                    // marks the footer as having no more.
                    if(data.size() ==0){
                        if(videoList.size() == 0){
                            emptyView.showFunction(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(getContext(), RequestVideoActivity.class));
                                }
                            });
                            recyclerView.setLoadingMoreEnabled(false);
                        }else{
                            recyclerView.setNoMore(true);
                        }
                        loadingView.dismiss();
                        return;
                    }

                    for(VideoData vd:data){
                        videoList.add(vd);
                    }

                    int lastSize = videoList.size();
                    adapter.setData(videoList);

                    // First page of 20 does a full refresh, and loadedCount becomes 20. A next
                    // page of 15 inserts from index 20, and loadedCount becomes 35.
                    if (firstLoad) {
                        adapter.notifyDataSetChanged();
                        firstLoad = false;
                    } else {
                        adapter.notifyItemRangeInserted(loadedCount,lastSize - loadedCount);
                    }

                    loadedCount = lastSize;

                    recyclerView.loadMoreComplete();
                } else {
                    // A null body goes through the failure path, so the page count is given back
                    // in the same way.
                    error("服务器异常，请稍后重试");
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            // Both values are read back only when no constructor set typeData, as after the system
            // re-creates the fragment.
            if (typeData == null && getArguments() != null) {
                typeData = (IndexClassificationObj) getArguments().getSerializable("typeData");
                searchContent = getArguments().getString("searchContent");
            }
            rootView = inflater.inflate(R.layout.search_content_fragment,container,false);
            networkService = NetWorkApi.generate();

            errorView = new DataLoadError(rootView);
            errorView.setAgainLoadListener(()->{
                reloadPage();
            });

            emptyView = new NotData(rootView);
            emptyView.setFunctionTextView("留言求片");

            refreshLayout = rootView.findViewById(R.id.sp);
            refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets paging before the request: firstLoad makes the answer a full refresh,
                    // and the footer is re-enabled and cleared of its no-more mark. loadedCount
                    // needs no reset, since that full-refresh answer sets it to the new size.
                    firstLoad = true;
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                    page = 1;
                    videoList.clear();
                    adapter.notifyDataSetChanged();
                    loadPage(page);
                }
            });

            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume shows the loading view and asks for page 1.
        if(!loaded){
            loadingView.show();
            loadPage(page);
            loaded = true;
        }
    }
}
