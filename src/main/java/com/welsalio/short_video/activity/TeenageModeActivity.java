/*
 * Shows the teen-mode status page: initView fills the RecyclerView with two fixed description rows
 * through Adapter, and onResume calls updateStyle to match the icon, status text and button to the
 * "enable_teenage_mode" preference. The button opens TeenageModeGesturePasswordActivity with state
 * true to turn the mode on or false to turn it off. Because updateStyle runs in onResume, the page
 * refreshes after the password screen changes the preference and finishes.
 */
package com.welsalio.short_video.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.short_video.BaseApplicationActivity;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class TeenageModeActivity extends BaseApplicationActivity {
    /**
     * Built once in initView and handed to the adapter; nothing changes it afterwards.
     */
    private List<ModeDesc> descs;
    private RecyclerView functionListView;

    /**
     *
     * @param state 是否开启青少年模式
     * */
    private void startModeActivity(boolean state  ) {
        // The receiving screen reads "state": true means drawing a new pattern to enable, false
        // means entering the stored pattern to disable.
        Intent intent = new Intent(this, TeenageModeGesturePasswordActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }
     private void updateStyle() {
        // Defaults to false when the key was never written, so a first launch shows the off state.
        boolean enable = SPUtils.getBoolean("enable_teenage_mode", false,this);
        if(enable){
            ImageView modeIcon = findViewById(R.id.mode_icon);
            modeIcon.setSelected(true);
            TextView modeText = findViewById(R.id.mode_text);
            modeText.setText("青少年模式已开启");
            TextView enableButton = findViewById(R.id.enable_button);
            enableButton.setText("关闭青少年模式");
            enableButton.setSelected(true);
            // The click listener is replaced on every call, so only the branch matching the
            // current preference is active.
            enableButton.setOnClickListener(view -> {
                startModeActivity(false);
            });
        }else{

            // Resets the selected flags the on branch may have set earlier, since the same views
            // are reused on each onResume.
            ImageView modeIcon = findViewById(R.id.mode_icon);
              modeIcon.setSelected(false);
                TextView enableButton = findViewById(R.id.enable_button);
              enableButton.setSelected(false);

            TextView modeText = findViewById(R.id.mode_text);
            modeText.setText("青少年模式未开启");
            TextView enableButton1 = findViewById(R.id.enable_button);

            enableButton1.setText("开启青少年模式");
            enableButton1.setOnClickListener(view -> {
                startModeActivity(true);
            });
        }
    }


    /**
     * Holds one description row: a drawable resource id, a title and a subtitle.
     */
    private class ModeDesc {
        public int icon;
        public String title;
        public String subTitle;

        public ModeDesc(int icon, String title, String subTitle) {
            this.icon = icon;
            this.title = title;
            this.subTitle = subTitle;
        }
    }

    /**
     * Binds each ModeDesc into a tennage_mode_desc_item row through the base adapter's Holder.
     */
    private class Adapter extends BaseAdapter<ModeDesc> {


        public Adapter(Context context, List<ModeDesc> data) {
            super(context, data);
        }

        @Override
        public void bindView(Holder holder, ModeDesc data, int position) {
            holder.setDrawableIcon(downloader.R.id.icon,data.icon);
            holder.setText(butterknife.R.id.title,data.title);
            holder.setText(R.id.sub_title,data.subTitle);
        }

        @Override
        public int getLayoutId() {
            return R.layout.tennage_mode_desc_item;
        }
    }


    @Override
    public void initView() {
        // Two fixed rows, time management and age-graded content, in display order.
        descs = new ArrayList<>();
        descs.add(new ModeDesc(R.drawable.teenage_time_icon,"时间管理 防止沉迷","默认每天40分钟，22时-次日6时无法使用APP"));
        descs.add(new ModeDesc(R.drawable.teenage_children_icon,"分龄定制 精准推荐","细分各年龄段内容 满足不同年龄孩子成长的需要"));


        functionListView = findViewById(R.id.function_list_view);
        functionListView.setLayoutManager(new LinearLayoutManager(this));
        Adapter adapter = new Adapter(this, descs);
      functionListView.setAdapter(adapter);

    }
    @Override
    protected void onResume() {
        super.onResume();
        updateStyle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.teenage_mode_activity;
    }
}
