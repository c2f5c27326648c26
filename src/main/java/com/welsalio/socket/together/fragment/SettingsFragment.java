/*
 * Settings page inside TogetherActivity that shows one of two toggles, depending on whether the
 * user owns the room: owners get the room-openness switch and others get the follow switch.
 * onResume picks the visible layout and, on every resume, sets the toggle from the activity's
 * openness or isFollow field. Toggle changes write back through the activity: follow goes through
 * setFollow, while openness sets the field and sends a room-info message over the activity's
 * socket client.
 */
package com.welsalio.socket.together.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsalio.socket.core.message.AndroidClientWebSocketMessage;
import com.welsalio.socket.core.message.SocketMessage;
import com.welsalio.socket.together.TogetherActivity;
import com.xiafantv.app.R;
import com.zcw.togglebutton.ToggleButton;

public class SettingsFragment extends Fragment {
    private View rootView;
    //是否开放房间
    private ToggleButton roomStatusToggle;
    //是否跟随
    private ToggleButton followToggle;


    /**
     * Needs rootView already inflated; onCreateView calls it once, right after inflating.
     */
    public void initView() {
        followToggle = rootView.findViewById(R.id.follow);
        roomStatusToggle = rootView.findViewById(R.id.setting_room_status_button);

        //绑定是否跟随点击
        followToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                ((TogetherActivity) getActivity()).setFollow(on);
            }
        });

        //绑定房间开放状态点击
        roomStatusToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Ownership is checked again at toggle time, so a change by a non-owner sends
                // nothing and leaves openness untouched.
                if (((TogetherActivity) getActivity()).isHomeowner) {
                    ((TogetherActivity) getActivity()).openness = on;
                    ((TogetherActivity) getActivity()).socketClient.send(new AndroidClientWebSocketMessage
                            .Builder(getContext())
                            .setMessageType(9001)
                            .setOptionLevel(8001)
                            .setOptionType(3018)
                            .setOptionSubType(0)
                            .setBody(new SocketMessage.Builder().buildRoomInfo().setOpenness(on).build())
                            .build());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.together_setting_layout, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果是房主状态
        if (((TogetherActivity) getActivity()).isHomeowner) {
            rootView.findViewById(R.id.follow_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_room_status_layout).setVisibility(View.VISIBLE);

            //判断开放状态
            if (((TogetherActivity) getActivity()).openness) {
                roomStatusToggle.toggleOn();
            } else {
                roomStatusToggle.toggleOff();
            }
        } else {
            rootView.findViewById(R.id.follow_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.setting_room_status_layout).setVisibility(View.GONE);
            if (((TogetherActivity) getActivity()).isFollow) {
                followToggle.toggleOn();
            } else {
                followToggle.toggleOff();
            }
        }

    }
}
