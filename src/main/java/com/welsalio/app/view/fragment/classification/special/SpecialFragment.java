/*
 * Fetches the list of specials with getSpecialData and shows it as a single vertical list; tapping
 * an item opens SpecialActivity with that item. Every request, whether from the first onResume, a
 * swipe refresh or the error view's retry, goes through request(). The callback sets which of the
 * loading, error and empty views shows and stops the refresh spinner. A scroll listener enables
 * swipe refresh only while the list is at its top.
 */
package com.welsalio.app.view.fragment.classification.special;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.classification.ClassificationSpecial;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.view.activity.classification.SpecialActivity;
import com.welsalio.app.view.ad.adapter.classification.SpecialContentAdapter;
import com.xiafantv.app.R;

import java.util.List;

public class SpecialFragment extends Fragment {
    private View rootView;
    private XRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DataLoading loadingView;
    private DataLoadError errorView;
    private NotData emptyView;

    NetWorkService apiService;
    private SpecialContentAdapter adapter;
    /**
     * Set after the first request so that later onResume calls don't reload.
     */
    private boolean loaded = false;

    public SpecialFragment() {
    }

    public SpecialFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and cached, so the overlay helpers and init() run only once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.special_fragment, container, false);
            loadingView = new DataLoading(rootView);
            errorView = new DataLoadError(rootView);

            emptyView = new NotData(rootView);
            emptyView.setText("管理员貌似并没有设置专题！");

            errorView.setAgainLoadListener(this::retry);

            apiService = NetWorkApi.generate();

            init();
        }
        return rootView;
    }

    private void reload() {
        request();
    }

    private void openSpecial(ClassificationSpecial classificationSpecial) {
        Intent intent = new Intent(getContext(), SpecialActivity.class);
        // The tapped item itself is put in the intent under the key "special".
        intent.putExtra("special", classificationSpecial);
        startActivity(intent);
    }

    private void init() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sp);
        refreshLayout.setBackgroundColor(Color.WHITE);
        refreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        refreshLayout.setOnRefreshListener(this::reload);

        recyclerView = rootView.findViewById(R.id.special_content);
        // One span with orientation 1 (VERTICAL), so the grid acts as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        adapter = new SpecialContentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemOnListener(this::openSpecial);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps the last first-visible child seen, and keeps the old value when the list has
            // no children.
            View lastChildView;

            // 只有列表滚动到顶部时才允许下拉刷新
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    lastChildView = recyclerView.getChildAt(0);
                }
                // Refresh stays on only when the first visible child is item 0 and its top is not
                // above the list edge; a top of -12 after a small scroll turns it off.
                int firstItemPosition = lastChildView == null ? 0 : recyclerView.getChildLayoutPosition(lastChildView);
                refreshLayout.setEnabled(firstItemPosition == 0 && lastChildView.getTop() >= 0 ? true : false);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // XRecyclerView's own pull-to-refresh is off, so only the SwipeRefreshLayout responds to a
        // pull.
        recyclerView.setPullRefreshEnabled(false);
    }

    private void retry() {
        request();
    }

    private void request() {
        // The loading view shows and any earlier error hides before the asynchronous call is
        // queued.
        loadingView.show();
        errorView.dismiss();
        apiService.getSpecialData().enqueue(new MyCallback<List<ClassificationSpecial>>() {
            @Override
            public void error(String errMsg) {
                // On failure the list and empty notice are cleared so only the error view remains,
                // and both the loading view and the spinner stop.
                emptyView.dismiss();
                adapter.setData(null);
                adapter.notifyDataSetChanged();
                errorView.showError("服务器异常");
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void success(List<ClassificationSpecial> specialObjs) {
                // A null list counts as a server error; it stops the loading view and spinner and
                // returns before the remaining steps of this method.
                if (specialObjs == null) {
                    errorView.showError("服务器异常，请稍后重试");
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadingView.dismiss();
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // An empty list clears the adapter and shows the empty notice.
                if (specialObjs.size() <= 0) {
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    emptyView.show();
                } else {
                    adapter.setData(specialObjs);
                    adapter.notifyDataSetChanged();
                    emptyView.dismiss();
                }
                // For both the empty and non-empty cases, any error view is hidden and the loading
                // view and spinner stop.
                errorView.dismiss();
                loadingView.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            request();
            loaded = true;
        }
    }
}
