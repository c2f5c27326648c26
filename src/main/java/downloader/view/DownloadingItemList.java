/*
 * Shows the downloads still in progress as a list and lets the user pick some and delete them.
 * When the view is created it builds a RecyclerView with a MultiTypeAdapter backed by the items
 * list, loads rows from DownloadDbUtils, and subscribes to AriaFileDownload.downloadCallback so
 * that each progress update replaces the matching row's entity. Clicking a row toggles a selection
 * bar. The bar's two buttons select or clear all rows and delete the checked entities, which the
 * binder keeps in a checked list that this fragment also edits.
 */
package downloader.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import downloader.R;
import downloader.core.AriaFileDownload;
import downloader.db.DownloadDbUtils;
import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;
import downloader.view.item.M3u8Item;
import downloader.view.item.M3u8ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DownloadingItemList extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayout boxLayout;
    private MultiTypeAdapter adapter;
    /**
     * Rows backing the adapter. This same list instance is handed to adapter.setItems, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<M3u8Item> items;


    private M3u8ItemViewBinder itemViewBinder;


    private M3u8ItemViewBinder.OnItemListener itemListener;

    /**
     * Shows the empty text instead of the list when there are no rows, and also when items is
     * still null.
     */
    private void updateEmptyState() {
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView(View view) {
        view.findViewById(R.id.t1).setOnClickListener(this::onClick);
        view.findViewById(R.id.t2).setOnClickListener(this::onClick);
        boxLayout = view.findViewById(R.id.box);
        emptyView = view.findViewById(R.id.text);
        recyclerView = view.findViewById(R.id.down_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter();
        items = new ArrayList<>();
        itemViewBinder = new M3u8ItemViewBinder();
        adapter.register(M3u8Item.class, itemViewBinder);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // Runs only after adapter, items and binder exist, because initData appends to items and
        // notifies the adapter.
        initData();
        // The observer is registered with this fragment's view lifecycle as its owner.
        AriaFileDownload.downloadCallback.observe(getViewLifecycleOwner(), this::onDownloadUpdated);
    }

    private void onItemClicked(M3u8Item item) {
        showBox();
    }

    /**
     * Matches the update to a row by key; only the first match is updated, and an unknown key
     * changes nothing. The payload passed to notifyItemChanged reaches the binder's payload-aware
     * bind, so the row can be refreshed without a full rebind.
     */
    private void onDownloadUpdated(VideoDownEntity entity) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getEntity().getKey().equals(entity.getKey())) {
                items.get(i).setEntity(entity);
                adapter.notifyItemChanged(i, 0);
                break;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        // Each database entry becomes one row carrying a listener that toggles the selection bar.
        // Rows are appended, so callers clear items first, as refreshList does.
        List<VideoDownEntity> list = DownloadDbUtils.getDownloadingList();
        for (VideoDownEntity entity : list) {
            M3u8Item item = new M3u8Item(entity);
            this.itemListener = item1 -> onItemClicked(item1);
            item.setListener(this.itemListener);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.t1) {
            // Select all checks only entities that are not currently downloading and skips ones
            // already present, so pressing it again adds no duplicates. For example, with three
            // rows of which one is DOWNLOADING, two entities end up checked.
            if (!itemViewBinder.isSelectAll()) {
                v.setSelected(true);
                itemViewBinder.setSelectAll(true);
                ((TextView) v).setText("取消全选");
                // Rows not bound yet (off screen) are checked too.
                for (M3u8Item item : items) {
                    VideoDownEntity entity = item.getEntity();
                    if (entity.getStatus() != TaskState.DOWNLOADING && !itemViewBinder.getCheCkEntityList().contains(entity)) {
                        itemViewBinder.getCheCkEntityList().add(entity);
                    }
                }
            } else {
                v.setSelected(false);
                itemViewBinder.setSelectAll(false);
                // Clearing removes every checked entity, including those checked one by one.
                itemViewBinder.getCheCkEntityList().clear();
                ((TextView) v).setText("全选");
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.t2) {
            // Deletes the checked entities, empties the shared checked list so stale entries are
            // not reused, then reloads the rows from the database.
            List<VideoDownEntity> videoDownEntities = itemViewBinder.getCheCkEntityList();
            Utils.deleteVideos(videoDownEntities);
            videoDownEntities.clear();
            refreshList();
        }
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list_layout,container,false);
        initView(view);
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void refreshList() {
        // Guards against calls made before onCreateView has built the adapter and list.
        if (adapter != null && items != null) {
            items.clear();
            initData();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showBox() {
        // Toggles the selection bar and the binder's select mode together, then rebinds every row
        // so the check boxes appear or disappear.
        if (boxLayout.getVisibility() == View.GONE) {
            boxLayout.setVisibility(View.VISIBLE);
            itemViewBinder.setSelectState(true);
        } else {
            boxLayout.setVisibility(View.GONE);
            itemViewBinder.setSelectState(false);
        }
        adapter.notifyDataSetChanged();
    }
}
