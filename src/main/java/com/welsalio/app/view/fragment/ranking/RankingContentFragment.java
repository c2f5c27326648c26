/*
 * Shows one ranking list, chosen by typeId, as a vertical list that pages in rows from the network
 * service, with pull-to-refresh and load-more. onResume starts the first page once, load-more asks
 * for the next page, and a swipe clears the list and starts again from page 1. Both paths append
 * into rankingList, which is handed to the adapter as its data. start counts the rows already
 * announced to the adapter, so each answer announces only its new range, and refreshNumber lets
 * loadRankingData ignore answers to requests sent before the latest refresh.
 */
package com.welsalio.app.view.fragment.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.app.view.ad.adapter.ranking.RanKingContentAdapter;
import com.welsalio.app.view.custom.EnhanceRecyclerView;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class RankingContentFragment extends Fragment {
    private View rootView;
    private NetWorkService networkService;
    private EnhanceRecyclerView recyclerView;
    private RanKingContentAdapter adapter;
    private DataLoading loadingView;
    private DataLoadError errorView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set after the first load in onResume, so coming back to this page does not ask for page 1
     * again while rootView and its rows are kept.
     */
    private boolean loaded = false;

    /**
     * Rows already announced to the adapter; the next insert range starts at this index.
     * refreshData resets it to 0.
     */
    public int start = 0;
    /**
     * Page last asked for, counting from 1. Load-more increments it before sending, and a failed
     * load-more decrements it back.
     */
    public int page = 1;
    /**
     * Backing list for the whole page: refreshData clears it, both success callbacks append to it,
     * and item clicks index into it by position.
     */
    private List<ResponseRanking> rankingList = new ArrayList<>();
    public int typeId;
    /**
     * Counts refreshes; an answer to a page asked for before the latest refresh is dropped.
     */
    private int refreshNumber = 0;

    /**
     * Retry from the error view: asks again for the current page without changing it.
     */
    private void reloadData(){
        loadRankingData(page);
    }

    private void loadRankingData(int page){
        // Captured before sending. If a swipe refresh runs before the answer arrives, the counts
        // differ, and both callbacks return without touching any state.
        int sent = refreshNumber;
        networkService.getRanKingData(page,typeId).enqueue(new MyCallback<List<ResponseRanking>>() {
            @Override
            public void error(String msg) {
                if (sent != refreshNumber) return;
                // A failed load-more gives back its ++page, so the next request repeats that page,
                // and its footer offers to ask again.
                RankingContentFragment.this.page--;
                adapter.getLoadMoreModule().loadMoreFail();
                ToastUtil.showShort(getContext(),"当前网络不佳");
                loadingView.dismiss();
            }

            @Override
            public void success(List<ResponseRanking> data) {
                if (sent != refreshNumber) return;
                loadingView.dismiss();
                errorView.dismiss();
                BaseLoadMoreModule module=adapter.getLoadMoreModule();

                // A null body leaves the rows as they are and puts the footer back into its
                // loading state.
                if (data != null) {
                    if (data.size() == 0) {
                        // The no-data view is shown only when nothing has been loaded yet; after
                        // earlier rows, an empty page just ends load-more.
                        if (rankingList.size() == 0) {
                            rootView.findViewById(R.id.not_data).setVisibility(View.VISIBLE);
                        }
                        module.loadMoreEnd();
                        return;
                    }
                    for (ResponseRanking re:data) {
                        rankingList.add(re);
                    }

                    // With 20 rows held and start at 20, a page of 20 more makes lastEnd 40. The
                    // insert starts at index 20, and start becomes 40.
                    int lastStart=start;
                    int lastEnd=rankingList.size();
                    adapter.setNewData(rankingList);
                    adapter.notifyItemRangeInserted(lastStart,lastEnd - lastStart);
                    start=lastEnd;
                    // Marks this load-more as done, so the footer can ask for the next page on
                    // further scrolling.
                    module.loadMoreComplete();

                    rootView.findViewById(R.id.not_data).setVisibility(View.GONE);

                }else{
                    module.loadMoreToLoading();
                }
            }
        });
    }

    /**
     * Starts over from page 1. refreshNumber is bumped first, so any load-more still in flight is
     * dropped; then the list is emptied and the adapter told before the new request goes out.
     */
    private void refreshData(){
        refreshNumber++;
        page = 1;
        rankingList.clear();
        adapter.setNewData(rankingList);
        adapter.notifyDataSetChanged();
        start = 0;
        networkService.getRanKingData(page,typeId).enqueue(new MyCallback<List<ResponseRanking>>() {
            @Override
            public void error(String msg) {
                // A failed refresh shows the error view, whose retry calls reloadData with page
                // still at 1, and stops the spinner.
                ToastUtil.showShort(getContext(),msg);
                errorView.showError();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void success(List<ResponseRanking> data) {
                BaseLoadMoreModule module=adapter.getLoadMoreModule();

                errorView.dismiss();
                refreshLayout.setRefreshing(false);

                // Here a null body is treated as a server fault and shown in the error view, while
                // loadRankingData treats null as a reason to keep loading.
                if (data == null) {
                    errorView.showError("服务器异常，请稍后重试");
                    return;
                }

                if (data.size() == 0) {
                    rootView.findViewById(R.id.not_data).setVisibility(View.VISIBLE);
                    module.loadMoreEnd();
                    refreshLayout.setRefreshing(false);
                    errorView.dismiss();
                    return;
                }

                for (ResponseRanking re:data) {
                    rankingList.add(re);
                }

                adapter.setNewData(rankingList);
                int lastEnd=rankingList.size();
                // start is 0 after the reset above, so a first page of 20 inserts rows 0 to 19 and
                // start becomes 20.
                adapter.notifyItemRangeInserted(start,lastEnd - start);
                start=lastEnd;
                rootView.findViewById(R.id.not_data).setVisibility(View.GONE);
                module.loadMoreComplete();
            }
        });
    }

    public RankingContentFragment() {}
    /**
     * typeId is set only here. It is also kept in the arguments, so an instance recreated through
     * the no-argument constructor reads it back in onCreateView.
     */
    public RankingContentFragment(int typeId){
        System.out.println(typeId);
        this.typeId = typeId;
        Bundle arguments = new Bundle();
        arguments.putInt("typeId", typeId);
        setArguments(arguments);
    }

    /**
     * Estimates the vertical scroll by giving every row above the first visible one that row's
     * height. With position 3, height 200 and top -50, it returns 3*200+50 = 650. It expects a
     * laid-out list with a visible first row.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the life of the instance, so inflation, listeners and the adapter
        // are set up once, and later calls return the same view.
        if(rootView == null){
            if (getArguments() != null) typeId = getArguments().getInt("typeId");
            rootView =inflater.inflate(R.layout.ranking_fragment,container,false);

            loadingView = new DataLoading(rootView);
            errorView = new DataLoadError(rootView);
            errorView.setAgainLoadListener(()->{
                reloadData();
            });

            networkService = NetWorkApi.generate();

            refreshLayout = rootView.findViewById(R.id.sp);
            refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                   refreshData();
                }
            });

            recyclerView = rootView.findViewById(R.id.ranking_fragment_content);

            LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            adapter=new RanKingContentAdapter(R.layout.item_ranking);
            adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn);

            recyclerView.setAdapter(adapter);
            // Asks the parent not to intercept touches, so drags reach this list.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);

            adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The pre-increment makes each reach of the list end ask for the page after
                    // the last one requested.
                    loadRankingData(++page);
                }
            });

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                   // Uses the clicked row's video and type ids to open its play page.
                   ResponseRanking rr=rankingList.get(position);
                   VideoUtils.startPlayPage(getContext(), rr.vod_id, rr.type_id, rr.type_id_1);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page loads on the first resume, not in onCreateView, and only once per
        // instance; later resumes keep what is already shown.
        if(!loaded){
            loadingView.show();
            loadRankingData(page);
            loaded = true;
        }
    }
}
