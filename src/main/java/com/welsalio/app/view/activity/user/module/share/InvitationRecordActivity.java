/*
 * Lists the users invited by this account. onCreate wires the exit button and the empty-state
 * popup, then init sets a linear layout manager and requests the invitation records. The callback
 * shows the popup for an empty list; otherwise it hides the popup and installs an
 * InvitationAdapter. Errors show a toast and close the screen, and an invalid login is passed on
 * with this activity as context and exit set to true. Each row shows the invitee's phone, id and
 * registration time.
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
import com.welsalio.app.api.pojo.user.InvitationRecord;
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

public class InvitationRecordActivity  extends BaseApplication {
    private RecyclerView recyclerView;
    private InvitationAdapter adapter;
    private EmptyPopupView emptyView;
    private  void onBackClick(View view){

        finish();
    }
    private void loadRecords() {
        UserNetWorkService userApi = UserApi.generate();
        Call<Result<List<InvitationRecord>>> call = userApi.invitationRecord();
        MyCallback<List<InvitationRecord>> callback = new MyCallback<List<InvitationRecord>>() {
            @Override
            public void error(String tips) {
                Toasty.error(InvitationRecordActivity.this,tips).show();
                finish();
            }

            @Override
            public void loginInvalid(String tips, Context activity, boolean exit) {
                super.loginInvalid(tips,InvitationRecordActivity.this,true);
            }

            @Override
            public  void success(List<InvitationRecord> data) {
                // Null data leaves the screen untouched, with no rows and no empty popup.
                if(data == null){
                    return;
                }
                if(data.size() == 0){
                    emptyView.show();
                    // Returning early means no adapter is installed for an empty list.
                    return;
                }

                emptyView.dismiss();
                adapter = new InvitationAdapter(data);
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
        setContentView(R.layout.invitation_record_layout);
         findViewById(R.id.exit).setOnClickListener(this::onBackClick);

        // Must exist before init, since the load callback uses it.
        this.emptyView = new EmptyPopupView(this);
        this.emptyView .setText("该账号未有邀请记录");

        init();
    }


    public  class  InvitationAdapter extends RecyclerView.Adapter<InvitationAdapter.InvitationViewHolder>{
        private  List<InvitationRecord>  records;

        public  InvitationAdapter(List<InvitationRecord> data){
            this.records = data;
        }
        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return records == null ? 0 : records.size();
        }


        @Override
        public void onBindViewHolder(@NonNull InvitationAdapter.InvitationViewHolder invitationViewHolder, int i) {
            InvitationRecord obj2 = this.records.get(i);
            // user_phone is set as given. The numeric user_id is joined with an empty string so
            // that setText does not treat it as a resource id.
            invitationViewHolder.phoneView.setText(obj2.user_phone);
            invitationViewHolder.numberView.setText(""+obj2.user_id);
            // The registration time is multiplied by 1000L as a long, so values above 2,147,483
            // cannot overflow an int. For example, 1,700,000,000 becomes 1,700,000,000,000 before
            // formatting.
            invitationViewHolder.timeView.setText(TimeUtils.getTimeSecond(obj2.user_reg_time * 1000L));

        }

        @androidx.annotation.NonNull
        @Override
        public InvitationAdapter.InvitationViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
            // Inflated with the parent for its layout params but left for RecyclerView to attach.
            return new InvitationViewHolder(LayoutInflater.from(InvitationRecordActivity.this).inflate(R.layout.invitation_record_table_item, viewGroup, false));
        }

        public  class InvitationViewHolder extends RecyclerView.ViewHolder {
            TextView phoneView;
            TextView timeView;
            TextView numberView;
            public  InvitationViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                this.phoneView = itemView.findViewById(R.id.phone);
                // Id taken from butterknife's R class, as in the other record screens.
                this.timeView = itemView.findViewById(butterknife.R.id.time);
                this.numberView = itemView.findViewById(R.id.number);
            }
        }
    }

}
