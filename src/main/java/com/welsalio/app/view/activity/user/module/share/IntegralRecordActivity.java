/*
 * Shows the account's points records as a list. onCreate wires the exit button and the empty-state
 * popup, then init attaches a linear layout manager and requests the records from the user API.
 * The asynchronous callback does one of three things: it fills the list through PointsAdapter,
 * shows the popup for an empty list, or on error shows a toast and closes the screen. Each row
 * shows the record number, type, time and points.
 */
package com.welsalio.app.view.activity.user.module.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.user.PointsRecord;
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.welsalio.app.utlis.user.TimeUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;

import com.welsalio.app.api.core.UserApi;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.pojo.Result;

import com.welsalio.app.api.interfaces.UserNetWorkService;

public class IntegralRecordActivity  extends BaseApplication {
    private RecyclerView recyclerView;
    private PointsAdapter adapter;
    private EmptyPopupView emptyView;

    private  void onBackClick(View view){
        finish();
    }
    private void loadRecords() {
        UserNetWorkService userApi = UserApi.generate();
        Call<Result<List<PointsRecord>>> call = userApi.pointsRecord();
        MyCallback<List<PointsRecord>> callback = new MyCallback<List<PointsRecord>>() {
            @Override
            public void error(String tips) {
                Toasty.error(IntegralRecordActivity.this,tips).show();
                finish();
            }

            @Override
            public void loginInvalid(String tips, Context activity, boolean exit) {
                super.loginInvalid(tips,IntegralRecordActivity.this,true);
            }

            @Override
            public  void success(List<PointsRecord> data) {
                // A null payload returns without touching the list or the empty popup.
                if(data == null){
                    return;
                }
               if(data.size() == 0){
                   emptyView.show();
               }else{
                   // A fresh adapter is built for each response rather than updating the previous
                   // one.
                   adapter = new PointsAdapter(data);
                   recyclerView.setAdapter(adapter);
                   emptyView.dismiss();
               }
            }
        };
        call.enqueue(callback);

    }
    private void init(){
        recyclerView = findViewById(R.id.table_content);
        // The layout manager goes on before loading because RecyclerView draws no rows without
        // one.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadRecords();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_record_layout);
         findViewById(R.id.exit).setOnClickListener(this::onBackClick);
        // Created before init because the response callback calls show or dismiss on it.
        this.emptyView = new EmptyPopupView(this);
        this.emptyView .setText("该账号未有收入记录");
        init();
    }


    public  class  PointsAdapter extends RecyclerView.Adapter<PointsAdapter.PointsViewHolder>{
        private  List<PointsRecord>  records;

        public  PointsAdapter(List<PointsRecord> data){
            this.records = data;
        }
        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }


        @Override
        public void onBindViewHolder(@NonNull PointsAdapter.PointsViewHolder pointsViewHolder, int i) {
            PointsRecord obj2 = this.records.get(i);
            // Concatenating with an empty string turns the number into text. A bare int passed to
            // setText would be read as a string resource id.
            pointsViewHolder.numberView.setText(""+obj2.plog_id);
            pointsViewHolder.contentView.setText(obj2.plog_type);
            // Multiplying by 1000 scales the stored value, so 1,700,000,000 becomes
            // 1,700,000,000,000. This fits only because the 1000L literal makes the arithmetic
            // long, since an int tops out at 2,147,483,647.
            pointsViewHolder.timeView.setText(TimeUtils.getTimeSecond(obj2.plog_time * 1000L));
            pointsViewHolder.pointsView.setText(""+obj2.plog_points);

        }

        @androidx.annotation.NonNull
        @Override
        public PointsAdapter.PointsViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
            // Inflated against the parent to get its layout params but not attached, because
            // RecyclerView attaches the view itself.
            return new PointsViewHolder(LayoutInflater.from(IntegralRecordActivity.this).inflate(R.layout.integral_record_table_item, viewGroup, false));
        }

        public  class PointsViewHolder extends RecyclerView.ViewHolder {
            TextView numberView;
            TextView contentView;
            TextView timeView;
            TextView pointsView;
            public  PointsViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                this.numberView = itemView.findViewById(R.id.number);
                this.contentView = itemView.findViewById(R.id.content);
                // The time view's id comes from the butterknife library's R class, not the app's.
                this.timeView = itemView.findViewById(butterknife.R.id.time);
                this.pointsView = itemView.findViewById(R.id.points);
            }
        }
    }
}
