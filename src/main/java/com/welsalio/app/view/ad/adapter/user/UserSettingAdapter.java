/*
 * Lists SettingActivity.SettingObj entries as title-and-content rows with two independent tap
 * callbacks: one for the row's item view and one for its title text. Both listener fields are read
 * when the tap happens and are skipped while null, so either may be set before or after rows are
 * created. Each bind reads row data from the list reference given to the constructor.
 */
package com.welsalio.app.view.ad.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.short_video.activity.SettingActivity;
import com.xiafantv.app.R;

import java.util.List;

public class UserSettingAdapter extends RecyclerView.Adapter<UserSettingAdapter.UserFunctionHolder> {

    private List<SettingActivity.SettingObj> settingList;

    private Context context;

    private UserSettingItemClick itemClickListener;

    /**
     * Separate from itemClickListener, this fires only from taps on the title view.
     */
    private UserSettingItemClick itemTitleClickListener;


    public UserSettingAdapter(Context context, List<SettingActivity.SettingObj> settingObjList) {
        this.context = context;
        settingList = settingObjList;
    }

    @Override
    public int getItemCount() {
        return settingList == null ? 0 : settingList.size();
    }

    public void setItemClick(UserSettingItemClick itemClick){
        this.itemClickListener = itemClick;
    }

    public void setItemTitleOnClick(UserSettingItemClick itemTitleOnClick) {
        this.itemTitleClickListener = itemTitleOnClick;
    }

    @Override
    public void onBindViewHolder(@NonNull UserFunctionHolder holder, int position) {

        // Each bind overwrites both texts, so a recycled holder shows nothing left over from its
        // previous row.
        SettingActivity.SettingObj obj = settingList.get(position);
        holder.title.setText(obj.text);
        holder.content.setText(obj.content);

    }

    @NonNull
    @Override
    public UserFunctionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserFunctionHolder(LayoutInflater.from(context).inflate(R.layout.user_setting_item,parent,false));
    }

    public class UserFunctionHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView content;

        public UserFunctionHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.item).setOnClickListener(view -> {
                if(itemClickListener != null){
                    itemClickListener.click(getPosition());
                }
            });

            title = itemView.findViewById(R.id.item_title);
            title.setOnClickListener(this::onTitleClick);
            // The content view id comes from the downloader module's resource class, not this
            // app's R.
            content = itemView.findViewById(downloader.R.id.content);
        }

        /**
         * Reports the holder's current position, like the item click, so a caller that sets both
         * listeners gets the same index from either one.
         */
        private void onTitleClick(View view) {
            if(itemTitleClickListener != null){
                itemTitleClickListener.click(getPosition());
            }
        }
    }

    public interface UserSettingItemClick{
        void click(int position);
    }

}
