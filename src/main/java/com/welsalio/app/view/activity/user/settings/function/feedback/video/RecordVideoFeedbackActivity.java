/*
 * Shows the video-feedback history as a list that grows one server page at a time. onCreate sets
 * up the API client, title, empty popup and loading dialog, then calls initRecyclerView. Both
 * onResume and the footer's load-more go through requestHistory. requestHistory uses pageIndex to
 * choose the page and loadedCount to place the new rows in the adapter. A tap on a row starts
 * VideoFeedbackDetailsActivity with the row's gbook_id and its displayed texts.
 */
package com.welsalio.app.view.activity.user.settings.function.feedback.video;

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
import com.welsalio.app.api.pojo.video.VideoFeedback;
import com.welsalio.app.utlis.DeviceUtils;
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.user.TimeUtils;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

import com.welsalio.app.api.callback.MyCallback;
import es.dmoral.toasty.Toasty;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;

/**
 * Both fields below are shared by every requestHistory call and persist for the life of the
 * activity.
 */
public class RecordVideoFeedbackActivity extends BaseApplication {

    private NetWorkService apiService;
    private String deviceId;
    private XRecyclerView recordList;
    private VideoFeedbackAdapter adapter;
    /**
     * 页面索引
     */
    int pageIndex = 1;
    private EmptyPopupView emptyView;
    private LoadingDialog loadingDialog;

    /**
     * 初始化 RecyclerView
     */
    private void initRecyclerView() {
        findViewById(R.id.exit).setOnClickListener(this::onExitClicked);
        recordList = findViewById(R.id.record_feedback_list);

        // 设置布局管理器
        recordList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 设置适配器
        adapter = new VideoFeedbackAdapter();
        // Supplies the backing list first; addOpinionHistories appends to it and needs it to be
        // non-null.
        adapter.setOpinionHistories(new ArrayList<>());
        recordList.setAdapter(adapter);
        // The loading text shows during a request; the end text shows after setNoMore(true).
        recordList.setFootViewText("数据加载中...", "已经到底线了！");
        recordList.getDefaultFootView().setProgressStyle(12);

        // 关闭条目动画
        RecyclerView.ItemAnimator itemAnimator = recordList.getItemAnimator();
        // Zero durations make appended rows appear at once; the later cast requires the animator
        // to be a SimpleItemAnimator.
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // Inserting rows then does not trigger a new measure of the list itself.
        recordList.setHasFixedSize(true);
        recordList.setDrawingCacheEnabled(true);
        recordList.setItemViewCacheSize(10);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // The adapter returns no custom view types, so all its rows share type 0, and up to 100
        // spare holders of that type are kept.
        recycledViewPool.setMaxRecycledViews(0, 100);
        recordList.setRecycledViewPool(recycledViewPool);

        // Pull-to-refresh is disabled, so onRefresh is never needed and only footer load-more
        // fetches further pages.
        recordList.setPullRefreshEnabled(false);
        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestHistory();
            }
        });
    }

    private void onExitClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Count of rows already added; it serves as the start position for notifyItemRangeInserted and
     * must track the adapter's list size.
     */
    private int loadedCount = 0;

    /**
     * 请求反馈历史
     */
    private void requestHistory() {
        // Each call shows the dialog; error and success both dismiss it.
        loadingDialog.show();
        // Sends the current page, then advances it. A first call sends 1 and leaves pageIndex at
        // 2.
        apiService.getVideoFeedbackHistory(pageIndex++).enqueue(new MyCallback<List<VideoFeedback>>() {
            @Override
            public void error(String msg) {
                loadingDialog.dismiss();
                // Steps the page back so the next attempt repeats it; after a failed page 2,
                // pageIndex returns to 2. loadMoreComplete reopens the footer for another try.
                pageIndex--;
                recordList.loadMoreComplete();
                Toasty.error(RecordVideoFeedbackActivity.this, msg).show();
            }

            @Override
            public void success(List<VideoFeedback> data) {
                loadingDialog.dismiss();
                // With nothing loaded yet, an empty or null page shows the empty popup. After
                // earlier pages, it marks the end of the list instead.
                if (data == null || data.size() == 0) {
                    if (loadedCount == 0)
                        emptyView.show();
                    else {
                        recordList.setNoMore(true);
                        emptyView.dismiss();
                    }
                    return;
                }
                recordList.setNoMore(false);
                adapter.addOpinionHistories(data);
                // Example: 20 rows loaded plus 4 new ones announces positions 20 to 23 and moves
                // loadedCount to 24.
                adapter.notifyItemRangeInserted(loadedCount, data.size());
                loadedCount += data.size();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_feedback_layout);
        // initRecyclerView later sets onExitClicked on this same view, which replaces this
        // listener; both only finish the activity.
        findViewById(R.id.exit).setOnClickListener(this::onCloseClicked);
        apiService = NetWorkApi.generate();
        deviceId = DeviceUtils.getDeviceId(this);
        ((TextView) findViewById(R.id.feedback_type)).setText("视频反馈历史");
        emptyView = new EmptyPopupView(this);
        emptyView.setText("没有反馈记录哦！");
        loadingDialog = new LoadingDialog(this);
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate. Each run appends the next page,
        // since neither counter is reset.
        requestHistory();
    }

    public class VideoFeedbackAdapter extends RecyclerView.Adapter<VideoFeedbackAdapter.VideoFeedbackViewHolder> {

        private List<VideoFeedback> histories;

        @NonNull
        @Override
        public VideoFeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoFeedbackViewHolder(LayoutInflater.from(RecordVideoFeedbackActivity.this).inflate(R.layout.record_feedback_item, parent, false));
        }

        /**
         * Copies each item in order onto the end of the list set by setOpinionHistories; notifying
         * the change is left to the caller.
         */
        public void addOpinionHistories(List<VideoFeedback> histories) {
            for (int i = 0; i < histories.size(); i++) {
                this.histories.add(histories.get(i));
            }
        }


        @Override
        public int getItemCount() {
            // Returns zero if no list has been set yet.
            return histories == null ? 0 : histories.size();
        }

        public void setOpinionHistories(List<VideoFeedback> histories) {
            this.histories = histories;
        }


        public class VideoFeedbackViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView statusView;

            public VideoFeedbackViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.feedback_title);
                contentView = itemView.findViewById(R.id.feedback_content);
                timeView = itemView.findViewById(R.id.feedback_time);
                statusView = itemView.findViewById(R.id.feedback_status);

                itemView.findViewById(R.id.item).setOnClickListener(this::onItemClicked);
            }

            private void onItemClicked(View view) {
                Intent intent = new Intent(RecordVideoFeedbackActivity.this, VideoFeedbackDetailsActivity.class);
                // 位置包含列表头部，需减一
                intent.putExtra("id", histories.get(getPosition() - 1).gbook_id);
                // Passes the texts as displayed, so time carries the prefix and status the label.
                intent.putExtra("title", titleView.getText().toString());
                intent.putExtra("content", contentView.getText().toString());
                intent.putExtra("time", timeView.getText().toString());
                intent.putExtra("status", statusView.getText().toString());
                startActivity(intent);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull VideoFeedbackViewHolder holder, int position) {
            VideoFeedback history = histories.get(position);
            holder.titleView.setText(history.type_name);
            holder.contentView.setText(history.gbook_content);
            // The long literal keeps the 1000 times product from being computed in int arithmetic.
            holder.timeView.setText("反馈时间：" + TimeUtils.getTime(history.gbook_time * 1000L));
            // Only 0 and 1 change the status view. Other values keep whatever text and colour it
            // already had, such as a recycled holder's previous row.
            switch (history.status) {
                case 0:
                    //0 未处理
                    holder.statusView.setText("待处理");
                    //黑色
                    holder.statusView.setTextColor(Color.BLACK);
                    break;
                case 1:
                    //1 已处理
                    holder.statusView.setText("已处理");
                    //绿色
                    holder.statusView.setTextColor(Color.parseColor("#67c23a"));
                    break;
            }
        }
    }
}
