/*
 * Shows a paged list of the user's video feedback records and opens a record's detail screen when
 * it is tapped. onCreate sets up the network service, the empty and loading views and the list,
 * and onResume then calls requestData, which fetches the current page and increments page for the
 * next call. A successful page is appended to the adapter and announced as an insert starting at
 * loadedCount, so page, loadedCount and the adapter's list must move together. Scrolling to the
 * end asks for the next page through the load-more listener, and an empty page either shows the
 * empty view or marks the list as finished.
 */
package com.welsalio.app.view.user.settings.function.feedback.video;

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
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class RecordVideoFeedbackActivity extends BaseApplication {

    private DataLoading loadingView;
    private NotData emptyView;
    private NetWorkService service;
    private String deviceId;
    private XRecyclerView recordList;
    private RecordFeedbackAdapter adapter;
    /**
     * Next page to request; requestData posts this value and increments it at once, and a failed
     * request decrements it again so the same page is asked for next time.
     */
    int page = 1;
    /**
     * Number of records already in the adapter, used as the start index of each insert
     * notification; it only grows, on pages that contain data.
     */
    private int loadedCount = 0;

    private void initView() {
        findViewById(R.id.exit).setOnClickListener(view -> finish());

        recordList = findViewById(R.id.record_feedback_list);

        // A one-column vertical staggered grid, so records stack as a single list.
        recordList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));


        adapter = new RecordFeedbackAdapter();
        // The adapter appends into this list, so it must be set before the first page arrives.
        adapter.setOpinionHistories(new ArrayList<>());

        recordList.setAdapter(adapter);
        recordList.setFootViewText("数据加载中...", "已经到底线了！");
        recordList.getDefaultFootView().setProgressStyle(12);
        // All animation durations are zeroed and change animations turned off so appended pages
        // appear without animation.
        RecyclerView.ItemAnimator animator = recordList.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recordList.setHasFixedSize(true);
        recordList.setDrawingCacheEnabled(true);
        recordList.setItemViewCacheSize(10);
        // A dedicated pool that keeps up to 100 recycled views of view type 0.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        int size = 100;
        recycledViewPool.setMaxRecycledViews(0, size);
        recordList.setRecycledViewPool(recycledViewPool);
        // Only load-more is used; pull-to-refresh is turned off, so onRefresh is left empty.
        recordList.setPullRefreshEnabled(false);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }


    /**
     * Shows the loading view and asks for the current page, advancing page before the answer
     * arrives.
     */
    private void requestData() {
        loadingView.show();
        service.getVideoFeedbackHistory(page++).enqueue(new MyCallback<List<VideoFeedback>>() {
            @Override
            public void success(List<VideoFeedback> data) {
                loadingView.dismiss();
                // Example: with 10 records loaded and a page of 5 arriving, the insert is
                // announced at positions 10 to 14 and loadedCount becomes 15.
                if (data != null && data.size() != 0) {
                    recordList.setNoMore(false);
                    adapter.addOpinionHistories(data);
                    adapter.notifyItemRangeInserted(loadedCount, data.size());
                    loadedCount += data.size();
                } else {
                    // An empty answer on the first page means there are no records at all; on a
                    // later page it means the end of the list has been reached.
                    if (loadedCount == 0) {
                        emptyView.show();
                    } else {
                        recordList.setNoMore(true);
                        emptyView.dismiss();
                    }
                }
            }

            @Override
            public void error(String msg) {
                loadingView.dismiss();
                // Undoes the increment made when the request was sent, so a request for page 3
                // that fails leaves page at 3 again.
                page--;
                recordList.loadMoreComplete();
                Toasty.error(RecordVideoFeedbackActivity.this, msg).show();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_feedback_layout);
        findViewById(R.id.exit).setOnClickListener(view -> finish());


        this.service = NetWorkApi.generate();
        deviceId = DeviceDataUtils.getDeviceId(this);

        TextView textView = findViewById(R.id.feedback_type);
        textView.setText("视频反馈历史");

        this.emptyView = new NotData(this);
        this.emptyView.setText("没有反馈记录哦！");
        this.loadingView = new DataLoading(this);


        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and because page keeps counting up, each resume asks for the page
        // after the last one requested.
        requestData();
    }

    /**
     * Binds VideoFeedback records to item views; feedbacks is shared with the click handler in the
     * holder, which reads a record's id from it.
     */
    public class RecordFeedbackAdapter extends RecyclerView.Adapter<RecordFeedbackAdapter.RecordFeedbackHolder> {

        private List<VideoFeedback> feedbacks;

        /**
         * Appends in order without notifying; the caller announces the inserted range itself.
         */
        public void addOpinionHistories(List<VideoFeedback> opinions) {
            for (int i = 0; i < opinions.size(); i++) {
                feedbacks.add(opinions.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return this.feedbacks == null ? 0 : this.feedbacks.size();
        }

        public void setOpinionHistories(List<VideoFeedback> opinionHistories) {
            this.feedbacks = opinionHistories;
        }

        @Override
        public void onBindViewHolder(@NonNull RecordFeedbackHolder holder, int position) {

            VideoFeedback video = this.feedbacks.get(position);


            holder.titleView.setText(video.type_name);
            holder.contentView.setText(video.gbook_content);
            // gbook_time is multiplied by 1000L to turn a seconds value into milliseconds, so
            // 1600000000 becomes 1600000000000.
            holder.timeView.setText("反馈时间：" + DateTimeFormatUtils.getTime(video.gbook_time * 1000L));

            // Status 0 is shown as pending in black and 1 as handled in green; any other value
            // leaves the status view's text and colour as they were.
            switch (video.status) {
                case 0:
                    holder.statusView.setText("待处理");
                    holder.statusView.setTextColor(Color.BLACK);
                    break;
                case 1:
                    holder.statusView.setText("已处理");
                    holder.statusView.setTextColor(Color.parseColor("#67c23a"));
                    break;
            }


        }

        @NonNull
        @Override
        public RecordFeedbackHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RecordFeedbackHolder(LayoutInflater.from(RecordVideoFeedbackActivity.this).inflate(R.layout.record_feedback_item, viewGroup, false));
        }


        public class RecordFeedbackHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView statusView;


            public RecordFeedbackHolder(@NonNull View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(R.id.feedback_title);
                this.contentView = itemView.findViewById(R.id.feedback_content);
                this.timeView = itemView.findViewById(R.id.feedback_time);
                this.statusView = itemView.findViewById(R.id.feedback_status);

                // Passes the record's id and the texts already shown in the row to the detail
                // screen, which displays them as its header.
                itemView.findViewById(R.id.item).setOnClickListener(v -> {
                    Intent intent = new Intent(RecordVideoFeedbackActivity.this, VideoFeedbackDetailsActivity.class);
                    // The holder's list position is shifted down by one to index feedbacks, so
                    // position 1 maps to the first record.
                    intent.putExtra("id", feedbacks.get(getPosition() - 1).gbook_id);
                    intent.putExtra("title", titleView.getText().toString());
                    intent.putExtra("content", contentView.getText().toString());
                    intent.putExtra("time", timeView.getText().toString());
                    intent.putExtra("status", statusView.getText().toString());
                    startActivity(intent);
                });

            }
        }


    }

}
