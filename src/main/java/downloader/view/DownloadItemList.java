/*
 * Shows finished downloads as a list and lets the user select and delete them. initView builds the
 * adapter over doneItems and calls initData, which reads DownloadDbUtils.getDownloadedList, groups
 * entries whose names share the text before the first space, and appends one DoneItem per group or
 * per lone entry. A tap toggles selection while the binder is in select state, and otherwise opens
 * playback. Selected items live in the binder's list; the delete button hands them to deleteItems,
 * which removes them through Utils and calls refreshList to clear doneItems and run initData
 * again.
 */
package downloader.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import downloader.R;
import downloader.db.DownloadDbUtils;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;
import downloader.view.activity.LocalVideoActivity;
import downloader.view.item.DoneItem;
import downloader.view.item.M3u8DoneItemViewBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class DownloadItemList extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View rootView;
    private LinearLayout boxLayout;

    private MultiTypeAdapter adapter;
    private M3u8DoneItemViewBinder binder;
    private ArrayList<DoneItem> doneItems;
    private TextView emptyText;

    /**
     * Runs on every onCreateView, even when rootView is reused, so each run makes a new adapter
     * and binder and starts with an empty selection.
     */
    private void initView(View view) {
        view.findViewById(R.id.t1).setOnClickListener(this);
        view.findViewById(R.id.t2).setOnClickListener(this);

        boxLayout = view.findViewById(R.id.box);

        emptyText = view.findViewById(R.id.text);

        recyclerView = view.findViewById(R.id.down_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter();

        binder = new M3u8DoneItemViewBinder();
        adapter.register(DoneItem.class, binder);
        doneItems = new ArrayList<>();
        adapter.setItems(doneItems);

        recyclerView.setAdapter(adapter);

        initData();
    }


    /**
     * Items carrying an entity list stand for a whole group and delete every episode in it; other
     * items delete their single entity. The selection list is then emptied, the dialog closed and
     * the list rebuilt.
     */
    private void deleteItems(List list, DialogInterface d, int i) {
        for (int j = 0; j < list.size(); j++) {
            DoneItem item = (DoneItem) list.get(j);
            List<VideoDownEntity> entities = item.getEntityList();
            if (entities != null && entities.size() > 0) {
                Utils.deleteVideos(entities);
            } else {
                Utils.deleteVideo(item.getEntity());
            }

        }

        if (doneItems.size() == 0) {
            showBox();
        }
        binder.getDoneItemList().clear();
        d.dismiss();
        refreshList();
    }


    /**
     * Appends to doneItems without clearing it, so callers other than initView must clear it
     * first, as refreshList does.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @SuppressLint("NotifyDataSetChanged")
    private void initData() {

        List<VideoDownEntity> list = DownloadDbUtils.getDownloadedList();
        // With nothing downloaded, the empty text replaces the list and doneItems is left
        // untouched.
        if (list.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        Map<String, List<VideoDownEntity>> map = new HashMap<>();
        for (VideoDownEntity entity : list) {
            // Each entry rebuilds the full list of its group and puts it under the group key, so
            // later entries of the same group replace it with an equal list and each key ends with
            // one list. String.valueOf turns a null name into "null", which groups with other
            // unnamed entries.
            List<VideoDownEntity> entityList = new ArrayList<>();

            String name = String.valueOf(entity.getName());

            // The group key is the name up to the first space, so "Show 01" and "Show 02" both map
            // to "Show". Every entry with the same key joins that group.
            if (name.contains(" ")) {
                name = name.substring(0, name.indexOf(" "));
            }

            for (VideoDownEntity value : list) {
                String n = String.valueOf(value.getName());
                if (n.contains(" ")) {
                    n = n.substring(0, n.indexOf(" "));
                }
                if (n.equals(name)) {
                    entityList.add(value);
                }
            }
            map.put(name, entityList);
        }
        // HashMap keys come back in no fixed order, so group order on screen need not follow the
        // stored order.
        for (String key : map.keySet()) {

            List<VideoDownEntity> value = map.get(key);
            // Groups of two or more become one summary entry: "Show 01" of 100 bytes and "Show 02"
            // of 200 bytes give "Show（已缓存2集）" with a size of 300 and the first entry's picture.
            if (value != null && value.size() > 1) {
                long total = 0;
                for (VideoDownEntity entity : value) {
                    total += entity.getFileSize();
                }

                VideoDownEntity item = new VideoDownEntity();
                item.setName(key + "（已缓存" + value.size() + "集）");
                item.setFileSize(total);
                item.setPictureUrl(value.get(0).getPictureUrl());

                // Outside select state a tap opens LocalVideoActivity with the summary name as
                // title and the group's ArrayList, which is Serializable, as the data extra.
                DoneItem doneItem = new DoneItem(item, new M3u8DoneItemViewBinder.OnItemListener() {
                    @Override
                    public void onClick(M3u8DoneItemViewBinder.ViewHolder holder, DoneItem item) {
                        if (binder.isSelectState()) {
                            selectAll(holder, item);
                        } else {
                            Intent intent = new Intent(getContext(), LocalVideoActivity.class);
                            intent.putExtra("title", item.getEntity().getName());
                            intent.putExtra("data", (Serializable) value);
                            getContext().startActivity(intent);
                        }
                    }
                });
                // Having an entity list is what makes deleteItems remove the whole group.
                doneItem.setEntityList(value);
                doneItems.add(doneItem);

            } else {
                // A group of one shows its entry directly.
                for (VideoDownEntity entity : value) {

                    DoneItem doneItem = new DoneItem(entity, new M3u8DoneItemViewBinder.OnItemListener() {
                        @Override
                        public void onClick(M3u8DoneItemViewBinder.ViewHolder holder, DoneItem item) {
                            if (binder.isSelectState()) {
                                selectAll(holder, item);
                            } else {
                                // Playback is offered only when the download folder exists and the
                                // last stored record for this video id is COMPLETE; otherwise a
                                // toast is shown.
                                if (Utils.checkFIleIsExist(entity.getVideoId())) {

                                    String path = Utils.getDownloadPath(entity.getVideoId()).getPath();

                                    Intent intent = new Intent();
                                    // The player is named by a class-name string, so it is
                                    // resolved only when the intent is started.
                                    intent.setClassName(getContext(), "com.welsalio.app.view.activity.video.LocalPlayVideoActivity");
                                    intent.putExtra("collection", false);

                                    intent.putExtra("title", entity.getName());
                                    intent.putExtra("path", path);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getContext(), "未发现播放文件，删除了？", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    doneItems.add(doneItem);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        // The t1 button flips the binder's select-all flag and its own label, then redraws so the
        // rows reflect it; t2 asks for confirmation showing the number of selected items.
        int id = v.getId();
        if (id == R.id.t1) {
            if (!binder.isSelectAll()) {
                v.setSelected(true);
                binder.setSelectAll(true);
                TextView button = (TextView) v;
                button.setText("取消全选");
            } else {
                v.setSelected(false);
                binder.setSelectAll(false);
                TextView button = (TextView) v;
                button.setText("全选");
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.t2) {
            // This is the binder's own list, so deleteItems later works on, and then clears, the
            // live selection.
            List<DoneItem> itemList = binder.getDoneItemList();
            new AlertDialog.Builder(getContext()).setTitle("提示").setMessage(String.format("确定要删除选中的%d项内容吗？", itemList.size())).setNegativeButton("取消", (d, i) ->
                    d.dismiss()
            ).setPositiveButton("确定", (d, i) ->
                    deleteItems(itemList, d, i)
            ).create().show();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_list_layout, container, false);
        }
        initView(rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so records changed while the fragment was hidden appear.
        refreshList();
    }

    public void refreshList() {

        // Does nothing before initView has created the adapter and list; the rebuild is posted to
        // the list's message queue, so it runs on the UI thread after the current work.
        if (adapter != null && doneItems != null) {
            recyclerView.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void run() {
                    doneItems.clear();
                    initData();
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Toggles one item's selection from its checkbox state, then keeps the t1 button in step:
     * selecting the last of 3 items makes the selection size 3 equal doneItems.size(), so the
     * button reads "取消全选".
     */
    public void selectAll(M3u8DoneItemViewBinder.ViewHolder holder, DoneItem item) {

        if (!holder.checkBox.isChecked()) {
            binder.getDoneItemList().add(item);
            holder.checkBox.setChecked(true);
        } else {
            binder.getDoneItemList().remove(item);
            holder.checkBox.setChecked(false);
        }
        View view = rootView.findViewById(R.id.t1);
        if (binder.getDoneItemList().size() == doneItems.size()) {
            view.setSelected(true);
            binder.setSelectAll(true);
            TextView button = (TextView) view;
            button.setText("取消全选");
        } else {
            view.setSelected(false);
            binder.setSelectAll(false);
            TextView button = (TextView) view;
            button.setText("全选");
        }

    }


    /**
     * Toggles the delete box and the binder's select state together, then redraws so checkboxes
     * appear or disappear.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void showBox() {
        if (boxLayout.getVisibility() == View.GONE) {
            boxLayout.setVisibility(View.VISIBLE);
            binder.setSelectState(true);
        } else {
            boxLayout.setVisibility(View.GONE);
            binder.setSelectState(false);
        }
        adapter.notifyDataSetChanged();
    }


}
