/*
 * Lists the user's past feedback reports page by page, loading the next page from
 * api.getOpinionHistory when the list scrolls to its end and each time the screen resumes. page
 * holds the next page number to request, and start holds the count of rows already appended. page
 * changes in requestData's call and error callback, and start changes in its success callback.
 * Together they decide where new rows are inserted and when the empty view or the end-of-list
 * footer is shown. Tapping a row opens FeedbackDetailsActivity with that report's id and the texts
 * shown in the row.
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
import com.welsalio.app.api.pojo.video.OpinionHistory;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.global.utils.DeviceDataUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class RecordFeedbackActivity extends BaseApplication{
    private NetWorkService api;

    private XRecyclerView recyclerView;

    private RecordFeedbackAdapter adapter;

    private DataLoading loading;

    private NotData notData;

    private String deviceId;

    /**
     * Next page to fetch, starting at 1; requestData sends the current value and then advances it,
     * and an error steps it back so that the same page is retried.
     */
    int page = 1;

    /**
     * Number of rows already appended; it is the insert position for the next batch and tells an
     * empty history apart from the end of a non-empty one.
     */
    private int start = 0;

    private void initView(){
        findViewById(R.id.exit).setOnClickListener(view -> {
            finish();
        });

        recyclerView = findViewById(R.id.record_feedback_list);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new RecordFeedbackAdapter();
        // Starts with an empty list so that addOpinionHistories can append without a null check.
        adapter.setOpinionHistories(new ArrayList<>());
        recyclerView.setAdapter(adapter);

        recyclerView.setFootViewText("数据加载中...","已经到底线了！");
        //修改样式
        recyclerView.getDefaultFootView().setProgressStyle(12);

        // All item animations are set to zero duration, so appended pages appear at once.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        //0动画
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);

        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemViewCacheSize(10);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Allows up to 100 recycled holders for view type 0, which is the type this adapter
        // returns because it does not override getItemViewType.
        pool.setMaxRecycledViews(0, 100);
        recyclerView.setRecycledViewPool(pool);

        // Only load-more paging is active; onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }

    private void requestData(){
        loading.show();
        // Sends the current page number and advances it at once, so a second call made before the
        // reply asks for the following page.
        api.getOpinionHistory(page++)
                .enqueue(new MyCallback<List<OpinionHistory>>(){
                    @Override
                    public void error(String message) {
                        loading.dismiss();
                        // Undoes the advance so that the next load asks for the same page;
                        // loadMoreComplete ends the footer's loading state.
                        page--;
                        recyclerView.loadMoreComplete();
                        Toasty.error(RecordFeedbackActivity.this,message).show();
                    }

                    @Override
                    public void success(List<OpinionHistory> data) {
                        loading.dismiss();
                        // A non-empty page is appended. An empty or null reply shows the empty
                        // view when nothing has loaded yet (start 0); otherwise it marks the list
                        // as finished and hides the empty view.
                        if(data != null && data.size() != 0){
                            recyclerView.setNoMore(false);
                            adapter.addOpinionHistories(data);
                            // Rows are inserted after those already shown: with 10 rows present
                            // and 8 returned, positions 10 to 17 are notified and start becomes
                            // 18.
                            adapter.notifyItemRangeInserted(start,data.size());
                            start += data.size();
                        }else{
                            //数据为空
                            if(start==0){
                                //没有反馈数据
                                notData.show();
                            }else {
                                //加载完成
                                recyclerView.setNoMore(true);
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
        api = NetWorkApi.generate();
        loading = new DataLoading(this);
        notData = new NotData(this);
        notData.setText("没有反馈记录哦！");
        deviceId = DeviceDataUtils.getDeviceId(this);
        TextView textView = findViewById(R.id.feedback_type);
        textView.setText("意见反馈历史");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, giving the first load; returning from a details
        // screen calls it again, which requests the next page number.
        requestData();
    }

    public class RecordFeedbackAdapter extends RecyclerView.Adapter<RecordFeedbackAdapter.RecordFeedbackHolder>{

        private List<OpinionHistory> opinionHistories;

        /**
         * Appends in order to the list set by setOpinionHistories; the caller sends the matching
         * insert notification.
         */
        public void addOpinionHistories(List<OpinionHistory> data){
            for(int i=0;i<data.size();i++){
                opinionHistories.add(data.get(i));
            }
        }

        @Override
        public int getItemCount() {
            return opinionHistories == null ? 0 : opinionHistories.size();
        }

        public void setOpinionHistories(List<OpinionHistory> opinionHistories) {
            this.opinionHistories = opinionHistories;
        }

        @Override
        public void onBindViewHolder(@NonNull RecordFeedbackHolder holder, int position) {
            OpinionHistory opinion = opinionHistories.get(position);
            holder.feedbackTitle.setText(opinion.type_name);
            holder.feedbackContent.setText(opinion.content);
            // The long literal makes the multiplication use long arithmetic; a create_time of
            // 1,700,000,000 times 1000 would overflow an int.
            holder.feedbackTime.setText("反馈时间："+DateTimeFormatUtils.getTime(opinion.create_time*1000L));
            // Status 0 and status 1 each set both the label and its colour.
            switch (opinion.status){
                case 0:
                    //待处理
                    holder.feedbackStatus.setText("待处理");
                    holder.feedbackStatus.setTextColor(Color.BLACK);
                    break;
                case 1:
                    //已处理
                    holder.feedbackStatus.setText("已处理");
                    holder.feedbackStatus.setTextColor(Color.parseColor("#67c23a"));
                    break;
            }
        }

        @NonNull
        @Override
        public RecordFeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordFeedbackHolder(LayoutInflater.from(RecordFeedbackActivity.this).inflate(R.layout.record_feedback_item,parent,false));
        }

        public class RecordFeedbackHolder extends RecyclerView.ViewHolder{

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

                // The extras carry the row's id from the backing list plus the texts already
                // rendered in this holder, so the details screen gets the formatted time line and
                // the status label rather than raw fields.
                itemView.findViewById(R.id.item).setOnClickListener(view -> {
                    //弹出详情页面
                    Intent intent = new Intent(RecordFeedbackActivity.this,FeedbackDetailsActivity.class);
                    intent.putExtra("id",opinionHistories.get(getPosition()-1).id);
                    intent.putExtra("title",feedbackTitle.getText().toString());
                    intent.putExtra("content",feedbackContent.getText().toString());
                    intent.putExtra("time",feedbackTime.getText().toString());
                    intent.putExtra("status",feedbackStatus.getText().toString());
                    startActivity(intent);
                });

            }
        }
    }
}
