/*
 * Library index page that makes one API call and fills two lists: a top list of category sections
 * and a bottom list of selected videos. Sections with no videos are dropped before display. Each
 * shown section uses its first video as a large headline card and puts the rest in a three-column
 * staggered grid. The request is sent once, on the second onResume, and the error view's retry can
 * send it again. Every video tap opens the short video screen with that video's vod_id.
 */
package com.welsalio.short_video.fragments.film_library.short_film;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.decoration.recyclerView_decoration.SpaceItem3Decoration;
import com.welsalio.global.utils.DataLoadError;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.fragments.ShortBaseFragment;
import com.welsalio.short_video.http.ShortVideoService;
import com.welsalio.short_video.http.pojo.FilmLibraryJXEntry;
import com.welsalio.short_video.http.pojo.ShortVideoData;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class FilmIndexFragment extends ShortBaseFragment {

    private boolean first = true;
    private RecyclerView topListView;
    private RecyclerView bottomListView;
    /**
     * Set once onResume has sent the request, so later resumes do not fetch again.
     */
    private boolean firstRequest = false;

    private ShortVideoService api;

    private DataLoading loading;
    private DataLoadError loadError;
    private NestedScrollView sc;

    private void requestData() {
        loadError.dismiss();
        // Shown on every request, including retries, and hidden in both callbacks.
        loading.show();
        api.jx().enqueue(new MyCallback<FilmLibraryJXEntry>() {
            @Override
            public void error(String errorInfo) {
                loading.dismiss();
                loadError.showError();
            }

            @Override
            public void success(FilmLibraryJXEntry data) {
                loading.dismiss();
                if (data != null) {
                    List<FilmLibraryJXEntry.SubEntry> subEntryList = new ArrayList<>();
                    for (int i = 0; i < data.sub_data.size(); i++) {
                        FilmLibraryJXEntry.SubEntry entry = data.sub_data.get(i);
                        // Keeps only sections with at least one video. For example, of three
                        // sections where one has an empty list, two are shown.
                        if (entry.data != null && entry.data.size() > 0) {
                            subEntryList.add(entry);
                        }
                    }
                    TopAdapter topAdapter = new TopAdapter(getContext(), subEntryList);
                    topListView.setAdapter(topAdapter);

                    BottomAdapter bottomAdapter = new BottomAdapter(getContext(), data.selected);
                    bottomListView.setAdapter(bottomAdapter);
                } else {
                    loadError.showError();
                }
            }
        });
    }

    @Override
    public void initData() {
        // initData runs after initView in the base class, so api is set before any resume or retry
        // can call requestData.
        api = Api.create(ShortVideoService.class);
    }

    @Override
    public void initView() {

        sc = findViewById(R.id.sc);
        loadError = new DataLoadError(getRoot());
        loadError.setAgainLoadListener(this::requestData);

        loading = new DataLoading(getRoot());

        topListView = findViewById(R.id.top_list_view);
        bottomListView = findViewById(R.id.bottom_list_view);

        topListView.setLayoutManager(new LinearLayoutManager(getContext()));
        bottomListView.setLayoutManager(new LinearLayoutManager(getContext()));


        // Nested scrolling is turned off for both lists, as it is for each section's inner grid.
        topListView.setNestedScrollingEnabled(false);
        bottomListView.setNestedScrollingEnabled(false);
    }

    @Override
    public int getLayout() {
        return R.layout.film_index_fragment;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, the first resume only clears first. The second sends the request and sets
        // firstRequest. The third and later resumes do nothing here. The base class keeps its own
        // separate first-resume flag.
        if (first) {
            first = false;
            return;
        }
        if (!firstRequest) {
            firstRequest = true;

            requestData();
        }
    }

    private class TopAdapter extends BaseAdapter<FilmLibraryJXEntry.SubEntry> {

        public TopAdapter(Context context, List<FilmLibraryJXEntry.SubEntry> data) {
            super(context, data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.film_index_top_item;
        }

        @Override
        public void bindView(Holder holder, FilmLibraryJXEntry.SubEntry data, int position) {
            // Row views are recycled, so the grid's layout manager is set on every bind. The
            // spacing decoration is added only when none exists, which keeps the 10dp gap from
            // stacking.
            RecyclerView videoListView = (RecyclerView) holder.getView(R.id.video_list_view);
            videoListView.setNestedScrollingEnabled(false);

            videoListView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
            if (videoListView.getItemDecorationCount() == 0) {
                videoListView.addItemDecoration(new SpaceItem3Decoration(AutoSizeUtils.dp2px(getContext(), 10)));
            }

            // Always true for sections that passed the filter in requestData.
            if (data.data != null && data.data.size() > 0) {
                ShortVideoData mainData = data.data.get(0);
                holder.setNetImage(R.id.vod_pic, mainData.vod_pic);

                holder.setText(R.id.vod_name, mainData.vod_name);
                holder.setText(R.id.vod_class, mainData.vod_class);
                holder.setText(R.id.vod_content, mainData.vod_content);
                holder.setText(R.id.vod_remarks, mainData.vod_remarks);
                holder.getView(R.id.item).setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                    intent.putExtra("id", mainData.vod_id);
                    startActivity(intent);
                });
                // Index 0 is already shown as the headline, so the grid gets entries from index 1
                // onward; a one-video section gets an empty grid.
                List<ShortVideoData> videoList = new ArrayList<>();
                for (int i = 1; i < data.data.size(); i++) {
                    videoList.add(data.data.get(i));
                }
                videoListView.setAdapter(new VideoAdapter(getContext(), videoList));
            }

        }

        /**
         * Grid cell adapter for a section's remaining videos. Cells show image, name, class and
         * remarks, but not the content text that the headline shows.
         */
        private class VideoAdapter extends BaseAdapter<ShortVideoData> {
            public VideoAdapter(Context context, List<ShortVideoData> data) {
                super(context, data);
            }

            @Override
            public int getLayoutId() {
                return R.layout.film_index_video_item;
            }

            @Override
            public void bindView(Holder holder, ShortVideoData data, int position) {
                holder.getView(R.id.item).setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                    intent.putExtra("id", data.vod_id);
                    startActivity(intent);
                });
                holder.setNetImage(R.id.vod_pic, data.vod_pic);
                holder.setText(R.id.vod_name, data.vod_name);
                holder.setText(R.id.vod_class, data.vod_class);
                holder.setText(R.id.vod_remarks, data.vod_remarks);
            }
        }
    }

    /**
     * Adapter for the selected list. It uses the same row layout as the drama list but is fed by
     * ShortVideoData and opens the short video screen by id.
     */
    private class BottomAdapter extends BaseAdapter<ShortVideoData> {
        public BottomAdapter(Context context, List<ShortVideoData> data) {
            super(context, data);
        }

        @Override
        public int getLayoutId() {
            return R.layout.film_short_video_item;
        }

        @Override
        public void bindView(Holder holder, ShortVideoData data, int position) {
            holder.setNetImage(R.id.vod_pic, data.vod_pic);
            holder.setText(R.id.vod_name, data.vod_name);
            holder.setText(R.id.vod_class, data.vod_class);
            holder.setText(R.id.vod_remarks, data.vod_remarks);
            holder.getView(R.id.item).setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ShortVideoActivity.class);
                intent.putExtra("id", data.vod_id);
                startActivity(intent);
            });
        }
    }

}
