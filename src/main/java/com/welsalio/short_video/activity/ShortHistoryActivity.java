/*
 * Lists short-video watch history from HistorySQLOperationUtils and lets the user open an entry or
 * select entries for deletion. The activity's isEdit flag and the adapter's removeSet of row
 * positions are shared state. openEdit and closeEdit flip the flag and rebind all rows, and
 * bindView shows checkboxes and toggles set membership in edit mode. The delete button turns the
 * selected positions into video ids. outerSetSelectAll keeps the select-all button's label and
 * action in step with the selection, and after a delete, updateHistoryData reloads the list into a
 * fresh adapter.
 */
package com.welsalio.short_video.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.short_video.BaseApplicationActivity;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 短视频历史记录界面 */
public class ShortHistoryActivity extends BaseApplicationActivity {
    private RecyclerView listView;
    private List<HistoryVideo> historyList;
    private Adapter adapter;
    /**
     * True while rows show checkboxes. The adapter reads it at bind time, so a change takes effect
     * only after notifyDataSetChanged.
     */
    private boolean isEdit = false;
    private TextView functionButton;
    private LinearLayout functionLayout;
    private TextView selectAllButton;

    private void closeEdit() {
        isEdit = false;
        functionButton.setText("编辑");
        functionLayout.setVisibility(View.GONE);
        // Clearing removeSet before rebinding means the next edit session starts with nothing
        // selected.
        adapter.removeSet.clear();
        outerSetSelectAll(false);
        adapter.notifyDataSetChanged();
    }

    private void openEdit() {
        isEdit = true;
        functionButton.setText("取消");
        selectAllButton.setText("全选");
        functionLayout.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the label and swaps the click action so the next tap does the opposite. True shows
     * "取消全选" with a tap that deselects everything; false shows "全选" with a tap that selects every
     * row.
     */
    private void outerSetSelectAll(boolean isChecked) {
        if (isChecked) {
            selectAllButton.setText("取消全选");
            selectAllButton.setOnClickListener(
                    view -> {
                        adapter.setSelectAll(false);
                        outerSetSelectAll(false);
                    });
        } else {
            selectAllButton.setText("全选");
            selectAllButton.setOnClickListener(
                    view -> {
                        adapter.setSelectAll(true);
                        outerSetSelectAll(true);
                    });
        }
    }

    /**
     * Replaces the adapter on each call, which also drops the old removeSet. It uses listView, so
     * initView must have run first.
     */
    private void updateHistoryData() {
        historyList = HistorySQLOperationUtils.getInstance(this).getHistoryList();
        adapter = new Adapter(this, historyList);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        updateHistoryData();
    }

    @Override
    public void initView() {
        listView = findViewById(R.id.list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.exit).setOnClickListener((view) -> finish());
        functionButton = findViewById(R.id.function_button);
        functionButton.setOnClickListener(
                (view) -> {
                    if (isEdit) {
                        closeEdit();
                    } else {
                        openEdit();
                    }
                });
        functionLayout = findViewById(R.id.select_button_layout);
        selectAllButton = findViewById(R.id.select_all);
        findViewById(R.id.delete_select)
                .setOnClickListener(
                        (isChecked) -> {
                            if (!adapter.removeSet.isEmpty()) {
                                // Positions map to video ids: with removeSet {0, 2}, titleCollect
                                // gets the ids of rows 0 and 2 as strings, in the set's iteration
                                // order.
                                String[] titleCollect = new String[adapter.removeSet.size()];
                                int i = 0;
                                for (Iterator<Integer> iterator = adapter.removeSet.iterator();
                                        iterator.hasNext();
                                        i++) {
                                    Integer position = iterator.next();
                                    titleCollect[i] =
                                            String.valueOf(historyList.get(position).videoId);
                                }
                                HistorySQLOperationUtils.getInstance(this)
                                        .deleteHistory(titleCollect);
                                // isEdit stays true after deleting, so the reloaded rows still
                                // show checkboxes, with none selected.
                                outerSetSelectAll(false);
                                updateHistoryData();
                            } else {
                                Toasty.error(this, "当前没有选中需要删除的记录").show();
                            }
                        });
        outerSetSelectAll(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_history_activity;
    }

    private class Adapter extends BaseAdapter<HistoryVideo> {
        /**
         * Holds list positions rather than ids, so it is valid only for the list it was built
         * against; updateHistoryData discards it along with the adapter.
         */
        private Set<Integer> removeSet = new HashSet<>();
        private boolean isSelectAll;

        public Adapter(Context mContext, List<HistoryVideo> mList) {
            super(mContext, mList);
        }

        public void setSelectAll(boolean isSelectAll) {
            this.isSelectAll = isSelectAll;
            if (isSelectAll) {
                // Adds every index from 0 to size minus one; with three rows, removeSet becomes
                // {0, 1, 2}.
                for (int i = 0; i < getData().size(); i++) {
                    removeSet.add(i);
                }
            } else {
                removeSet.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutId() {
            return R.layout.short_history_video_item;
        }

        @Override
        public void bindView(Holder holder, HistoryVideo data, int position) {
            holder.setNetImage(R.id.vod_pic, data.vodPic);
            holder.setText(R.id.vod_name, data.videoName);
            // position is stored zero-based, so a stored 0 displays as episode 1.
            holder.setText(R.id.vod_history_position, "观看至" + (data.position + 1) + "集");
            CheckBox selectButton = (CheckBox) holder.getView(R.id.select_button);
            if (isEdit) {
                if (removeSet.contains(position)) {
                    selectButton.setChecked(true);
                } else {
                    selectButton.setChecked(false);
                }
                selectButton.setVisibility(View.VISIBLE);
                holder.getView(R.id.item)
                        .setOnClickListener(
                                (view) -> {
                                    // position is boxed to Integer here, so Set.remove removes
                                    // that element value.
                                    if (removeSet.contains(position)) {
                                        removeSet.remove(position);
                                        selectButton.setChecked(false);
                                        // Deselecting any row means not every row is selected, so
                                        // the select-all button reverts to selecting all.
                                        outerSetSelectAll(false);
                                    } else {
                                        removeSet.add(position);
                                        selectButton.setChecked(true);
                                        // With three rows, selecting the third one brings the set
                                        // size to 3 and switches the button to deselect-all.
                                        if (removeSet.size() == getData().size()) {
                                            outerSetSelectAll(true);
                                        }
                                    }
                                });
            } else {
                selectButton.setVisibility(View.GONE);
                holder.getView(R.id.item)
                        .setOnClickListener(
                                (view) -> {
                                    Log.i("视频测试", data.toString());
                                    // belong 0 opens ShortVideoActivity with the video id as a
                                    // long "id" extra. Any other value wraps the record in
                                    // MyDjxDrama for SdkPlayerDetailsActivity, with request set to
                                    // true.
                                    if (data.belong == 0) {
                                        Intent intent =
                                                new Intent(
                                                        ShortHistoryActivity.this,
                                                        ShortVideoActivity.class);
                                        intent.putExtra("id", (long) data.videoId);
                                        startActivity(intent);
                                    } else {
                                        Intent intent =
                                                new Intent(
                                                        ShortHistoryActivity.this,
                                                        SdkPlayerDetailsActivity.class);
                                        intent.putExtra("data", new MyDjxDrama(data));
                                        intent.putExtra("request", true);
                                        startActivity(intent);
                                    }
                                });
            }
        }
    }
}
