/*
 * Lists feedback categories as radio buttons and remembers the chosen category in record. The
 * constructor builds the titles once from the type names in Constant.appConfig.feedback, or from a
 * fixed list of seven labels when that config or its type list is missing or empty. Every radio a
 * holder creates is collected in radioButtons, and checking one unchecks all of them and re-checks
 * the tapped one, which gives single selection across rows. getRecord returns the last chosen
 * config entry or whatever setRecord stored.
 */
package com.welsalio.app.view.ad.adapter.video;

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
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackHolder> {

    public  String[] title;

    private Context context;

    private FeedbackObj record;

    /**
     * Grows by one for each created holder and is never trimmed; the initial capacity is only a
     * size hint.
     */
    List<RadioButton> radioButtons;

    public FeedbackAdapter(Context context) {
        this.context = context;
        BackstageConfig.FeedbackConfig feedback = Constant.appConfig.feedback;
        if(feedback != null && feedback.type != null){
            if(feedback.type.size() > 0){
                title = new String[Constant.appConfig.feedback.type.size()];
                for (int i = 0; i < title.length; i++) {
                    title[i] = Constant.appConfig.feedback.type.get(i).type_name;
                }
            }else{
                title = new String[]{"其他问题", "无法播放", "视频源问题", "界面卡顿", "加载失败", "有BUG", "播放器有问题"};
            }
        }else{
            title = new String[]{"其他问题", "无法播放", "视频源问题", "界面卡顿", "加载失败", "有BUG", "播放器有问题"};
        }

        radioButtons = new ArrayList<>(title.length);
    }

    @Override
    public int getItemCount() {
        return title.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the title text, so two equal titles would share an id.
        return title[position].hashCode();
    }

    public FeedbackObj getRecord() {
        return record;
    }

    public void setRecord(FeedbackObj feedbackObj) {
        this.record = feedbackObj;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackHolder holder, int position) {

        holder.radio.setText(title[position]);

        // Rebinding clears the visual check without touching record, so the stored choice survives
        // a row being recycled.
        holder.radio.setChecked(false);

    }

    @NonNull
    @Override
    public FeedbackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new FeedbackHolder(LayoutInflater.from(context).inflate(R.layout.item_feedbck,parent,false));
    }

    public class FeedbackHolder extends RecyclerView.ViewHolder{

        RadioButton radio;

        public FeedbackHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.check_item);
            radioButtons.add(radio);
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        // This loop also unchecks the tapped radio, which is why that radio is
                        // checked again at the end.
                        for (RadioButton radioButton : radioButtons) {
                            radioButton.setChecked(false);
                        }

                        // The fallback titles have no configured feedback type behind them
                        BackstageConfig.FeedbackConfig feedback = Constant.appConfig.feedback;
                        int position = getPosition();
                        // The position is taken when the check happens. The bounds test keeps an
                        // index outside the configured types from throwing, and record then keeps
                        // its previous value.
                        if(feedback != null && feedback.type != null && position >= 0 && position < feedback.type.size()){
                            record = feedback.type.get(position);
                        }

                        radio.setChecked(true);

                    }
                }
            });
        }
    }

}
