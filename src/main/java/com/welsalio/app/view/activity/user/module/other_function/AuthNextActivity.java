/*
 * Lists every stored skip-video record in a one-column list, showing each entry's video name,
 * before time and after time. The records are read once from the SkipSQLOperationUtils store when
 * the screen is created, and the adapter reads that same list; nothing reloads it later. When the
 * store holds no records, an empty-state popup is shown.
 */
package com.welsalio.app.view.activity.user.module.other_function;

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
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.welsalio.sql.SkipSQLOperationUtils;
import com.welsalio.sql.entry.SkipVideo;
import com.xiafantv.app.R;

import java.util.List;

/**
 * 本机认证下一个页面
 */
public class AuthNextActivity extends BaseApplication {

    private RecyclerView tableView;
    private TableAdapter tableAdapter;
    /**
     * Filled by setupTable and read by the adapter by position.
     */
    private List<SkipVideo> records;
    /**
     * Must exist before setupTable runs, since an empty result shows it; onCreate creates it
     * first.
     */
    private EmptyPopupView loadingPopup;

    /**
     * 设置表格
     */
    private void setupTable() {
        tableView = findViewById(R.id.table_content);
        //设置管理器
        tableView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        records = SkipSQLOperationUtils.getInstance(this).getAll();
        tableAdapter = new TableAdapter();
        tableView.setAdapter(tableAdapter);
        // With zero records the list stays empty and the popup is shown; any other count just
        // fills the list.
        if (records.size() == 0) {
            loadingPopup.show();
        }
    }

    /**
     * 表格适配器
     */
    public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ItemViewHolder> {

        @Override
        public int getItemCount() {
            // A missing list counts as zero rows, so the adapter reports nothing before records is
            // assigned.
            return records == null ? 0 : records.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            SkipVideo record = records.get(position);
            holder.videoName.setText(record.videoName);
            holder.beforeTime.setText(record.beforeTime);
            holder.afterTime.setText(record.afterTime);
        }

        /**
         * 表格视图项持有者
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView videoName;
            TextView beforeTime;
            TextView afterTime;

            /**
             * 构造器
             *
             * @param itemView 父视图容器
             */
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                videoName = itemView.findViewById(R.id.video_name);
                beforeTime = itemView.findViewById(R.id.before_time);
                afterTime = itemView.findViewById(R.id.after_time);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            return new ItemViewHolder(LayoutInflater.from(AuthNextActivity.this).inflate(R.layout.auth_next_table_item, parent, false));
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_next_layout);
        loadingPopup = new EmptyPopupView(this);
        setupTable();
    }

}
