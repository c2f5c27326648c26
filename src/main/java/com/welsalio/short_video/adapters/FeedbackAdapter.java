/*
 * Shows feedback categories as a list of radio buttons and remembers which config entry the user
 * picked. The constructor takes the titles from Constant.appConfig.feedback.type, or uses a
 * built-in list of seven titles when that list is null. The title array alone sets the item count
 * and the item ids. Each holder registers its button in buttonList, and its listener unchecks
 * every registered button before rechecking its own, so only one stays checked. The chosen
 * FeedbackObj is kept in record and read back through getRecord.
 */
package com.welsalio.short_video.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.Constant;
import com.welsalio.app.api.pojo.index_data.FeedbackObj;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder> {
    private Context context;
    public String[] title;
    List<RadioButton> buttonList;
    private FeedbackObj record;
    RadioButton recordButton;

    public FeedbackAdapter(Context context) {
        this.context = context;
        // When the config list exists, the array is sized to it and filled one type_name per entry
        // in list order.
        List<FeedbackObj> type = Constant.appConfig.feedback.type;
        if (type != null) {
            title = new String[type.size()];
            for (int i = 0; i < title.length; i++) {
                // The list is read again on each pass; if it is null by then, the built-in titles
                // replace the partly filled array and the loop stops.
                List<FeedbackObj> feedbackObj = Constant.appConfig.feedback.type;
                if (feedbackObj == null) {
                    title = new String[]{"其他问题", "无法播放", "视频源问题", "界面卡顿", "加载失败", "有BUG", "播放器有问题"};
                    break;
                }
                title[i] = feedbackObj.get(i).type_name;
            }
        } else {
            title = new String[]{"其他问题", "无法播放", "视频源问题", "界面卡顿", "加载失败", "有BUG", "播放器有问题"};
        }
        // The size passed here is only a starting capacity; the list stays empty until holders add
        // their buttons.
        buttonList = new ArrayList<>(title.length);
    }

    @Override
    public long getItemId(int position) {
        // The id is the title's hash, so two equal titles get the same id.
        return title[position].hashCode();
    }


    @Override
    public int getItemCount() {
        return title.length;
    }

    public FeedbackObj getRecord() {
        return record;
    }

    public void setRecord(FeedbackObj record) {
        this.record = record;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackHolder holder, int position) {
        holder.checkButton.setText(title[position]);
        // Each bind clears the check, so a recycled holder never shows an earlier choice; record
        // is left as it was.
        holder.checkButton.setChecked(false);

    }

    @NonNull
    @Override
    public FeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedbackHolder(LayoutInflater.from(context).inflate(R.layout.item_feedbck, parent, false));
    }

    public class FeedbackHolder extends RecyclerView.ViewHolder {
        RadioButton checkButton;

        public FeedbackHolder(@NonNull View itemView) {
            super(itemView);
            checkButton = itemView.findViewById(R.id.check_item);
            // Every created holder adds its button here, so the check listener below can reach all
            // visible buttons.
            buttonList.add(checkButton);
            checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // All registered buttons are cleared, this one included, and this one is
                        // checked again at the end, leaving one checked button.
                        for (RadioButton radioButton : buttonList) {
                            radioButton.setChecked(false);
                        }
                        // The default titles have no matching config entry
                        List<FeedbackObj> types = Constant.appConfig.feedback.type;
                        if (types != null) {
                            // The entry is picked by adapter position, so tapping the third row
                            // stores types.get(2); the titles and the config list must stay in the
                            // same order.
                            outerAdapter().record = types.get(getPosition());
                        }
                        checkButton.setChecked(true);
                    }
                }
            });
        }

        private FeedbackAdapter outerAdapter() {
            return FeedbackAdapter.this;
        }
    }
}
