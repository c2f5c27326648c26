/*
 * Shows the ranking list of one category, named by typeData, as a single-column list on the search
 * screen. Tapping a row records its name in the host's search history and opens its play page.
 * onCreateView builds the views once and restores typeData from the arguments, then onResume sends
 * a single request for page 1. Each answer builds a fresh adapter around the received list.
 */
package com.welsalio.app.view.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.welsalio.app.view.ad.adapter.search.SearchBottomListAdapter;
import com.welsalio.app.view.custom.EnhanceRecyclerView;
import com.xiafantv.app.R;

import java.util.List;

public class SearchBottomFragment extends Fragment {
    private View rootView;
    private NetWorkService networkService;
    private DataLoading loadingView;
    private EnhanceRecyclerView recyclerView;
    private SearchBottomListAdapter adapter;
    /**
     * Limits the request to the first resume of this instance.
     */
    private boolean loaded = false;
    /**
     * Only page 1 is ever asked for, since nothing in this class changes this value.
     */
    public int page = 1;
    private NotData emptyView;
    /**
     * Set only by the IndexClassificationObj constructor (a re-created page reads it back from the
     * arguments), and loadData reads typeData.type_id. The other constructors leave it null.
     */
    private IndexClassificationObj typeData;

    public SearchBottomFragment() {}
    public SearchBottomFragment(int contentLayoutId) {
        super(contentLayoutId);
    }


    private List<ResponseRanking> dataList;
    /**
     * Uses the network service, views and typeData, so it needs onCreateView to have run and
     * typeData to be set.
     */
    private void loadData(int page){
        networkService.getRanKingData(page,typeData.type_id).enqueue(new MyCallback<List<ResponseRanking>>() {
            @Override
            public void error(String msg) {
                // A failed request shows the empty view, the same as an empty answer.
                loadingView.dismiss();
                emptyView.show();

            }

            // Casts the host to SearchUiActivity and saves the row's name to search history before
            // the play page opens.
            private void playRanking(ResponseRanking rr){
                ((SearchUiActivity)getActivity()).addSearchHistory(rr.vod_name);
                VideoUtils.startPlayPage(getContext(),rr.vod_id,rr.type_id,rr.type_id_1);
            }

            @Override
            public void success(List<ResponseRanking> data) {
                dataList = data;
                loadingView.dismiss();
                // Only a non-null empty list shows the empty view. A non-empty list, and also
                // null, take the adapter branch.
                if(data != null && data.size() == 0){
                    emptyView.show();
                }else{
                    adapter = new SearchBottomListAdapter(dataList,getContext());
                    recyclerView.setAdapter(adapter);
                    adapter.setItemListener(rd->{
                        playRanking(rd);
                    });
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            // typeData is read back from the arguments only when no constructor set it, as when
            // the system re-creates the fragment.
            if (typeData == null && getArguments() != null) typeData = (IndexClassificationObj) getArguments().getSerializable("typeData");
            rootView =inflater.inflate(R.layout.search_bottom_fragment,container,false);

            emptyView = new NotData(rootView);
            emptyView.setText("当前分类没有数据");

            loadingView = new DataLoading(rootView);
            networkService = NetWorkApi.generate();

            recyclerView = (EnhanceRecyclerView) rootView.findViewById(R.id.search_content_list);
            // A one-span staggered grid lays rows out as a plain vertical list.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setNestedScrollingEnabled(true);
        }
        return rootView;
    }

    public SearchBottomFragment(IndexClassificationObj data) {
        typeData = data;
        Bundle arguments = new Bundle();
        arguments.putSerializable("typeData", data);
        setArguments(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!loaded){
            loadingView.show();
            loadData(page);
            loaded = true;
        }
    }
}
