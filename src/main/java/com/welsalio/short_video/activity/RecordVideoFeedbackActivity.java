/*
 * Shows the feedback history as a paged single-column list fetched from the network API. onCreate
 * sets up the API client, the loading dialog and the empty-state view, then initView builds the
 * XRecyclerView and its adapter. onResume and each load-more event call requestData, which asks
 * for the page held in page and appends the result to the adapter. The page counter and the start
 * offset are shared between requests: page advances as each call is sent and goes back on error,
 * while start counts rows already inserted and decides whether an empty reply means no records at
 * all or only the end of the list. Tapping a row opens VideoFeedbackDetailsActivity with that
 * row's fields.
 */
package com.welsalio.short_video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.VideoFeedback;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.global.utils.DeviceDataUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class RecordVideoFeedbackActivity extends BaseApplication {
    private NetWorkService api;
    private DataLoading loading;
    private XRecyclerView recyclerView;
    private RecordFeedbackAdapter adapter;
    private String deviceId;
    private NotData notData;
    /**
     * Next page number to request, starting at 1; it is incremented as each request is sent and
     * decremented if that request fails, so a retry asks for the same page.
     */
    int page = 1;
    /**
     * Number of rows inserted so far; used as the insert position for notifyItemRangeInserted and,
     * while still 0, to treat an empty reply as having no records at all.
     */
    private int start = 0;

    private void initView() {

        findViewById(R.id.exit).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.record_feedback_list);
        // A vertical staggered grid with one span lays rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new RecordFeedbackAdapter();
        // The adapter gets an empty list up front so addOpinionHistories can append to it from the
        // first page on.
        adapter.setOpinionHistories(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setFootViewText("数据加载中...", "已经到底线了！");
        recyclerView.getDefaultFootView().setProgressStyle(12);
        // All item animations get zero duration and change animations are turned off, so appended
        // pages appear at once.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 100 recycled holders of view type 0, the only type this adapter produces
        // because it does not override getItemViewType.
        recycledViewPool.setMaxRecycledViews(0, 100);
        recyclerView.setRecycledViewPool(recycledViewPool);

        // With pull-to-refresh off, onRefresh stays empty and only onLoadMore leads to
        // requestData.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//刷新

            }

            @Override
            public void onLoadMore() {//加载更多
                requestData();
            }
        });
    }

    private void requestData() {
        loading.show();
        // page++ passes the old value and then advances it, so the first call asks for page 1 and
        // the next one for page 2.
        api.getVideoFeedbackHistory(page++).enqueue(new MyCallback<List<VideoFeedback>>() {
            @Override
            public void error(String msg) {
                loading.dismiss();
                // Undoing the advance makes the next load-more repeat the failed page;
                // loadMoreComplete resets the footer so loading can start again.
                page--;
                recyclerView.loadMoreComplete();
                Toasty.error(RecordVideoFeedbackActivity.this, msg).show();
            }

            @Override
            public void success(List<VideoFeedback> data) {
                loading.dismiss();
                notData.dismiss();
                // A null or empty reply while start is still 0 means nothing was ever loaded, so
                // the empty-state view is shown; once rows exist it only marks the end of the
                // list.
                if (data == null || data.size() == 0) {
                    if (start == 0) {
                        notData.show();
                    } else {
                        recyclerView.setNoMore(true);
                        notData.dismiss();
                    }
                } else {
                    recyclerView.setNoMore(false);
                    adapter.addOpinionHistories(data);
                    // New rows are announced at the old end of the list: with 10 rows shown and 5
                    // arriving, start is 10, the range covers positions 10 to 14, and start
                    // becomes 15.
                    adapter.notifyItemRangeInserted(start,
                            data.size());
                    start += data.size();
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_feedback_layout);


        findViewById(R.id.exit).setOnClickListener(v -> finish());
        api = NetWorkApi.generate();
        deviceId = DeviceDataUtils.getDeviceId(this);
        TextView feedbackType = findViewById(R.id.feedback_type);
        feedbackType.setText("视频反馈历史");
        notData = new NotData(this);
        notData.setText("没有反馈记录哦！");

        loading =new  DataLoading(this);


        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so a page is requested
        // whenever the screen comes to the front.
        requestData();
    }

    /**
     * Holds the list given by setOpinionHistories and grows it through addOpinionHistories; it
     * sends no change notifications itself, leaving that to requestData.
     */
    public class RecordFeedbackAdapter extends RecyclerView.Adapter<RecordFeedbackAdapter.RecordFeedbackHolder> {
        private List<VideoFeedback> opinionHistories;

        public void addOpinionHistories(List<VideoFeedback> list) {
            for (int i = 0; i < list.size(); i++) {

                opinionHistories.add(list.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return opinionHistories == null ? 0 : opinionHistories.size();
        }

        public void setOpinionHistories(List<VideoFeedback> opinionHistories) {
            this.opinionHistories = opinionHistories;
        }

        @Override
        public void onBindViewHolder(@NonNull RecordFeedbackHolder holder, int position) {
            VideoFeedback data = opinionHistories.get(position);
            holder.feedbackTitle.setText(data.type_name);
            holder.feedbackContent.setText(data.gbook_content);
            // gbook_time is multiplied by 1000, so it is read as seconds and passed on as
            // milliseconds; the long literal keeps the product from overflowing an int.
            holder.feedbackTime.setText("反馈时间：" + DateTimeFormatUtils.getTime(data.gbook_time * 1000L));
            // Only status 0 and 1 set the label; any other value leaves the text and colour the
            // recycled holder last showed.
            switch (data.status) {
                case 0:
                    holder.feedbackStatus.setText("待处理");
                    holder.feedbackStatus.setTextColor(0xFF000000);
                    break;
                case 1:
                    holder.feedbackStatus.setText("已处理");
                    holder.feedbackStatus.setTextColor(Color.parseColor("#67c23a"));
                    break;
            }
        }

        @NonNull
        @Override
        public RecordFeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordFeedbackHolder(LayoutInflater.from(RecordVideoFeedbackActivity.this).inflate(R.layout.record_feedback_item, parent, false));
        }

        public class RecordFeedbackHolder extends RecyclerView.ViewHolder {
            TextView feedbackTitle;
            TextView feedbackContent;
            TextView feedbackTime;
            TextView feedbackStatus;

            public RecordFeedbackHolder(@NonNull View itemView) {
                super(itemView);
                feedbackTitle = itemView.findViewById(R.id.feedback_title);
                feedbackContent = itemView.findViewById(R.id.feedback_content);
                feedbackTime = itemView.findViewById(R.id.feedback_time);
                feedbackStatus = itemView.findViewById(R.id.feedback_status);
                itemView.findViewById(R.id.item).setOnClickListener(v -> {
                    Intent intent = new Intent(RecordVideoFeedbackActivity.this, VideoFeedbackDetailsActivity.class);
                    // The list index is one less than the position the holder reports, and the
                    // other extras are the already formatted texts of the views, time prefix and
                    // status label included.
                    intent.putExtra("id", opinionHistories.get(getPosition() - 1).gbook_id);
                    intent.putExtra("title", feedbackTitle.getText().toString());
                    intent.putExtra("content", feedbackContent.getText().toString());
                    intent.putExtra("time", feedbackTime.getText().toString());
                    intent.putExtra("status", feedbackStatus.getText().toString());
                    startActivity(intent);
                });

            }
        }
    }
}
