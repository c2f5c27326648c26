package com.welsalio.app.view.fragment.video;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsalio.app.api.pojo.video.VideoInformation;

/**
 * The play page's "watch together" tab for one video; it points to the together button of the
 * player, which opens a room for the video.
 */
public class TalkTogetherFragment extends Fragment {
    private VideoInformation information;

    public TalkTogetherFragment() {
    }

    public TalkTogetherFragment(VideoInformation information) {
        this.information = information;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setText(information == null ? "一起看" : "和好友一起看《" + information.vod_name + "》，点击播放器上的一起看按钮创建房间");
        return text;
    }
}
