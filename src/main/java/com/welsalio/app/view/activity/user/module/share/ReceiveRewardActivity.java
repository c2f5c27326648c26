/*
 * Shows this account's cash reward claim records, each with a number, amount, time and
 * colour-coded review status. onCreate wires the exit button and the empty-state popup before init
 * attaches a linear layout manager and requests the records. The callback installs a CashAdapter
 * for a non-empty list and shows the popup for an empty one. On error it shows a toast and
 * finishes, and a login failure is forwarded with this activity as context and the caller's exit
 * flag.
 */
package com.welsalio.app.view.activity.user.module.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.welsalio.app.api.pojo.user.CashRecord;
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

public class ReceiveRewardActivity  extends BaseApplication {
    private RecyclerView recyclerView;
    private CashAdapter adapter;
    private EmptyPopupView emptyView;
    private  void onBackClick(View view){
        finish();
    }
private boolean
        isLoaded = false;
    private void loadRecords() {
        SharedPreferences preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        String token = preferences.getString("user_token", "");
        UserNetWorkService userApi = UserApi.generate();
        Call<Result<List<CashRecord>>> call = userApi.cashRecord();
        MyCallback<List<CashRecord>> callback = new MyCallback<List<CashRecord>>() {
            @Override
            public void error(String tips) {
                Toasty.error(ReceiveRewardActivity.this,tips).show();
                finish();
            }

            @Override
            public void loginInvalid(String tips, Context activity, boolean exit) {
                // Unlike the points and invitation screens, exit is passed through unchanged
                // rather than forced to true.
                super.loginInvalid(tips, ReceiveRewardActivity.this, exit);
            }

            @Override
            public void success(List<CashRecord> data) {
                // Null data returns with neither rows nor the empty popup.
                if(data == null){
                    return;
                }

                // An empty list shows the popup and stops before any adapter is built.
                if(data.size() == 0){
                    emptyView.show();
                    return;
                }

                emptyView.dismiss();
                adapter = new CashAdapter(data);

                recyclerView.setAdapter(adapter);
            }

        };
        call.enqueue(callback);
    }
    private void init(){

        recyclerView = findViewById(R.id.table_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadRecords();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_reward_layout);
         findViewById(R.id.exit).setOnClickListener(this::onBackClick);
        // Created ahead of init because the asynchronous callback shows or dismisses it.
        this.emptyView = new EmptyPopupView(this);
        this.emptyView .setText("该账号未有领取记录");
        init();
    }


    public  class  CashAdapter extends RecyclerView.Adapter<CashAdapter.CashViewHolder>{
        private  List<CashRecord>  records;

        public  CashAdapter(List<CashRecord> data){
            this.records = data;
        }
        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return records == null ? 0 : records.size();
        }


        @Override
        public void onBindViewHolder(@NonNull CashAdapter.CashViewHolder cashViewHolder, int i) {
            CashRecord obj2 = this.records.get(i);
            // Joining with an empty string turns the numeric fields into text, so setText never
            // receives an int, which it would read as a resource id.
            cashViewHolder.numberView.setText(""+obj2.cash_id);
            cashViewHolder.amountView.setText(""+obj2.cash_money);
            // cash_time times 1000L is computed as a long. For example, 1,700,000,000 gives
            // 1,700,000,000,000, which would not fit in an int.
            cashViewHolder.timeView.setText(TimeUtils.getTimeSecond( obj2.cash_time * 1000L));
            // Status 1 shows as issued in green, 0 as pending review in yellow and -1 as rejected
            // in red. Any other value matches no case, so the view keeps whatever text and colour
            // it already had.
            switch(obj2.cash_status){
                case 1:
                    cashViewHolder.statusView.setText("已发放");
                            cashViewHolder.statusView.setTextColor(Color.parseColor("#00ff00"));
                    break;
                case 0:
                    cashViewHolder.statusView.setText("待审核");
                    cashViewHolder.statusView.setTextColor(Color.parseColor("#ffff00"));
                    break;
                case -1:
                    cashViewHolder.statusView.setText("拒绝");
                    cashViewHolder.statusView.setTextColor(Color.RED);
                    break;
            }

        }

        @androidx.annotation.NonNull
        @Override
        public CashAdapter.CashViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
            // Inflated with the parent for its layout params but not attached, because
            // RecyclerView attaches it.
            return new CashViewHolder(LayoutInflater.from(ReceiveRewardActivity.this).inflate(R.layout.receive_reward_table_item, viewGroup, false));
        }

        public  class CashViewHolder extends RecyclerView.ViewHolder {
            TextView numberView;
            TextView amountView;
            TextView timeView;
            TextView statusView;
            public  CashViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                this.numberView = itemView.findViewById(R.id.number);
                // The amount goes into the view whose id is content.
                this.amountView = itemView.findViewById(R.id.content);
                // Id taken from butterknife's R class.
                this.timeView = itemView.findViewById(butterknife.R.id.time);
                this.statusView = itemView.findViewById(R.id.status);
            }
        }
    }
    @Override
    protected  void  onResume(){

        super.onResume();
    }

}
