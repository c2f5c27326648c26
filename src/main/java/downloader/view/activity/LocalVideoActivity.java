/*
 * Lists finished videos passed in the launching Intent's "data" extra, plays one on tap, and
 * deletes selected ones after confirmation. initView wires the views, a MultiTypeAdapter backed by
 * doneItems, and an M3u8DoneItemViewBinder, then calls initData to build one DoneItem per entity.
 * The edit button toggles the selection bar. While the bar is open, taps toggle check boxes, and
 * the binder's done-item list holds the checked rows. The delete button maps those rows to
 * entities and passes them to deleteSelected, and the activity closes once no rows remain.
 */
package downloader.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import downloader.R;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;
import downloader.view.item.DoneItem;
import downloader.view.item.M3u8DoneItemViewBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import me.drakeet.multitype.MultiTypeAdapter;

public class LocalVideoActivity extends AppCompatActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private LinearLayout boxLayout;
    private MultiTypeAdapter adapter;
    /**
     * Entities read from the Intent; the row positions passed to the player are indices into this
     * list.
     */
    private List<VideoDownEntity> entities;
    private M3u8DoneItemViewBinder itemViewBinder;
    private List<DoneItem> doneItems;
    private TextView titleView;
    private TextView statusView;
    private TextView editButton;


    /**
     * Removes every row whose key matches any given entity, both from the rows and from the
     * binder's checked list, and deletes each matching video through Utils. Example: with rows A,
     * B, C and entities [B], B is removed at index 1 and i drops to 0, so the next pass checks C,
     * now at index 1.
     */
    private void deleteSelected(List<VideoDownEntity> entities, DialogInterface dialog, int which) {
        for (int i = 0; i < doneItems.size(); i++) {
            for (VideoDownEntity entity : entities) {
                if(doneItems.get(i).getEntity().getKey().equals(entity.getKey())){
                    itemViewBinder.getDoneItemList().remove(doneItems.remove(i));
                    Utils.deleteVideo(entity);
                    // re-check the item that moved into this index
                    i--;
                    break;
                }
            }
        }
        // When no rows are left, the selection bar is toggled off and the screen is closed.
        if (doneItems.size() == 0) {
            showBox();
            finish();
        }
        dialog.dismiss();
        adapter.notifyDataSetChanged();
    }

    private void playVideo(String title, String path, int pos) {
        // Passes the full list from the Intent plus the row index so the player can move between
        // videos. The target activity is addressed by a class-name string.
        List<VideoDownEntity> data = (List<VideoDownEntity>) getIntent().getExtras().getSerializable("data");
        Intent intent = new Intent();
        intent.setClassName(this, "com.welsalio.app.view.activity.video.LocalPlayVideoActivity");
        intent.putExtra("collection", true);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("position", pos);
        startActivity(intent);
    }

    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        titleView.setText(title);
        // Expects a Serializable List of VideoDownEntity under "data"; getExtras() must not return
        // null here.
        entities = (List<VideoDownEntity>) intent.getExtras().getSerializable("data");
        for (int i = 0; i < entities.size(); i++) {
            VideoDownEntity entity = entities.get(i);
            String videoId = entity.getVideoId();
            // Copies the loop index into an effectively final local so the anonymous listener can
            // capture it.
            int position = i;
            DoneItem item = new DoneItem(entity, new M3u8DoneItemViewBinder.OnItemListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void onClick(M3u8DoneItemViewBinder.ViewHolder holder, DoneItem item) {
                    // In select mode a tap toggles the row's check instead of playing the video.
                    if (itemViewBinder.isSelectState()) {
                        selectAll(holder, item);
                        return;
                    }
                    // Plays only when the downloaded file for the video id exists; otherwise a
                    // short toast is shown.
                    if (Utils.checkFIleIsExist(videoId)) {
                        playVideo(entity.getName(), Utils.getDownloadPath(videoId).getPath(), position);
                    } else {
                        Toast.makeText(LocalVideoActivity.this, "未发现播放文件，删除了？", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            doneItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    protected void initView() {
        titleView = findViewById(R.id.title);
        findViewById(R.id.exit).setOnClickListener(v -> {
            finish();
        });
        boxLayout = findViewById(R.id.box);
        recyclerView = findViewById(R.id.more_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        itemViewBinder = new M3u8DoneItemViewBinder();
        adapter.register(DoneItem.class, itemViewBinder);
        doneItems = new ArrayList<>();
        adapter.setItems(doneItems);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.t1).setOnClickListener(this::onClick);
        findViewById(R.id.t2).setOnClickListener(this::onClick);
        editButton = findViewById(R.id.edit);
        editButton.setOnClickListener(v -> {
            // The button's selected flag tracks whether edit mode is on and decides its label;
            // showBox then toggles the bar to match.
            if (!editButton.isSelected()) {
                editButton.setText("取消");
                editButton.setSelected(true);
            } else {
                editButton.setText("编辑");
                editButton.setSelected(false);
            }
            showBox();
        });
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the flags set above, leaving a fullscreen layout with light
        // status-bar icons over the transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Runs last because it fills titleView and doneItems and notifies the adapter created
        // above.
        initData();
    }

    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.t1) {
            // Only the binder's select-all flag and the button label change here. Rebinding all
            // rows lets the binder show every check box to match the flag.
            if (!itemViewBinder.isSelectAll()) {
                v.setSelected(true);
                itemViewBinder.setSelectAll(true);
                ((TextView) v).setText("取消全选");
            } else {
                v.setSelected(false);
                itemViewBinder.setSelectAll(false);
                ((TextView) v).setText("全选");
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.t2) {
            List<DoneItem> checkeds = itemViewBinder.getDoneItemList();
            // Takes a snapshot of the checked rows' entities when delete is pressed. The dialog
            // shows the count and, on confirm, deletes that snapshot.
            List<VideoDownEntity> list = checkeds.stream().map(new Function<DoneItem, VideoDownEntity>() {
                @Override
                public VideoDownEntity apply(DoneItem item) {
                    return item.getEntity();
                }
            }).collect(Collectors.toList());
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage(String.format("确定要删除选中的%d项内容吗？", checkeds.size()))
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    }).setPositiveButton("确定", (dialog, which) -> {
                        deleteSelected(list, dialog, which);
                    }).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void refreshList() {
        // Reloads rows from the same Intent extras; it does nothing before initView has run.
        if (adapter != null && doneItems != null) {
            doneItems.clear();
            initData();
        }
    }

    /**
     * Toggles one row's check box and its membership in the binder's checked list, then syncs the
     * select-all button. The button turns on only when the checked count equals the row count, for
     * example 3 of 3, and turns off otherwise, for example 2 of 3.
     */
    public void selectAll(M3u8DoneItemViewBinder.ViewHolder holder, DoneItem item) {
        if (!holder.checkBox.isChecked()) {
            itemViewBinder.getDoneItemList().add(item);
            holder.checkBox.setChecked(true);
        } else {
            itemViewBinder.getDoneItemList().remove(item);
            holder.checkBox.setChecked(false);
        }
        View v = findViewById(R.id.t1);
        if (itemViewBinder.getDoneItemList().size() == doneItems.size()) {
            v.setSelected(true);
            itemViewBinder.setSelectAll(true);
            ((TextView) v).setText("取消全选");
        } else {
            v.setSelected(false);
            itemViewBinder.setSelectAll(false);
            ((TextView) v).setText("全选");
        }
    }

    public void showBox() {
        // Opens or closes the selection bar and puts the binder into or out of select mode, then
        // rebinds every row.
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
