/*
 * Shows the watch history of one HistoryType as a single-column list, loaded from the history
 * database on every resume and used to build a fresh HistoryAdapter. The host is cast to
 * TextHistoryRecordActivity, which calls showSelectButton and selectAll for edit mode; this
 * fragment updates that activity's title, edit label, isEdit flag and content input. The inflated
 * layout is kept in rootView and reused, so the listeners are set once. Deleting selected entries
 * goes through a confirmation dialog and then reloads the full array from the database.
 */
package com.welsalio.app.view.fragment.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.video.VideoUtils;
import com.welsalio.app.view.activity.history.TextHistoryRecordActivity;
import com.welsalio.app.view.ad.adapter.history.HistoryAdapter;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryType;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

public class HistoryRecordFragment extends Fragment {

    /**
     * Rebuilt on each resume that finds data, and stays null until then.
     */
    private HistoryAdapter adapter;
    private boolean isSelectMode = false;
    private View rootView;
    private DataLoading dataLoading;
    private NotData notData;
    private RecyclerView recyclerView;

    private boolean selectButtonShown = false;
    /**
     * True means the next selectAll press selects every item, and false means it clears them.
     */
    private boolean allSelected = true;

    /**
     * Set only by the HistoryType constructor; while it is null, onResume loads nothing.
     */
    private HistoryType historyType;


    public HistoryRecordFragment(){


    }

    private void onSelectAllClick(View v) {
        selectAll();
    }
    /**
     * Called once, from onCreateView, after rootView is inflated. A span count of 1 gives a single
     * vertical column.
     */
    private void init(){
        recyclerView=rootView.findViewById(R.id.collection_content);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        rootView.findViewById(R.id.select_all).setOnClickListener(v -> onSelectAllClick(v));
        rootView.findViewById(R.id.delete_select).setOnClickListener(v -> onDeleteSelectedClick(v));

    }

    /**
     * Needs the adapter built by onResume. When nothing is selected, a toast is shown instead of
     * the dialog.
     */
    private void onDeleteSelectedClick(View v) {
        if (adapter.getSelectCount() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("警告")
                    .setMessage("是否删除选中的收藏记录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the adapter's selected ids, then reloads the whole array for
                            // this type so the list matches the database.
                            String[] selectId = adapter.getSelectId();
                            AppHistorySQLOperationUtils.getInstance(getContext()).deleteHistory(selectId);
                            HistoryVideo[] historyAll = AppHistorySQLOperationUtils.getInstance(getContext())
                                    .getHistoryAll(historyType.getTypeId());
                            adapter.setData(historyAll);
                            adapter.notifyDataSetChanged();
                            // A null or empty array ends edit mode: the empty view is shown, the
                            // bar is hidden, and the activity's edit state and title are reset.
                            // Otherwise the title carries the remaining count, so 4 entries minus
                            // 1 deleted shows 3.
                            if(historyAll==null||historyAll.length==0){
                                notData.show();
                                recyclerView.setVisibility(View.GONE);
                                selectButtonShown = false;
                                ((TextHistoryRecordActivity)getActivity()).edit.setText("编辑");
                                ((TextHistoryRecordActivity)getActivity()).isEdit = true;
                                ((TextHistoryRecordActivity)getActivity()).content.setUserInputEnabled(true);
                                ((TextHistoryRecordActivity)getActivity()).title.setText("历史记录");
                                rootView.findViewById(R.id.select_button_layout).setVisibility(View.GONE);
                            }else{
                                ((TextHistoryRecordActivity)getActivity()).title.setText("历史记录"+"（共"+(historyAll.length)+"条)");
                            }


                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false);
            // With setCancelable(false), only the two buttons close the dialog.
            builder.create().show();

        }else {
            Toast.makeText(getContext(), "当前没有要删除的内容", Toast.LENGTH_SHORT).show();

        }
    }

    public HistoryAdapter getAdapter(){
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the views and listeners are reused instead
        // of being inflated again.
        if (rootView == null) {
            rootView=inflater.inflate(R.layout.collection_fragment,container,false);
            dataLoading=new DataLoading(rootView);
            notData = new NotData(rootView);
            notData.setText("您可能没有看过这种类型的视频");

            init();
        }


        return  rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        dataLoading.show();
        // Without a type there is no id to query, so nothing is loaded.
        if(historyType==null){
            return;
        }

        HistoryVideo[] historyAll = AppHistorySQLOperationUtils.getInstance(getContext())
                .getHistoryAll(historyType.getTypeId());


        // Null and zero-length arrays both take the empty branch, so an adapter is built only when
        // at least one entry exists.
        if(historyAll!=null&&historyAll.length!=0){
            notData.dismiss();
            recyclerView.setVisibility(View.VISIBLE);
            historyType.setList(historyAll);
            adapter = new HistoryAdapter(getContext(), historyType.getList());
            ((TextHistoryRecordActivity)getActivity()).title.setText("历史记录"+"（共"+(historyAll.length)+"条)");

            // The adapter calls these back. Each one sets every item's state and keeps the
            // select-all label and allSelected consistent with it.
            adapter.setItemCheckListener(new HistoryAdapter.CollectionContentItemCheckListener() {

                @Override
                public void cancelAll() {
                    adapter.setAll(false);

                    ((TextView)rootView.findViewById(R.id.select_all)).setText("全选");
                    allSelected = true;


                }

                @Override
                public void selectAll() {
                    adapter.setAll(true);
                    ((TextView)rootView.findViewById(R.id.select_all)).setText("取消全选");
                    allSelected = false;

                }
            });

            recyclerView.setAdapter(adapter);
            // Opens the play page using the entry's public videoId, typeId and typePid fields.
            adapter.setItemClick(new HistoryAdapter.UserCollectionItemClick() {
                @Override
                public void getVideo(HistoryVideo data) {
                    VideoUtils.startPlayPage(getContext(), data.videoId, data.typeId , data.typePid);
                }
            });
        }else{

            notData.show();
            recyclerView.setVisibility(View.GONE);
            ((TextHistoryRecordActivity)getActivity()).title.setText("历史记录");
        }
        dataLoading.dismiss();
    }

    /**
     * Chooses between selecting and clearing every item based on allSelected, and sets isClear to
     * true only after a clear. It does nothing until an adapter exists.
     */
    public  void selectAll(){
        if(adapter != null){
            if (allSelected) {
                ((TextView)rootView.findViewById(R.id.select_all)).setText("取消全选");
                adapter.setAll(true);
                allSelected=false;
                adapter.isClear = false;
            } else {
                ((TextView)rootView.findViewById(R.id.select_all)).setText("全选");
                adapter.setAll(false);
                allSelected = true;
                adapter.isClear = true;
            }
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Entering edit mode shows the bar and sets allSelected to true so the first press selects
     * everything. Leaving hides the bar and resets the label.
     */
    public void showSelectButton(){
        if(adapter!=null){
            if (!selectButtonShown) {
                adapter.setShow(true);

                selectButtonShown = true;
                allSelected = true;
                adapter.isClear = false;
                rootView.findViewById(R.id.select_button_layout).setVisibility(View.VISIBLE);

            } else {
                adapter.setShow(false);

                selectButtonShown = false;
                allSelected=false;
                ((TextView)rootView.findViewById(R.id.select_all)).setText("全选");
                rootView.findViewById(R.id.select_button_layout).setVisibility(View.GONE);

            }
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Passes the layout id to Fragment. historyType stays null, so onResume loads nothing.
     */
    public HistoryRecordFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
    /**
     * The only place historyType is set. No arguments are stored, so an instance the system
     * re-creates through the no-argument constructor has no type.
     */
    public HistoryRecordFragment(HistoryType collectionType) {
        this.historyType =collectionType;
    }



}
