/*
 * Shows one topic received in the intent extra "special": its image, name and content fill the
 * header, then its videos are fetched by topic_id into a single-column list. The loading, error
 * and empty views reflect each request's outcome, and the error view's retry calls request again.
 * onCreate must read the extra and build the list before calling request, because the request
 * needs topic_id and its callback fills the adapter.
 */
package com.welsalio.app.view.activity.classification;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.classification.ClassificationSpecial;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.view.ad.adapter.classification.special.SpecialVideoAdapter;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.xiafantv.app.R;

import java.util.List;

/**
 * 专题展示界面
 */
public class SpecialActivity extends BaseApplication {
    private RecyclerView videoList;

    private SpecialVideoAdapter videoAdapter;

    private DataLoading loadingView;

    private DataLoadError errorView;

    private NotData emptyView;

    /**
     * Read from the intent in onCreate and used at once, so the extra must be present.
     */
    private ClassificationSpecial classificationSpecial;

    private void init() {
        // A staggered grid with one span lays the items out as a single vertical column.
        videoList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        videoList.setHasFixedSize(true);
        videoList.setItemViewCacheSize(10);
        //创建缓存池
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 100 recycled views in this pool, which only this list uses.
        pool.setMaxRecycledViews(0, 100);
        videoList.setRecycledViewPool(pool);
        videoAdapter = new SpecialVideoAdapter(this);
        videoList.setAdapter(videoAdapter);
        videoList.setNestedScrollingEnabled(false);
    }

    private void request() {
        loadingView.show();
        // Each call sends a new request. Both callbacks dismiss the loading view before choosing
        // which state view to show.
        NetWorkApi.generate().getTopicInfo(classificationSpecial.topic_id).enqueue(new MyCallback<List<VideoData>>() {
            @Override
            public void error(String s) {
                loadingView.dismiss();
                errorView.showError(s);
            }

            @Override
            public void success(List<VideoData> videoData) {
                loadingView.dismiss();
                errorView.dismiss();
                emptyView.dismiss();
                // A null list shows the error view with a retry option. An empty list shows the
                // empty view. Otherwise the adapter's data is replaced and the whole list is
                // redrawn.
                if (videoData != null) {
                    if (videoData.size() == 0) {
                        emptyView.show();
                    } else {
                        videoAdapter.setData(videoData);
                        videoAdapter.notifyDataSetChanged();
                    }

                } else {
                    errorView.showError("没有拿到数据，请重试");
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_activity);
        loadingView = new DataLoading(this);
        errorView = new DataLoadError(this);
        emptyView = new NotData(this);
        emptyView.setText("当前专题还没有设置视频");
        // Retry repeats the request for the same topic_id.
        errorView.setAgainLoadListener(new DataLoadError.AgainLoadErrorListener() {
            @Override
            public void error() {
                request();
            }
        });
        classificationSpecial = (ClassificationSpecial) getIntent().getSerializableExtra("special");
        videoList = findViewById(R.id.special_video_list);
        findViewById(R.id.exit).setOnClickListener(v -> finish());
        //加载专题图片
        PicLoaderFactory.getDefaultLoader().load(classificationSpecial.topic_pic_slide, (ImageView) findViewById(R.id.special_image));
        //设置值
        ((TextView) findViewById(R.id.special_title)).setText(classificationSpecial.topic_name);
        ((TextView) findViewById(R.id.special_content)).setText(classificationSpecial.topic_content);

        // init runs before request so the adapter exists by the time the success callback arrives.
        init();
        request();
    }
}
