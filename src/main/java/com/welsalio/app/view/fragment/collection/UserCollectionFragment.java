/*
 * Shows the saved items of one collection type as a single-column list, read from the collection
 * database each time the fragment resumes and used to build a new adapter. The host activity is
 * cast to UserCollectionActivity without a check, so this fragment only works inside that
 * activity. The activity drives edit mode by calling showSelectButton and selectAll, and this
 * fragment writes back into the activity's title, edit label, isEdit flag and content input. The
 * inflated layout is kept in rootView and reused, so init and its click listeners run once per
 * instance. Deleting goes through a confirmation dialog and then reloads the whole list from the
 * database.
 */
package com.welsalio.app.view.fragment.collection;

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
import com.welsalio.app.view.activity.collection.UserCollectionActivity;
import com.welsalio.app.view.ad.adapter.collection.UserCollectionAdapter;
import com.welsalio.sql.CollectionSQLOperationUtils;
import com.welsalio.sql.entry.CollectionType;
import com.welsalio.sql.entry.UserCollectionObj;
import com.xiafantv.app.R;

import java.util.List;

public class UserCollectionFragment extends Fragment {

    /**
     * Replaced by a new instance on every onResume, so a reference from getAdapter should not be
     * kept across a resume; it is null until the first resume.
     */
    private UserCollectionAdapter adapter;
    private boolean isSelectMode = false;
    private View rootView;
    private DataLoading dataLoading;
    private NotData notData;
    private RecyclerView recyclerView;

    /**
     * True while select_button_layout is visible and the adapter is in show mode; showSelectButton
     * toggles it.
     */
    private boolean selectButtonShown = false;
    /**
     * True means the next selectAll press selects every item, and false means it clears them; it
     * starts true so the first press selects all.
     */
    private boolean allSelected = true;

    /**
     * Set by the CollectionType constructor, which also keeps its type id in the arguments. A
     * fragment the system re-creates through the no-argument constructor builds it again from
     * there in onCreateView, before onResume reads the type id.
     */
    private CollectionType collectionType;


    public UserCollectionFragment(){


    }

    private void onSelectAllClick(View v) {
        selectAll();
    }
    /**
     * Needs rootView to be inflated already, so it is called only from onCreateView. A
     * StaggeredGridLayoutManager with a span count of 1 lays the items out in a single vertical
     * column.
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
     * Reads adapter, which exists only after onResume has built it. With nothing selected, a toast
     * is shown instead of the dialog.
     */
    private void onDeleteSelectedClick(View v) {
        if (adapter.getSelectCount() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle("警告")
                    .setMessage("是否删除选中的收藏记录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The ids are removed from the database and then the whole list is
                            // reloaded, instead of rows being removed from the adapter, so the
                            // list matches what is stored.
                            String[] selectId = adapter.getSelectId();
                            CollectionSQLOperationUtils.getInstance(getContext()).deleteHistory(selectId);
                             List<UserCollectionObj> collectionList = CollectionSQLOperationUtils.getInstance(getContext())
                                .getCollectionList(collectionType.getTypeId()
                                        , getContext());
                             adapter.setData(collectionList);

                             // Clears the adapter's map after setData, so entries from before the
                             // delete do not carry over into the reloaded list.
                             adapter.map.clear();
                             adapter.notifyDataSetChanged();
                            // An empty or null result leaves edit mode entirely: the empty view
                            // replaces the list, the bar is hidden, and the activity's label,
                            // isEdit, input and title are reset. Otherwise the title shows the new
                            // count; for example, deleting 2 of 5 items shows 3.
                            if(collectionList==null||collectionList.size()==0){
                                notData.show();
                                recyclerView.setVisibility(View.GONE);
                                selectButtonShown = false;
                                ((UserCollectionActivity)getActivity()).edit.setText("编辑");
                                ((UserCollectionActivity)getActivity()).isEdit = true;
                                ((UserCollectionActivity)getActivity()).content.setUserInputEnabled(true);
                                ((UserCollectionActivity)getActivity()).title.setText("我的收藏");
                                rootView.findViewById(R.id.select_button_layout).setVisibility(View.GONE);
                            }else{
                                ((UserCollectionActivity)getActivity()).title.setText("我的收藏"+"（共"+(collectionList.size())+"条)");
                            }

                           
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false);
            // Because of setCancelable(false), only the two buttons close the dialog, and the
            // negative button does nothing else.
            builder.create().show();

        }else {
            Toast.makeText(getContext(), "当前没有要删除的内容", Toast.LENGTH_SHORT).show();

        }
    }

    public UserCollectionAdapter getAdapter(){
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view re-creation, so a fragment coming back from the back stack reuses
        // its views and listeners instead of inflating again.
        if (rootView == null) {
            rootView=inflater.inflate(R.layout.collection_fragment,container,false);
            dataLoading=new DataLoading(rootView);
            notData = new NotData(rootView);
            notData.setText("该类型没有收藏视频");
            if (collectionType == null) {
                collectionType = new CollectionType(requireArguments().getInt("typeId"));
            }

            init();
        }

        return  rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query returns its list directly on this thread, so the loading view is shown and
        // dismissed within this one call.
        dataLoading.show();
        List<UserCollectionObj> collectionList = CollectionSQLOperationUtils.getInstance(getContext())
                .getCollectionList(collectionType.getTypeId()
                        , getContext());

        // Only null takes the empty branch. An empty list still builds an adapter, shows the list
        // and puts a count of 0 in the title.
        if(collectionList!=null){
                notData.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                collectionType.setList(collectionList);
                adapter = new UserCollectionAdapter(getContext(), collectionType.getList());
                ((UserCollectionActivity)getActivity()).title.setText("我的收藏"+"（共"+(collectionList.size())+"条)");

                // The adapter calls these back. Each one sets every item's state and brings the
                // select-all label and allSelected in line with it, the same way selectAll below
                // does.
                adapter.setItemCheckListener(new UserCollectionAdapter.CollectionContentItemCheckListener() {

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
                // Tapping an item opens the play page with the stored video id, type id and parent
                // type id.
                adapter.setItemClick(new UserCollectionAdapter.UserCollectionItemClick() {
                    @Override
                    public void getVideo(UserCollectionObj data) {
                        VideoUtils.startPlayPage(getContext(), data.getVideoId(), data.getTypeId(), data.getTypePid());
                    }
                });
            }else{

            notData.show();
            recyclerView.setVisibility(View.GONE);
            ((UserCollectionActivity)getActivity()).title.setText("我的收藏");
        }
        dataLoading.dismiss();
    }

    /**
     * Chooses between selecting and clearing every item based on allSelected, and sets isClear to
     * true only after a clear. It does nothing before onResume has created the adapter.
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
     * Entering edit mode shows the bar and resets allSelected to true, so the first select-all
     * press selects everything. Leaving hides the bar and resets the label; allSelected is set
     * true again on the next entry.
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
     * Passes the layout id to Fragment. collectionType stays null here, so onCreateView must read
     * typeId from the arguments, and requireArguments throws if no arguments were set.
     */
    public UserCollectionFragment(int contentLayoutId) {
        super(contentLayoutId);
    }
    /**
     * The constructor that supplies the type onResume needs; its id is kept in the arguments for
     * re-creation.
     */
    public UserCollectionFragment(CollectionType collectionType) {
        this.collectionType=collectionType;
        Bundle arguments = new Bundle();
        arguments.putInt("typeId", collectionType.getTypeId());
        setArguments(arguments);
    }



}
