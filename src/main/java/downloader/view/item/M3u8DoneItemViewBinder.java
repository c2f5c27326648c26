/*
 * Binds finished-download rows for a MultiType adapter, showing each entity's name, its formatted
 * file size and a picture loaded through Glide. Two flags set by callers drive the checkbox:
 * selectState shows it, and selectAll checks every row not in DOWNLOADING. doneItemList is filled
 * only while rows bind, so callers should read it after the adapter rebinds following a flag
 * change. Row taps go to the item's own OnItemListener.
 */
package downloader.view.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import downloader.R;
import downloader.entry.TaskState;
import downloader.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class M3u8DoneItemViewBinder extends ItemViewBinder<DoneItem, M3u8DoneItemViewBinder.ViewHolder> {

    /**
     * Only takes effect while selectState is true.
     */
    private boolean selectAll = false;
    private boolean selectState = false;

    private boolean checkedFlag = false;
    /**
     * Filled only during binding. Under select-all it is rebuilt from every adapter item that is
     * not DOWNLOADING.
     */
    private List<DoneItem> doneItemList = new ArrayList<>();

    public List<DoneItem> getDoneItemList() {
        return doneItemList;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public boolean isSelectState() {
        return selectState;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final DoneItem item) {

        // A row bound outside select-all clears the whole list. Under select-all the list is
        // rebuilt from every adapter item that is not DOWNLOADING.
        if (selectState) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // When selectAll is set, the clear in the else branch is undone right after, because
            // collectAllDone rebuilds the list.
            if (selectAll && item.entity.getStatus() != TaskState.DOWNLOADING) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
                doneItemList.clear();
            }
            if (selectAll) {
                collectAllDone();
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            doneItemList.clear();
        }

        holder.titleView.setText(item.getEntity().getName());
        holder.stateView.setText("已完成");
        String fileSize = Utils.formatFileSize(item.getEntity().getFileSize());
        holder.stateView.setText(fileSize);

        // Glide loads the picture URL into the icon through the row's context.
        Glide.with(holder.itemView.getContext()).load(item.getEntity().getPictureUrl()).into(holder.iconView);

        // The listener is set again on every bind, so after recycling it captures the current
        // holder and item.
        holder.itemView.setOnClickListener(view -> {
            item.clickListener.onClick(holder, item);
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.item_downloaded_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    /**
     * Scans the adapter's whole item list, not just the visible rows, and ignores items of other
     * types. For adapter items [done A, downloading B, done C] the list ends as [A, C].
     */
    private void collectAllDone() {
        doneItemList.clear();
        for (Object o : getAdapter().getItems()) {
            if (o instanceof DoneItem && ((DoneItem) o).entity.getStatus() != TaskState.DOWNLOADING) {
                doneItemList.add((DoneItem) o);
            }
        }
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    /**
     * Views are looked up once per inflated row and reused when the row is recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        public RadioButton checkBox;
        TextView titleView;
        TextView stateView;

        ViewHolder(View root) {
            super(root);
            iconView = root.findViewById(R.id.m3u8_item_icon);
            checkBox = root.findViewById(R.id.checkbox);
            titleView = root.findViewById(R.id.m3u8_title);
            stateView = root.findViewById(R.id.m3u8_state);
        }
    }

    public interface OnItemListener {
        void onClick(ViewHolder holder, DoneItem item);
    }
}
