/*
 * Lists the dramas of one category from the DJX SDK, 20 per page, in a load-more list with
 * loading, error and empty overlays. The first onResume fetches page 1; later pages come from the
 * list's load-more callback and from the error view's retry. isRequest keeps one request in flight
 * at a time, and page advances only on success. start and end mark the slice of vodDatas added by
 * the latest page, so the adapter is told only about new rows.
 */
package com.welsalio.short_video.fragments.film_library.short_film;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.utils.DataLoadError;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.short_video.fragments.ShortBaseFragment;
import com.welsalio.short_video.http.ShortVideoService;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 短剧内容页面
 */
public class FilmContentFragment extends ShortBaseFragment {

    /**
     * Category passed to the SDK; the no-argument constructor leaves it null.
     */
    private String type;
    private XRecyclerView videoListView;

    private List<MyDjxDrama> vodDatas;
    private VideoAdapter videoAdapter;

    private DataLoading loading;
    private DataLoadError loadError;
    private NotData notData;

    private ShortVideoService api;
    /**
     * start is the first row of the newest page and end is the list size after that page; both
     * begin at 0 for an empty list.
     */
    private int start = 0;
    private int end = 0;
    private int page = 1;
    private boolean first = true;

    private boolean firstRequest = true;

    /**
     * False while a request is in flight, so repeated load-more calls during a fetch are ignored.
     */
    private boolean isRequest = true;

    public FilmContentFragment() {
    }

    public FilmContentFragment(String getType) {
        type = getType;
    }

    private void requestData() {
        notData.dismiss();
        loadError.dismiss();
        if (isRequest) {
            isRequest = false;
            // The full-screen loading view appears only for the first page; later pages rely on
            // the list footer.
            if (page == 1) {
                loading.show();
            }
            DJXSdk.service().requestDramaByCategory(type, page, 20, new IDJXService.IDJXDramaCallback() {
                @Override
                public void onError(int i, String s) {
                    Log.i("短剧数据-错误", "code=" + i + ",信息：" + s);
                    // The guard is reset and page stays unchanged, so a retry or another scroll
                    // asks for the same page.
                    isRequest = true;
                    loading.dismiss();
                    notData.dismiss();
                    loadError.showError();
                    videoListView.loadMoreComplete();

                }

                @Override
                public void onSuccess(List<? extends DJXDrama> data, Map<String, Object> map) {
                    isRequest = true;
                    page++;
                    loading.dismiss();
                    videoListView.loadMoreComplete();
                    if (data != null && data.size() != 0) {
                        for (int i = 0; i < data.size(); i++) {
                            DJXDrama djxDrama = data.get(i);
                            vodDatas.add(new MyDjxDrama(djxDrama));
                        }
                        // For example, a first page of 20 gives end 20 and a full refresh. A
                        // second page of 20 gives end 40 and inserts rows 20 to 39, after which
                        // start becomes 40.
                        end = vodDatas.size();

                        if (firstRequest) {
                            firstRequest = false;
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            videoAdapter.notifyItemRangeInserted(start, end - start);
                        }
                        start = end;
                    } else {
                        // An empty or null page marks the list as finished, so load-more stops;
                        // page has already advanced by this point.
                        videoListView.setNoMore(true);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        vodDatas = new ArrayList<>();

        videoAdapter = new VideoAdapter(getContext());
        videoAdapter.setData(vodDatas);

        videoListView.setAdapter(videoAdapter);

        // Pull-to-refresh is off, so the list only grows at the bottom.
        videoListView.setPullRefreshEnabled(false);
        LoadingMoreFooter loadingMoreFooter = videoListView.getDefaultFootView();
        loadingMoreFooter.setNoMoreHint("当前分类的数据已经加载完毕");
        loadingMoreFooter.setProgressStyle(15);

        videoListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }

    @Override
    public void initView() {
        loading = new DataLoading(getRoot());
        notData = new NotData(getRoot());
        notData.setText("当前分类没有视频数据");


        loadError = new DataLoadError(getRoot());


        // Retry calls requestData directly and reuses the current page number.
        loadError.setAgainLoadListener(this::requestData);

        api = Api.create(ShortVideoService.class);

        videoListView = findViewById(R.id.video_list_view);
        videoListView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public int getLayout() {
        return R.layout.film_content_fragment;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts the fetch; later resumes leave the loaded list as it is.
        if (first) {

            requestData();
            first = false;
        }
    }

    private class VideoAdapter extends BaseAdapter<MyDjxDrama> {

        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.film_short_video_item;
        }

        @Override
        public void bindView(Holder holder, MyDjxDrama data, int position) {
            holder.setNetImage(R.id.vod_pic, data.coverImage);
            holder.setText(R.id.vod_name, data.title);
            holder.setText(R.id.vod_class, data.type);
            holder.setText(R.id.vod_content, data.desc);
            // A status of 0 shows the completed label; any other value shows the ongoing label.
            holder.setText(R.id.vod_remarks, data.status == 0 ? "已完结" : "未完结");

            holder.getView(R.id.item).setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                // The whole drama object goes into the intent as the data extra for the player
                // details screen.
                intent.putExtra("data", data);
                startActivity(intent);
            });
        }
    }
}
