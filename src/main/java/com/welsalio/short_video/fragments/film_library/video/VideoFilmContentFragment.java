/*
 * Shows one category's content: a header with a carousel, a subcategory list and a watch-history
 * strip, above a two-column recommendation grid that loads more pages on scroll. The view tree is
 * built once and cached in root, and init wires the adapters only when a category was passed to
 * the constructor. The first onResume calls loadData, which resets paging and fetches the header's
 * index data, and, when type_pid is not 0, request, which appends the next recommendation page.
 * Pull-to-refresh, the error view's retry and any resume after a failed header load repeat both
 * requests, and isLoadError records whether the last header load failed.
 */
package com.welsalio.short_video.fragments.film_library.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import com.welsalio.app.api.pojo.index_data.IndexData;
import com.welsalio.app.api.pojo.index_data.IndexSubData;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.global.custom_view.VerticalSwipeRefreshLayout;
import com.welsalio.global.utils.DataLoadError;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.short_video.activity.MoreContentActivity;
import com.welsalio.short_video.activity.TextHistoryRecordActivity;
import com.welsalio.short_video.adapters.HistoryPlayVideoAdapter;
import com.welsalio.short_video.adapters.RecommendAdapter;
import com.welsalio.short_video.adapters.RotationChartAdapter;
import com.welsalio.short_video.adapters.RotationViewPager;
import com.welsalio.short_video.adapters.SubcategoryContentAdapter;
import com.welsalio.short_video.drainage.utils.AppDrainageUtils;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频资源内容
 */
public class VideoFilmContentFragment extends Fragment {

    private NetWorkService api;
    private Animation animation;
    private SQLiteDatabase database;

    //刷新 recycler view用
    private RecommendAdapter recommendAdapter;
    private SubcategoryContentAdapter subcategoryContentAdapter;
    private HistoryPlayVideoAdapter historyPlayVideoAdapter;

    private RecyclerView displayHistoryLayout;
    //内容主体
    private XRecyclerView recommendContent;
    private RecyclerView subcategoryContent;

    private IndexClassificationObj data;
    private View root;

    private RotationViewPager rotationViewPager;

    /**
     * Set on the first onResume, so first() runs once per fragment instance even when the page is
     * resumed again.
     */
    private boolean isLoad = false;
    //请求页数
    private int page = 0;
    private VerticalSwipeRefreshLayout sp;
    private BaseApplication activity;
    //推荐数据
    private List<VideoData> recommendListData = new ArrayList<>();
    /**
     * Size of recommendListData before the newest page was added, used as the insert position for
     * the next range insert; loadData sets it back to 0.
     */
    private int refreshStartIndex = 0;
    private DataLoadError loadError;
    /**
     * True while the last header load failed or returned no body; each onResume while it holds
     * repeats loadData and request.
     */
    private boolean isLoadError = false;
    private List<IndexSubData> subDataList = new ArrayList<>();
    /**
     * False until the first recommendation page arrives; it chooses a full redraw over a range
     * insert, and loadData does not reset it.
     */
    public boolean isRefresh = false;
    private boolean isFirst = false;

    private LinearLayout indexContentLayout;

    private LinearLayout historyLayout;
    private LinearLayout layout;

    private DataLoading load;
    private View head;

    /**
     * 第一次
     */
    private void first() {
        // The loading view is shown before loadData, whose callbacks dismiss it. Categories with
        // type_pid 0 get header data only here, and their grid is first filled only by load-more
        // or a refresh.
        load.show();
        loadData();
        if (data.type_pid != 0) {
            request();
        }
    }

    /**
     * 请求获取推荐视频
     */
    private void request() {
        // With no category there is nothing to ask for, so load-more and refresh add no
        // recommendations.
        if (data == null || data.type_id == null) {
            return;
        }
        // page is raised before the call, so the first request after loadData asks for page 1;
        // error lowers it again, so the next attempt asks for the same page.
        api.getVideoData(data.type_id, ++page).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String error) {
                page--;
                ToastUtil.showShort(getContext(), error);
                recommendContent.loadMoreComplete();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void success(List<VideoData> datas) {
                // A null body goes through the error path, which also steps page back.
                if (datas == null) {
                    error("加载失败");
                    return;
                }
                // An empty page marks the end of the list; load-more stays off until a refresh
                // calls setNoMore(false).
                if (datas.size() == 0) {
                    recommendContent.setNoMore(true);
                    return;
                }
                recommendListData.addAll(datas);

                // The fetched items stay in recommendListData even when no adapter exists yet;
                // only the redraw is skipped.
                if (recommendAdapter == null) {
                    return;
                }
                recommendAdapter.setData(recommendListData);

                // The first successful load redraws everything. Later loads notify an insertion
                // from refreshStartIndex with the new page size: with 20 items held and 20 more
                // added, the call is (20, 20).
                if (!isRefresh) {
                    recommendAdapter.notifyDataSetChanged();
                    isRefresh = true;
                } else {
                    recommendAdapter.notifyItemRangeInserted(refreshStartIndex, datas.size());
                }

                refreshStartIndex = recommendListData.size();

                recommendContent.loadMoreComplete();

                if (!isFirst && data.type_id == 0) {
                    isFirst = true;
                }
            }
        });
    }


    //生命周期

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views and listeners are built only once; when the fragment's view is created again,
        // the cached root is returned unchanged.
        if (root == null) {
            api = NetWorkApi.generateShort();
            root = inflater.inflate(R.layout.one_content_layout, container, false);

            layout = root.findViewById(downloader.R.id.layout);

            // The header is inflated on its own and added to the grid as a header view in init, so
            // the carousel, subcategories and history scroll together with the recommendations.
            head = LayoutInflater.from(getContext()).inflate(R.layout.index_head, null, false);
            indexContentLayout = head.findViewById(R.id.index_content_layout);
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_load);
            //内容主体
            recommendContent = root.findViewById(R.id.recommend_content);
            subcategoryContent = head.findViewById(R.id.subcategory_content);

            recommendContent.setNestedScrollingEnabled(false);
            subcategoryContent.setNestedScrollingEnabled(false);

            head.findViewById(R.id.get_history_all).setOnClickListener(view -> {
                startActivity(new Intent(getContext(), TextHistoryRecordActivity.class));
            });

            //设置加载布局
            load = new DataLoading(root);
            //加载错误布局
            loadError = new DataLoadError(root);
            // loadData resets page to 0, and it stays 0 here, so the retry request asks for
            // page 1.
            loadError.setAgainLoadListener(() -> {
                load.showLoad();
                loadData();
                page = 0;
                request();
            });


            //显示历史记录布局
            historyLayout = head.findViewById(R.id.history_layout);
            displayHistoryLayout = head.findViewById(R.id.display_history_layout);
            displayHistoryLayout.setNestedScrollingEnabled(false);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            displayHistoryLayout.setLayoutManager(layoutManager);
            historyPlayVideoAdapter = new HistoryPlayVideoAdapter(getContext());
            displayHistoryLayout.setAdapter(historyPlayVideoAdapter);

            sp = root.findViewById(R.id.swipe);
            sp.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);//设置刷新指示器即旋转圆环颜色
            sp.setProgressBackgroundColorSchemeColor(0xffffffff);
            // A refresh turns load-more back on, reloads the header and restarts paging; loadData
            // resets page to 0 before request raises it to 1.
            sp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    recommendContent.setNoMore(false);
                    if (data != null && data.type_id == 0) {
                        showHistoryRecord();
                    }
                    loadData();
                    request();
                }
            });

            activity = (BaseApplication) getActivity();

            init();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts the loads and, for type_id 0, asks the parent to show its
        // last-watched layout.
        if (!isLoad) {
            if (data != null) {
                first();
            }
            isLoad = true;
            if (data != null && data.type_id != null && data.type_id == 0 && parentFragment != null) {
                parentFragment.showLastWatchLayout();
            }
        }
        // While the last header load failed, every resume tries both loads again.
        if (isLoadError) {
            loadData();
            request();
        }
        if (data != null && data.type_id != null && data.type_id == 0) {
            showHistoryRecord();
        }
    }

    //初始化控件
    private void init() {
        // With no category, no layout manager or adapter is set, and loadData later stops before
        // any request because recommendAdapter stays null.
        if (data == null || data.type_id == null) {
            return;
        }
        subcategoryContent.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recommendContent.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The grid's own pull-to-refresh is off; refreshing goes through the surrounding swipe
        // layout.
        recommendContent.setPullRefreshEnabled(false);

        recommendContent.addHeaderView(head);
        //解决子列表刷新和父列表的刷新的冲突

        recommendContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            View firstChild;

            // The outer swipe refresh is enabled only when the first laid-out child sits at layout
            // position 0 and its top is not above the list's top edge, meaning the grid is
            // scrolled fully up. firstChild is kept between events, so an empty list reuses the
            // child seen last.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    firstChild = recyclerView.getChildAt(0);
                }
                int firstVisibleItem = firstChild == null ? 0 : recyclerView.getChildLayoutPosition(firstChild);
                sp.setEnabled((firstVisibleItem == 0) && (firstChild.getTop() >= 0));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The subcategory list starts empty and is filled by loadData; the last argument is true
        // only for the type_id 0 category.
        subcategoryContentAdapter = new SubcategoryContentAdapter(getContext(), subDataList, data.type_id, data.type_id == 0);
        subcategoryContent.setAdapter(subcategoryContentAdapter);
        recommendAdapter = new RecommendAdapter(getContext());
        recommendContent.setAdapter(recommendAdapter);
        recommendAdapter.setData(recommendListData);


        recommendContent.setFootViewText("数据加载中...", "已经到底线了！");
        // All item animation durations are zero and change animations are off, so appended pages
        // and full redraws show at once.
        RecyclerView.ItemAnimator animator = recommendContent.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recommendContent.getDefaultFootView().setProgressStyle(12);
        recommendContent.setHasFixedSize(true);
        subcategoryContent.setHasFixedSize(true);

        subcategoryContent.setItemViewCacheSize(8);


        head.findViewById(R.id.recommend_more).setOnClickListener(view -> {
            if (data != null && data.type_id != null) {
                Intent intent = new Intent(getContext(), MoreContentActivity.class);
                intent.putExtra("title", "推荐");
                intent.putExtra("typeId", data.type_id);
                startActivity(intent);
            }
        });

        // Only load-more is handled: reaching the footer asks for the next page through request.
        recommendContent.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                request();
            }
        });

    }

    private void showHistoryRecord() {
    }

    /**
     * 加载数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        // Paging is reset before the adapter check, so even without an adapter the next request
        // asks for page 1; with one, the grid is emptied on screen before the header reply
        // arrives.
        recommendListData.clear();
        page = 0;
        refreshStartIndex = 0;
        if (recommendAdapter == null) {
            return;
        }
        recommendAdapter.setData(recommendListData);
        recommendAdapter.notifyDataSetChanged();
        if (data == null || data.type_id == null) {
            return;
        }
        // The reply decides which views show. On an error or a null body the error view appears
        // and isLoadError is set; on success the loading and error views are dismissed and the
        // flag is cleared.
        api.getIndexData(data.type_id).enqueue(new MyCallback<IndexData>() {
            @Override
            public void error(String error) {
                // Null data empties the subcategory list, so no entries from an earlier load stay
                // under the error view.
                subcategoryContentAdapter.setData(null);
                subcategoryContentAdapter.notifyDataSetChanged();
                indexContentLayout.setVisibility(View.GONE);
                //加载错误 显示错误布局
                loadError.showError(error);
                sp.setRefreshing(false);
                load.dismiss();
                isLoadError = true;
            }

            @Override
            public void success(IndexData data) {
                if (data == null) {
                    //服务器异常
                    load.dismiss();
                    isLoadError = true;
                    loadError.showError("服务器异常，请稍后重试");
                    sp.setRefreshing(false);
                    indexContentLayout.setVisibility(View.GONE);
                    root.findViewById(R.id.rotation_layout).setVisibility(View.GONE);
                    return;
                }
                subDataList = data.sub_data;
                subcategoryContentAdapter.setData(subDataList);
                subcategoryContentAdapter.notifyDataSetChanged();

                recommendContent.startAnimation(animation);

                // The carousel and the index header show only when tj has items; otherwise both
                // are hidden.
                if (data.tj.size() > 0) {
                    head.findViewById(R.id.rotation_layout).setVisibility(View.VISIBLE);
                    head.findViewById(R.id.index_head).setVisibility(View.VISIBLE);
                    //设置轮播
                    initRotation(data.tj);

                    head.findViewById(R.id.rotation_layout).setVisibility(View.VISIBLE);
                } else {
                    head.findViewById(R.id.rotation_layout).setVisibility(View.GONE);
                    head.findViewById(R.id.index_head).setVisibility(View.GONE);
                }
                load.dismiss();
                loadError.dismiss();
                sp.setRefreshing(false);
                indexContentLayout.setVisibility(View.VISIBLE);

                isLoadError = false;
            }
        });


    }

    /**
     * 初始化轮播
     */
    private void initRotation(List<VideoData> data) {
        // The carousel is built only on the first call with the items given then; later calls keep
        // that carousel and only dismiss the loading view.
        if (rotationViewPager == null) {
            rotationViewPager = new RotationViewPager((AppCompatActivity) getActivity(), getContext(), head.findViewById(R.id.rotation_chart)
                    , head.findViewById(R.id.rotation_button_parent), data);
            rotationViewPager.start(null);
            rotationViewPager.setItemClick(new RotationChartAdapter.OnRotationImageClick() {
                @Override
                public void click(VideoData object) {
                    // A carousel tap hands the tapped item, with the package-name and
                    // browser-download constants, to AppDrainageUtils.
                    AppDrainageUtils.startDrainageApp((AppCompatActivity) getActivity(),
                            AppDrainageUtils.DRAINAGE_APP_PACKAGE_NAME,
                            AppDrainageUtils.DRAINAGE_APP_BROWSER_DOWNLOAD, object);
                }
            });
        }
        load.dismiss();
    }

    /**
     * Parent page, told to show its last-watched layout on the first resume of a type_id 0
     * category; it stays null with the other constructors.
     */
    private VideoFilmFragment parentFragment;

    /**
     * data stays null here, so init and first never run and the page stays empty.
     */
    public VideoFilmContentFragment() {
    }

    /**
     * 设置数据  和所属碎片
     */
    public VideoFilmContentFragment(IndexClassificationObj data, VideoFilmFragment f) {
        this.data = data;
        this.parentFragment = f;
    }

    /**
     * The layout id goes to Fragment; data also stays null here, so the page stays empty as it
     * does with the no-argument constructor.
     */
    public VideoFilmContentFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
}
