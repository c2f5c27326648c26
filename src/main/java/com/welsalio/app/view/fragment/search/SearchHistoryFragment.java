/*
 * Lists the saved history videos of one history type whose entries match the host's current search
 * words. On each resume, and whenever setSearch is called, it queries the history store by search
 * text and type id, then shows either the matches or an empty view. historyType comes from the
 * constructor or, after re-creation, from the stored type id, and it is set before the first
 * query.
 */
package com.welsalio.app.view.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.view.activity.history.SearchHistoryRecordActivity;
import com.welsalio.app.view.ad.adapter.history.SearchHistoryAdapter;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryType;
import com.welsalio.sql.entry.HistoryVideo;

import downloader.R;

public class SearchHistoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private View rootView;
    private DataLoading loadingView;
    private NotData emptyView;
    /**
     * Supplies the type id for each query and receives each non-empty result array through
     * setList.
     */
    private HistoryType historyType;
    public SearchHistoryFragment() {}
    public SearchHistoryFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public SearchHistoryFragment(HistoryType collectionType) {
        historyType = collectionType;
        // The type id is kept in the arguments, so a fragment the system re-creates through the
        // no-argument constructor gets its type back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putInt("typeId", collectionType.getTypeId());
        setArguments(arguments);
    }

    /**
     * Null or empty results hide the list and show the empty view. Otherwise the array goes to
     * both historyType and the adapter, followed by a full refresh. The loading view is shown and
     * hidden within this one call.
     */
    private void showHistory(HistoryVideo[] historyAll){
        loadingView.show();
        if(historyAll == null || historyAll.length == 0){
            emptyView.show();
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyView.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            historyType.setList(historyAll);
            adapter.setData(historyAll);
            adapter.notifyDataSetChanged();
        }
        loadingView.dismiss();
    }

    private void init(){
        recyclerView = rootView.findViewById(R.id.content);
        // A one-span staggered grid lays the history out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        adapter = new SearchHistoryAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            // The layout comes from the app's R class, while the view ids come from the R class
            // imported above.
            rootView = inflater.inflate(com.xiafantv.app.R.layout.history_record_fragment,container,false);
            loadingView = new DataLoading(rootView);
            emptyView = new NotData(rootView);
            emptyView.setText("当前分类中并没有该视频");
            // Rebuilt from the stored type id only when no constructor set it; requireArguments
            // throws if the fragment has no arguments.
            if (historyType == null) {
                historyType = new HistoryType(requireArguments().getInt("typeId"));
            }
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is the long-video or the drama app's SearchHistoryRecordActivity, and its
        // search field is the query.
        // historyType comes from the HistoryType constructor or, after re-creation, its arguments.
        String search = getActivity() instanceof SearchHistoryRecordActivity ? ((SearchHistoryRecordActivity) getActivity()).search
                : ((com.welsalio.short_video.activity.SearchHistoryRecordActivity) getActivity()).search;
        showHistory(AppHistorySQLOperationUtils.getInstance(getContext()).searchHistoryVideo(search,historyType.getTypeId()));
    }

    /**
     * Runs the query again with new words. showHistory uses the views made in onCreateView, so
     * this needs onCreateView to have run first.
     */
    public void setSearch(String search){
        showHistory(AppHistorySQLOperationUtils.getInstance(getContext()).searchHistoryVideo(search,historyType.getTypeId()));
    }
}
