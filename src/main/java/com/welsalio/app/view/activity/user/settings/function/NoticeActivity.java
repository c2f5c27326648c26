/*
 * Shows a list of notices fetched from the server, with pinned ones first, and opens a detail
 * screen when a notice is tapped. onCreate inflates the layout, prepares an empty-state popup and
 * calls init, which starts an asynchronous request. The request's callback either shows the popup
 * or reorders the notices and hands them to NoticeAdapter. NoticeAdapter binds each notice into a
 * row. When a row is tapped, it passes that Notice as a Serializable extra under the key "notice"
 * to NoticeItemActivity, which reads it back under the same key.
 */
package com.welsalio.app.view.activity.user.settings.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.xiafantv.app.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;

public class NoticeActivity extends BaseApplication {
    private RecyclerView recyclerView;
    /**
     * Popup shown when the request fails or returns no notices; its text is set once in onCreate.
     */
    private EmptyPopupView emptyTip;
    private NoticeAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);
        emptyTip = new EmptyPopupView(this);
        emptyTip.setText("当前并没有公告");
        init();
    }


    private void init() {
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);


        recyclerView = findViewById(R.id.notice_content);
        // A staggered grid with a single span lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // The request runs asynchronously, so the list stays empty until a callback runs.
        // recyclerView is assigned before this call because the success callback uses it.
        NetWorkApi.generate().getNotice().enqueue(new MyCallback<List<Notice>>() {
            @Override
            public void error(String msg) {
                emptyTip.show();
            }

            @Override
            public void success(List<Notice> data) {
                // On null or empty data the popup is shown and execution falls through to the
                // adapter creation below. There a null list gives zero rows through getItemCount.
                if (data == null || data.size() == 0) {
                    emptyTip.show();
                } else {
                    emptyTip.dismiss();
                    // Pinned notices first, then the rest
                    List<Notice> list = new ArrayList<>(data.size());
                    // Two passes keep the server order within each group: notices A, B, C, D with
                    // top 0, 1, 0, 1 come out as B, D, A, C. A notice whose top is neither 1 nor 0
                    // is not added in either pass.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).top == 1) {
                            list.add(data.get(i));
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).top == 0) {
                            list.add(data.get(i));
                        }
                    }
                    adapter = new NoticeAdapter(list);
                    recyclerView.setAdapter(adapter);
                    // Reassigning data makes the adapter built below use the reordered list as
                    // well.
                    data = list;
                }
                adapter = new NoticeAdapter(data);
                recyclerView.setAdapter(adapter);
            }
        });

    }

    private void onExitClick(View view) {
        finish();
    }

    public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
        private List<Notice> notices;

        /**
         * Shared by all rows of this adapter; it formats a time as year-month-day and 24-hour time
         * to the minute.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public NoticeAdapter(List<Notice> data) {

            notices = data;
        }

        @Override
        public int getItemCount() {
            // A null list, as passed when the response had no data, counts as zero rows.
            return notices == null ? 0 : notices.size();
        }

        @Override
        public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
            Notice notice = notices.get(position);
            // Rows are recycled, so the label must be reset to GONE for unpinned notices.
            // Otherwise it would stay visible from a pinned notice bound earlier to the same row.
            if (notice.top == 1) {
                holder.titleLabel.setVisibility(View.VISIBLE);
            } else {
                holder.titleLabel.setVisibility(View.GONE);
            }
            holder.titleView.setText(notice.title);
            holder.contentView.setText(notice.content);
            // update_time is scaled from seconds to the milliseconds the formatter expects. The
            // long literal keeps the product in long arithmetic, so 90 becomes 90000 ms and large
            // values cannot overflow int.
            holder.timeView.setText(dateFormat.format(notice.update_time * 1000L));

        }

        @NonNull
        @Override
        public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating against the parent with attachToRoot false applies the item's layout
            // parameters and leaves attaching the view to the RecyclerView.
            return new NoticeViewHolder(LayoutInflater.from(NoticeActivity.this).inflate(R.layout.notice_item_layout, parent, false));
        }

        public class NoticeViewHolder extends RecyclerView.ViewHolder {
            TextView titleLabel;
            TextView titleView;
            TextView contentView;
            TextView timeView;

            public NoticeViewHolder(@NonNull View itemView) {
                super(itemView);
                // The listener sits on the inner view with id item. The position is looked up only
                // at click time, so a recycled holder opens the notice it currently shows.
                itemView.findViewById(R.id.item).setOnClickListener(this::onItemClick);
                titleLabel = itemView.findViewById(R.id.title_label);
                titleView = itemView.findViewById(R.id.notice_title);
                contentView = itemView.findViewById(R.id.notice_content);
                timeView = itemView.findViewById(R.id.notice_release_time);
            }

            private void onItemClick(View view) {
                Intent intent = new Intent(NoticeActivity.this, NoticeItemActivity.class);
                // The cast requires Notice to be Serializable at runtime; NoticeItemActivity reads
                // the value with getSerializableExtra under the same key.
                intent.putExtra("notice", (Serializable) notices.get(getPosition()));
                NoticeActivity.this.startActivity(intent);
            }
        }
    }
}
