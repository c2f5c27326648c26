/*
 * onCreate reads the VideoInformation from the extras and prefills the room name as the video name
 * plus a suffix. It also creates the RoomService and fills the spinner with the two room type
 * labels. create checks the name, shows the loading dialog, and sends the name, device id, chosen
 * room type, and the video's picture and id to createRoom. Either outcome dismisses the dialog,
 * and an error shows its code as a toast.
 */
package com.welsalio.app.view.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.google.gson.Gson;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.utlis.DeviceUtils;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

import config.AppConfig;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.interfaces.RoomService;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.together.TogetherActivity;

/**
 * Creates a watch room for the video in the "vod" extra and, on success, opens
 * TogetherActivity with the returned room and token.
 */
public class CreateRoomActivity extends BaseApplication {
    private LoadingDialog loadingDialog;
    private NiceSpinner roomSpinner;
    /**
     * Spinner positions 0 and 1 map to these two labels, and the position itself is sent as the
     * room type.
     */
    private String[] roomTypeNames = {"公开房间","好友房间"};
    /**
     * Defaults to 0, which matches the first label when the spinner is never touched.
     */
    private int roomType;
    private VideoInformation videoInfo;
    private RoomService roomService;

    private void onExitClicked(View view) {
        finish();
    }

    private void onRoomTypeSelected(NiceSpinner parent, View view, int position, long id) {
        roomType = position;
    }

    public void create(View view) {
        String roomName = ((EditText) (findViewById(R.id.input_room_name))).getText().toString();
        // Only an exactly empty string is refused; a name made of spaces passes and is sent as is.
        if ("".equals(roomName)){
            Toasty.error(this, "房间名为空").show();
            return;
        }

        loadingDialog.showLoad();
        roomService.createRoom(
                roomName,
                DeviceUtils.getDeviceId(this),
                roomType,
                videoInfo.vod_pic,
                String.valueOf(videoInfo.vod_id)
        ).enqueue(new MyCallback<Map<String, Object>>() {
            @Override
            public void error(String code) {
                Toasty.error(CreateRoomActivity.this,code).show();
                loadingDialog.dismiss();
            }

            @Override
            public void success(Map<String, Object> data) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                Intent intent = new Intent(CreateRoomActivity.this,TogetherActivity.class);
                // The room value is an untyped object inside the map, so it is written back to
                // JSON and parsed into Room before being put in the intent.
                intent.putExtra("room",gson.fromJson(gson.toJson(data.get("room")), Room.class));
                intent.putExtra("vod",videoInfo);
                // The cast fails with ClassCastException if token is not a String; a missing token
                // puts null.
                intent.putExtra("token",(String) data.get("token"));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_create_layout);

        findViewById(R.id.exit).setOnClickListener(this::onExitClicked);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("创建房间中...");


        ((TextView) findViewById(R.id.introduce)).setText(AppConfig.roomIntroduce);

        // The vod extra is required: without it the next line throws NullPointerException on
        // videoInfo.
        videoInfo = (VideoInformation) getIntent().getSerializableExtra("vod");

        ((EditText) (findViewById(R.id.input_room_name))).setText(videoInfo.vod_name + "的房间");
        ((TextView) findViewById(R.id.video_name)).setText(videoInfo.vod_name);
        roomService = Api.create(RoomService.class);

        roomSpinner = (NiceSpinner) findViewById(R.id.room_list);
        roomSpinner.attachDataSource(Arrays.asList(roomTypeNames));
        roomSpinner.setOnSpinnerItemSelectedListener(this::onRoomTypeSelected);

    }


}
