/*
 * Shows the user's past feedback entries page by page and opens FeedbackDetailsActivity for a
 * tapped entry. requestData fetches the current page and advances the counter, the adapter appends
 * each non-empty page to its list, and loadedCount tracks where the next insertion starts. Loading
 * is driven only by onResume and the list's load-more callback, since pull-to-refresh is off. An
 * empty first result shows the NotData placeholder, and an empty later one marks the list as
 * having no more pages.
 */
package com.welsalio.app.view.user.settings.function.feedback.opinion;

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
import com.welsalio.app.api.pojo.video.OpinionHistory;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈历史
 */
public class RecordFeedbackActivity extends BaseApplication {
    private XRecyclerView historyList;
    private RecordFeedbackAdapter historyAdapter;
    private String deviceId;
    private NetWorkService service;
    private DataLoading loading;
    private NotData notData;
    /**
     * Next page to request, starting at 1. requestData sends the current value and increments it,
     * and an error steps it back.
     */
    int page = 1;
    /**
     * Count of rows already inserted, used as the start index for notifyItemRangeInserted.
     */
    private int loadedCount = 0;

    private void initView() {
        findViewById(R.id.exit).setOnClickListener((view) -> {finish();});
        historyList = (XRecyclerView) findViewById(R.id.record_feedback_list);
        // One column, vertical (orientation 1).
        historyList.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        historyAdapter = new RecordFeedbackAdapter();
        historyAdapter.setOpinionHistories(new ArrayList<>());
        historyList.setAdapter(historyAdapter);
        historyList.setFootViewText("数据加载中...", "已经到底线了！");
        historyList.getDefaultFootView().setProgressStyle(12);
        RecyclerView.ItemAnimator itemAnimator = historyList.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        historyList.setHasFixedSize(true);
        historyList.setDrawingCacheEnabled(true);
        historyList.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 100 recycled holders for view type 0, the only type this adapter uses.
        recycledViewPool.setMaxRecycledViews(0,100);
        historyList.setRecycledViewPool(recycledViewPool);
        // With refresh off, onRefresh stays empty and only load-more triggers requestData.
        historyList.setPullRefreshEnabled(false);
        historyList.setLoadingListener(new XRecyclerView.LoadingListener() {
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
     * Fetches the next page. For example, page 1 is sent and page becomes 2; if that request
     * fails, page goes back to 1, so the next load-more asks for page 1 again.
     */
    private void requestData(){
        loading.show();
        service.getOpinionHistory(page++).enqueue(new MyCallback<List<OpinionHistory>>() {
            @Override
            public void error(String s) {
                loading.dismiss();
                page--;
                historyList.loadMoreComplete();
                Toasty.error(RecordFeedbackActivity.this,s).show();
            }

            @Override
            public void success(List<OpinionHistory> data) {
                loading.dismiss();
                if(data!=null&&data.size()!=0){
                    historyList.setNoMore(false);
                    historyAdapter.addOpinionHistories(data);
                    // For example, a first page of 10 rows is inserted at 0–9 and loadedCount
                    // becomes 10; a next page of 5 is inserted at 10–14.
                    historyAdapter.notifyItemRangeInserted(loadedCount,data.size());
                    loadedCount += data.size();
                }else{
                    // Null or empty data with nothing loaded yet means there are no records at
                    // all; after at least one page it means the end has been reached.
                    if(loadedCount==0){
                        notData.show();
                    }else{
                        historyList.setNoMore(true);
                        notData.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_feedback_layout);
        service = NetWorkApi.generate();
        loading = new DataLoading(this);
        notData = new NotData(this);
        notData.setText("没有反馈记录哦！");
        deviceId = DeviceDataUtils.getDeviceId(this);
        ((TextView) findViewById(R.id.feedback_type)).setText("意见反馈历史");
        initView();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to this screen. page is not reset, so each
        // resume requests the page after the last one fetched.
        super.onResume();
        requestData();
    }

    /**
     * Holds its rows in the list passed to setOpinionHistories. addOpinionHistories appends into
     * that same list, so the list must be set first, as initView does.
     */
    public class RecordFeedbackAdapter extends RecyclerView.Adapter<RecordFeedbackAdapter.RecordFeedbackHolder> {
        private List<OpinionHistory> histories;

        public void addOpinionHistories(List<OpinionHistory> histories){
            for (int i = 0; i <histories.size() ; i++) {
                this.histories.add(histories.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return histories==null?0:histories.size();
        }

        public void setOpinionHistories(List<OpinionHistory> histories) {
            this.histories = histories;
        }

        @Override
        public void onBindViewHolder(@NonNull RecordFeedbackHolder holder, int position) {
            OpinionHistory opinionHistory = histories.get(position);
            holder.titleView.setText(opinionHistory.type_name);
            holder.contentView.setText(opinionHistory.content);
            // create_time is in seconds, converted to milliseconds and shown after the 反馈时间
            // prefix.
            holder.timeView.setText("反馈时间："+ DateTimeFormatUtils.getTime(opinionHistory.create_time*1000L));
            // Status 0 shows pending text in black and 1 shows handled text in green; any other
            // value leaves the text and color the recycled holder already had.
            switch (opinionHistory.status) {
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
        public RecordFeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordFeedbackHolder(LayoutInflater.from(RecordFeedbackActivity.this).inflate(R.layout.record_feedback_item, parent, false));
        }

        public class RecordFeedbackHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView contentView;
            TextView timeView;
            TextView statusView;

            public RecordFeedbackHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.feedback_title);
                contentView = itemView.findViewById(R.id.feedback_content);
                timeView = itemView.findViewById(R.id.feedback_time);
                statusView = itemView.findViewById(R.id.feedback_status);
                // Passes this row's id and its displayed texts as the extras
                // FeedbackDetailsActivity reads in onCreate; the time extra keeps the 反馈时间 prefix.
                itemView.findViewById(R.id.item).setOnClickListener((view)->{
                    Intent intent = new Intent(RecordFeedbackActivity.this,FeedbackDetailsActivity.class);
                    // the list has a header row, so adapter positions start at 1
                    intent.putExtra("id",histories.get(getPosition()-1).id);
                    intent.putExtra("title",titleView.getText().toString());
                    intent.putExtra("content",contentView.getText().toString());
                    intent.putExtra("time",timeView.getText().toString());
                    intent.putExtra("status",statusView.getText().toString());
                    startActivity(intent);
                });
            }
        }
    }
}
