/*
 * Shows search content in a two-column staggered grid built once in onCreateView. The adapter is
 * made with only a context, and the position of a tapped item is printed to standard output.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.app.view.ad.adapter.search.SearchContentAdapter;
import com.xiafantv.app.R;

public class SearchFragment extends Fragment {
    private View rootView;
    private XRecyclerView recyclerView;
    private SearchContentAdapter adapter;

    public SearchFragment() {}
    public SearchFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per instance and then reused, so the adapter and its listener
        // are not set up again when the view is re-created.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.search_fragment,container,false);
            recyclerView = rootView.findViewById(R.id.search_content_list);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter = new SearchContentAdapter(getContext());
            recyclerView.setAdapter(adapter);
            // The listener's getData receives the position of the tapped item.
            adapter.setItemListener(new SearchContentAdapter.SearchContentItemListener() {
                @Override
                public void getData(int position) {
                    System.out.println("获取了："+position);
                }
            });
        }
        return rootView;
    }
}
