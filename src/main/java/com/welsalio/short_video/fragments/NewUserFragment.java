/*
 * User page that shows a per-install user ID and a five-entry menu whose taps open the history,
 * settings, feedback, teen mode and about screens. The ID is read from shared preferences. If it
 * is missing, a random 10-digit number is generated and stored, so later visits show the same
 * value. The menu adapter picks the screen by row position, so the order of entries added in
 * initData must match the switch cases.
 */
package com.welsalio.short_video.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.global.utils.RandomUtils;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.utils.StringUtils;
import com.welsalio.short_video.activity.AboutUsActivity;
import com.welsalio.short_video.activity.OpinionFeedbackActivity;
import com.welsalio.short_video.activity.SettingActivity;
import com.welsalio.short_video.activity.ShortHistoryActivity;
import com.welsalio.short_video.activity.TeenageModeActivity;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户页面
 */
public class NewUserFragment extends ShortBaseFragment {

    private RecyclerView functionListView;

    @Override
    public void initData() {
        // Every entry uses icon 0, and the adapter binds only the text.
        List<Function> functions = new ArrayList<>();
        functions.add(new Function(0, "浏览记录"));
        functions.add(new Function(0, "系统设置"));
        functions.add(new Function(0, "帮助与反馈"));
        functions.add(new Function(0, "青少年模式"));
        functions.add(new Function(0, "关于我们"));

        functionListView.setAdapter(new Adapter(getContext(), functions));
    }

    @Override
    public void initView() {
        functionListView = findViewById(R.id.function_list_view);
        functionListView.setLayoutManager(new LinearLayoutManager(getContext()));
        functionListView.setNestedScrollingEnabled(false);

        // The empty default means no ID has been stored yet.
        String userId = SPUtils.getString("app_user_id","",getContext());

        // Generated once and saved, so the same ID appears on every later open until the stored
        // value is cleared.
        if(StringUtils.isEmpty(userId)){
            userId = RandomUtils.getRandomNumbers(10);
            SPUtils.putString("app_user_id", userId, getContext());
        }

        ((TextView) findViewById(R.id.app_id)).setText("ID:" + userId);
    }

    @Override
    public int getLayout() {
        return R.layout.new_user_fragment;
    }


    /**
     * Menu row model holding an icon value and a label; bindView reads only the label.
     */
    private class Function {
        public int icon;
        public String text;

        public Function() {

        }

        public Function(int getIcon, String getText) {
            icon = getIcon;
            text = getText;
        }
    }

    private class Adapter extends BaseAdapter<Function> {
        public Adapter(Context context, List<Function> data) {
            super(context, data);
        }

        /**
         * The click target is chosen by position, not by label. For example, the third row
         * (position 2) opens feedback whatever its text says.
         */
        @Override
        public void bindView(Holder holder, Function data, int position) {
            holder.setText(R.id.text, data.text);
            holder.getView(R.id.item).setOnClickListener(view -> {
                // Positions beyond 4 match no case and do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(),ShortHistoryActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), SettingActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getContext(), OpinionFeedbackActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getContext(), TeenageModeActivity.class));
                        break;
                    case 4:
                        Intent activity = new Intent(getContext(), AboutUsActivity.class);
                        startActivity(activity);
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.new_user_fragment_function_item;
        }
    }
}
