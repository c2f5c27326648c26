/*
 * Binds in-progress download rows, showing state text, progress and current size for each status,
 * and turns row taps into download actions. Outside select mode a tap starts, stops or reports the
 * task according to its status. In select mode a tap toggles the row's checkbox and keeps
 * checkedEntities, read through getCheCkEntityList, in step with it. Callers set selectState and
 * selectAll and then rebind so each row picks up the change. Leaving select mode empties the
 * checked list on the next bind.
 */
package downloader.view.item;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import downloader.R;
import downloader.core.AriaFileDownload;
import downloader.entry.TaskState;
import downloader.entry.VideoDownEntity;
import downloader.util.Utils;
import downloader.view.DownloadPageFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class M3u8ItemViewBinder extends ItemViewBinder<M3u8Item, M3u8ItemViewBinder.ViewHolder> {
    private boolean selectAll = false;
    private boolean selectState = false;
    /**
     * Holds the entities the user has checked. Membership is tested with contains and remove, so
     * it depends on VideoDownEntity equality.
     */
    private List<VideoDownEntity> checkedEntities = new ArrayList<>();

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final M3u8Item item) {
        final VideoDownEntity entity = item.getEntity();
        // Status text and progress are refreshed on every bind, so a rebind after the entity
        // changes is what updates the row.
        holder.updateProgress(item);

        // A null or empty name falls back to a placeholder title.
        holder.titleText.setText(TextUtils.isEmpty(entity.getName()) ? "未知电影" : entity.getName());
        Glide.with(holder.itemView.getContext()).load(entity.getPictureUrl()).into(holder.iconView);
        holder.progressBar.setVisibility(View.VISIBLE);

        if (selectState) {
            holder.checkBox.setVisibility(View.VISIBLE);

            // Select-all checks every row except DOWNLOADING ones. Any other bound row shows
            // whether its own entity is already checked.
            if (selectAll && entity.getStatus() != TaskState.DOWNLOADING) {
                holder.checkBox.setChecked(true);
                // The contains check keeps repeated binds of the same row from adding the entity
                // twice.
                if (!checkedEntities.contains(entity)) {
                    checkedEntities.add(entity);
                }
            } else {
                holder.checkBox.setChecked(checkedEntities.contains(entity));
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Leaving select mode drops every checked entity as soon as any row binds.
            checkedEntities.clear();
        }
        // A new listener is created on each bind, so it captures the holder now showing this item.
        holder.itemView.setOnClickListener(createClickListener(item, holder));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @NonNull
    private View.OnClickListener createClickListener(M3u8Item item, ViewHolder holder) {
        return view -> {
            handleClick(item, holder, view);
        };
    }

    /**
     * In select mode, DOWNLOADING rows cannot be checked and a tap on one only shows a toast.
     * Outside select mode, NO_START, PREPARE and PAUSE start or resume the download and
     * DOWNLOADING stops it. COMPLETE only shows a toast, and ERROR is passed to the static
     * AriaFileDownload listener when one is set.
     */
    private void handleClick(M3u8Item item, ViewHolder holder, View view) {
        VideoDownEntity entity = item.getEntity();
        if (selectState) {
            if (entity.getStatus() == TaskState.DOWNLOADING) {
                Toast.makeText(view.getContext(), "暂不支持删除下载中的任务", Toast.LENGTH_SHORT).show();
            } else {
                toggleChecked(holder, entity);
            }
        } else {
            switch (entity.getStatus()) {
                case NO_START:
                case PREPARE:
                case PAUSE:
                    AriaFileDownload.download(entity);
                    break;
                case DOWNLOADING:
                    AriaFileDownload.getInstance().stopTask(entity);
                    break;
                case COMPLETE:
                    Toast.makeText(view.getContext(), "任务已下载", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                    AriaFileDownload.DownloadListener listener = AriaFileDownload.listener;
                    if (listener != null) {
                        listener.error(entity);
                    }
                    break;
            }
        }
    }

    /**
     * The checkbox's current state decides the direction, so the list and the checkbox flip
     * together. An unchecked box adds the entity, and a checked one removes it.
     */
    private void toggleChecked(@NonNull ViewHolder holder, @NonNull VideoDownEntity entity) {
        if (!holder.checkBox.isChecked()) {
            checkedEntities.add(entity);
            holder.checkBox.setChecked(true);
        } else {
            checkedEntities.remove(entity);
            holder.checkBox.setChecked(false);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // Every row inflates the downloading layout, and ViewHolder looks up its views once at
        // this point.
        View root = layoutInflater.inflate(R.layout.item_downloading_item, parent, false);
        ViewHolder holder = new ViewHolder(root);

        return holder;
    }

    /**
     * Returns the live list rather than a copy, so later binds and taps change what the caller
     * holds.
     */
    public List<VideoDownEntity> getCheCkEntityList() {
        return checkedEntities;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    /**
     * Declares a long-click hook carried by M3u8Item; the binder itself registers only plain
     * clicks.
     */
    public interface OnItemListener {
        void onLongClick(M3u8Item item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleText;
        TextView stateText;
        TextView speedText;
        ProgressBar progressBar;
        TextView controlButton;
        CheckBox checkBox;

        ViewHolder(View root) {
            super(root);
            checkBox = root.findViewById(R.id.checkbox);
            controlButton = root.findViewById(R.id.item_control);
            progressBar = root.findViewById(R.id.update_progress);
            speedText = root.findViewById(R.id.state_speed);
            stateText = root.findViewById(R.id.state_tv);
            titleText = root.findViewById(R.id.m3u8_title);
            iconView = root.findViewById(R.id.item_icon);
        }

        /**
         * Maps the entity's status to the state text and the progress bar. Progress is stored as a
         * fraction and scaled by 100. For example, 0.456 gives a bar value of 45 after the int
         * cast, and the DOWNLOADING label ends in 45.6 %. NO_START resets the bar to 0 and leaves
         * speedText unchanged.
         */
        public void updateProgress(M3u8Item item) {
            VideoDownEntity entity = item.getEntity();
            switch (entity.getStatus()) {
                case NO_START:
                    stateText.setText("任务等待下载...");
                    progressBar.setProgress(0);
                    break;
                // PREPARE, PAUSE and ERROR show the bar and speed text from the entity's stored
                // progress and size.
                case PREPARE:
                    stateText.setText("任务连接中...");
                    progressBar.setProgress((int) (entity.getCurrentProgress() * 100.0));
                    speedText.setText(Utils.formatFileSize(entity.getCurrentSize()));
                    break;
                case DOWNLOADING:
                    stateText.setText("任务下载中：" + String.format("%.1f ", entity.getCurrentProgress() * 100.0) + "%");
                    progressBar.setProgress((int) (entity.getCurrentProgress() * 100.0));
                    speedText.setText(Utils.formatFileSize(entity.getCurrentSize()));
                    break;
                case PAUSE:
                    stateText.setText("任务已暂停");
                    progressBar.setProgress((int) (entity.getCurrentProgress() * 100.0));
                    speedText.setText(Utils.formatFileSize(entity.getCurrentSize()));
                    break;
                case COMPLETE:
                    // COMPLETE sets the bar to 100 whatever the stored progress is, and calls
                    // DownloadPageFragment.notifyGlobal each time such a row binds.
                    progressBar.setProgress(100);
                    stateText.setText("任务下载完成");
                    speedText.setText(Utils.formatFileSize(entity.getCurrentSize()));
                    DownloadPageFragment.notifyGlobal();
                    break;
                case ERROR:
                    stateText.setText("任务下载出错");
                    progressBar.setProgress((int) (entity.getCurrentProgress() * 100.0));
                    speedText.setText(Utils.formatFileSize(entity.getCurrentSize()));
                    break;
            }
        }
    }
}
