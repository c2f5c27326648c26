/*
 * Lists the user's watch history. All HistoryVideo records are read through
 * AppHistorySQLOperationUtils and shown in a one-column RecyclerView through
 * HistoryContentAdapter, or a tip view is shown when there are none. Tapping an item stores its
 * videoId with CarryVideoId and opens PlayVideoActivity. Edit mode shows the adapter's check boxes
 * and a bar with select-all and delete. Deleting asks for confirmation, removes the selected ids,
 * and reloads every record into the adapter.
 */
package com.welsalio.app.view.activity.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.BaseApplication;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.short_video.adapters.HistoryContentAdapter;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

/**
 * 历史记录
 */

public class HistoryRecordActivity extends BaseApplication {

    private HistoryContentAdapter historyAdapter;
    private RecyclerView contentList;
    private boolean isEditMode = false;
    /**
     * True means the next tap on select-all selects everything, so the button then reads 全选; false
     * means it reads 取消全选.
     */
    private boolean isAllSelected = true;
    /**
     * The video id is handed over through CarryVideoId before the player starts, not through the
     * Intent.
     */
    private HistoryContentAdapter.HistoryVideoItemListener videoItemListener = new HistoryContentAdapter.HistoryVideoItemListener() {
        @Override
        public void getHistoryVideo(HistoryVideo historyVideo) {
            CarryVideoId.setId(historyVideo.videoId);
            startActivity(new Intent(HistoryRecordActivity.this, PlayVideoActivity.class));
        }
    };

    /**
     * 标题编辑按钮事件处理
     */
    private void click(){
        // The same edit, select-all and delete buttons drive all the selection state below.
        findViewById(R.id.edit_checkBox).setOnClickListener(this::toggleEditMode);
        findViewById(R.id.select_all).setOnClickListener(this::toggleSelectAll);
        findViewById(R.id.delete_select).setOnClickListener(v -> {
            // With nothing selected, a tip is shown in place of the confirmation dialog.
            if (historyAdapter.getSelectCount() > 0){
                // 提示框
                new AlertDialog.Builder(this).setTitle("警告").setMessage("是否删除选中的观看记录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ids are read before the delete, since the adapter's selection is
                        // cleared afterwards.
                        String[] selectId = historyAdapter.getSelectId();
                        // 删除
                        AppHistorySQLOperationUtils.getInstance(HistoryRecordActivity.this).deleteHistory(selectId);
                        // 重新获取数据
                        historyAdapter.map.clear();
                        // After deleting, the full list is read again from the database instead of
                        // removing rows one by one from the adapter.
                        HistoryVideo[] historyVideo = AppHistorySQLOperationUtils.getInstance(HistoryRecordActivity.this).getHistoryAll();
                        historyAdapter.setData(historyVideo);
                        historyAdapter.notifyDataSetChanged();
                        // 如果没有任何数据则显示提示
                        if (historyVideo.length== 0){
                            // Only the empty case changes visibility; when rows remain, the list
                            // is already visible.
                            showEmptyTips();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog. Because setCancelable(false) is set, back or
                    // a tap outside will not dismiss it, so one of the two buttons must be
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).create().show();
            }else {
                showTips("当前没有选择需要删除的内容");
            }
        });
        // The adapter calls these back; they keep the select-all label and isAllSelected in step
        // the same way toggleSelectAll does.
        historyAdapter.setItemCheckListener(new HistoryContentAdapter.HistoryContentItemCheckListener() {
            @Override
            public void cancelAll() {
                historyAdapter.setAll(false);
                ((TextView) findViewById(R.id.select_all)).setText("全选");
                isAllSelected = true;
            }

            @Override
            public void selectAll() {
                historyAdapter.setAll(true);
                ((TextView) findViewById(R.id.select_all)).setText("取消全选");
                isAllSelected = false;
            }
        });
    }

    /**
     * 初始化
     */
    private void init(){
        // Records are read first, so the empty tip or the list can be chosen before the adapter
        // exists.
        HistoryVideo[] historyVideo = AppHistorySQLOperationUtils.getInstance(this).getHistoryAll();
        contentList = findViewById(R.id.history_content);
        findViewById(R.id.exit).setOnClickListener((v -> finish()));
        // With zero records the tip is shown, but the adapter is still set up below with the empty
        // array.
        if (historyVideo.length == 0) {
            showEmptyTips();
        } else {
            showContent();
        }
        // A staggered grid with one span acts as a plain vertical list.
        contentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        contentList.setHasFixedSize(true);
        contentList.setItemViewCacheSize(10);
        historyAdapter = new HistoryContentAdapter(this, historyVideo);
        contentList.setAdapter(historyAdapter);
        historyAdapter.setVideoItemListener(videoItemListener);

        // click() comes last because it registers a listener on historyAdapter, which is null
        // until the line above runs.
        click();
    }

    /**
     * 显示列表内容
     */
    private void showContent() {
        findViewById(R.id.tips).setVisibility(View.GONE);
        contentList.setVisibility(View.VISIBLE);
    }

    /**
     * 切换编辑模式和取消模式
     *
     * @param view 编辑按钮
     */
    private void toggleEditMode(View view) {
        // Entering edit mode sets isAllSelected to true, so the next select-all tap selects
        // everything.
        if (!isEditMode) {
            //改成取消
            historyAdapter.setShow(true);
            isEditMode = true;
            isAllSelected = true;
            historyAdapter.isClear = false;
            findViewById(R.id.select_button_layout).setVisibility(View.VISIBLE);
        } else {
            //全部取消
            historyAdapter.setShow(false);
            isEditMode = false;
            isAllSelected = false;
            ((TextView) findViewById(R.id.select_all)).setText("全选");
            // Leaving edit mode hides the select-all and delete bar again.
            findViewById(R.id.select_button_layout).setVisibility(View.GONE);
        }
        // The full refresh makes every row redraw its check box for the new mode.
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 全选或者取消全选
     *
     * @param view 全选和取消全选按钮
     */
    private void toggleSelectAll(View view) {
        // isClear is set to true only when all rows are being deselected; both other paths set it
        // back to false.
        if (isAllSelected) {
            //改成取消全选
            ((TextView) findViewById(R.id.select_all)).setText("取消全选");
            historyAdapter.setAll(true);
            isAllSelected = false;
            historyAdapter.isClear = false;
        } else {
            //取消全选，按钮改回全选
            ((TextView) findViewById(R.id.select_all)).setText("全选");
            historyAdapter.setAll(false);
            isAllSelected = true;
            historyAdapter.isClear = true;
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 显示提示内容
     */
    private void showEmptyTips() {
        findViewById(R.id.tips).setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        init();
    }


}
