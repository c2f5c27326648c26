/*
 * Lists every room returned by RoomApi.getRoomAll in a RecyclerView, with pull-to-refresh, a
 * loading dialog, an empty-state popup and a room count label. loadRooms clears the shared rooms
 * list and its callbacks refill it, while the inner adapter binds rows from that same list.
 * Tapping a row fetches that room again by id with searchRoom. enterRoom then requests the room's
 * video information and, when it has play URLs, opens NewLiveBroadcastRoomActivity with the room
 * and the video data.
 */
package com.welsalio.app.view.activity.user.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalio.app.AppState;
import com.welsalio.app.BaseApplication;
import com.welsalio.app.api.pojo.video.Room;
import com.welsalio.app.api.pojo.video.RoomListData;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.utlis.often.EmptyPopupView;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.user.TimeUtils;
import com.welsalio.app.view.activity.room.NewLiveBroadcastRoomActivity;
import com.welsalio.app.view.custom.VerticalSwipeRefreshLayout;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

import client.ApiClient;
import client.ServiceCreator;

import es.dmoral.toasty.Toasty;

import service.RoomApi;

public class RoomAllListActivity extends BaseApplication {
    private EmptyPopupView emptyDialog;
    private LoadingDialog loadingDialog;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private TextView roomNumberText;
    private RoomListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The adapter's backing list. It is only cleared and appended to, never reassigned, so the
     * adapter always reads the current contents.
     */
    private List<Room> rooms = new ArrayList<>();
    private RoomApi roomApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_all_layout);

        // roomApi and both dialogs must exist before init runs, because init ends by calling
        // loadRooms, which uses all three.
        roomApi = ServiceCreator.create(RoomApi.class);
        loadingDialog = new LoadingDialog(this);
        emptyDialog = new EmptyPopupView(this);
        emptyDialog.setText("当前用户没有创建房间！");

        findViewById(R.id.exit).setOnClickListener(this::onExitClick);

        // Views are looked up after setContentView and before the first load, so the callbacks
        // below find them assigned.
        init();
    }

    private void init() {
        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(AppState.themeColor);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // A pull gesture reruns the same load that init starts; the callbacks stop the spinner
        // with setRefreshing(false).
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRooms();
            }
        });
        roomNumberText = findViewById(R.id.number_room);

        recyclerView = findViewById(R.id.table_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RoomListAdapter();
        recyclerView.setAdapter(adapter);
        loadRooms();
    }

    private void onExitClick(View view) {
        finish();
    }

    /**
     * Resets the screen before each request by hiding the empty popup, showing the loading dialog
     * and clearing the list. Without the clear, each refresh would append the fetched rooms again
     * after the old rows.
     */
    private void loadRooms() {
        emptyDialog.dismiss();
        loadingDialog.showLoad();
        rooms.clear();
        adapter.notifyDataSetChanged();
        roomApi.getRoomAll("YOUR_ROOM_API_KEY", "YOUR_ROOM_API_SECRET").enqueue(new ApiCallback<RoomListData>() {
            @Override
            public void error(String error) {
                // On failure the list is emptied and the empty popup shown, so the screen never
                // keeps rows from an earlier load next to an error.
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
                Toasty.error(RoomAllListActivity.this, error).show();
                rooms.clear();
                adapter.notifyDataSetChanged();
                emptyDialog.show();
                roomNumberText.setText("0个");
            }

            @Override
            public void success(RoomListData data) {
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                List<Room> list = data.roomList;
                // A non-empty result is appended in order and counted; for example three rooms
                // give the label "3个". An empty result shows the empty popup and "0个" instead.
                if (list.size() != 0) {
                    for (int a = 0; a < list.size(); a++) {
                        rooms.add(list.get(a));
                    }
                    adapter.notifyDataSetChanged();
                    roomNumberText.setText(rooms.size() + "个");
                } else {
                    emptyDialog.show();
                    roomNumberText.setText("0个");
                }
            }
        });
    }

    public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {

        @NonNull
        @Override
        public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(RoomAllListActivity.this).inflate(R.layout.room_all_item, parent, false);
            return new RoomViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
            Room room = rooms.get(position);
            // Names of 10 or more characters are cut to their first 9 plus "...". A 12-character
            // name shows 9 characters and the dots; a 9-character name shows in full.
            if (room.getRoomName().length() >= 10) {
                holder.nameView.setText(room.getRoomName().substring(0, 9) + "...");
            } else
                holder.nameView.setText(room.getRoomName());

            // Room type 1 is shown as private in red and any other value as public in black. Both
            // branches set text and colour, because a recycled holder would otherwise keep the
            // previous row's colour.
            if (room.getRoomType() == 1) {
                holder.statusView.setText("私密房间");
                holder.statusView.setTextColor(Color.RED);
            } else {
                holder.statusView.setText("公开房间");
                holder.statusView.setTextColor(Color.BLACK);
            }
            holder.timeView.setText(TimeUtils.getRoomCreateTime(room.getCreateTime()));
            holder.numberView.setText(room.getRoomSize() + "人");
        }

        @Override
        public int getItemCount() {
            return rooms == null ? 0 : rooms.size();
        }

        /**
         * Receives the room returned by searchRoom, not the listed one. The URL joins
         * AppState.baseUrl and the vod id with a single slash added only when the base lacks one;
         * a base ending in "/" is joined directly. The part after the first '=' is parsed as the
         * integer video id, so a vod id ending in "=42" requests video 42.
         */
        private void enterRoom(Room room) {
            loadingDialog.setLoadText("进入房间中...");
            loadingDialog.showLoad();
            // the numeric video id follows the '=' in the vod id
            String[] data = room.getVodId().split("=");
            String url = AppState.baseUrl + (!AppState.baseUrl.endsWith("/") ? "/" + room.getVodId() : room.getVodId());
            ApiClient.generate().requestVideo(url, Integer.valueOf(data[1])).enqueue(new ApiCallback<VideoInformation>() {
                @Override
                public void error(String error) {
                    loadingDialog.dismiss();
                    Toasty.error(RoomAllListActivity.this, error).show();
                }

                @Override
                public void success(VideoInformation data) {
                    loadingDialog.dismiss();
                    // A null response or an empty vod_play_url list shows an error and opens
                    // nothing.
                    if (data == null || data.vod_play_url.size() == 0) {
                        Toasty.error(RoomAllListActivity.this, "进入房间失败，您当前无法进入该房间").show();
                        return;
                    }

                    // The room and the video data travel as Intent extras, so both types must be
                    // Parcelable or Serializable for putExtra to accept them.
                    Intent intent = new Intent(RoomAllListActivity.this, NewLiveBroadcastRoomActivity.class);
                    intent.putExtra("room", room);
                    intent.putExtra("vod", data);
                    startActivity(intent);
                }
            });
        }

        /**
         * Holds the four text views of one row. The click listener is attached once per holder,
         * and the room is resolved at click time, so a recycled holder acts on the row now bound
         * to it.
         */
        public class RoomViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView statusView;
            TextView timeView;
            TextView numberView;

            public RoomViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.room_id);
                statusView = itemView.findViewById(R.id.room_status);
                timeView = itemView.findViewById(R.id.create_time);
                numberView = itemView.findViewById(R.id.room_number);
                itemView.findViewById(R.id.item).setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                Room room = rooms.get(getPosition());
                // The room is fetched again by id before entering. Errors are ignored and a null
                // result returns, so in both cases nothing happens on screen.
                roomApi.searchRoom(room.getRoomId()).enqueue(new ApiCallback<Room>() {
                    @Override
                    public void error(String error) {

                    }

                    @Override
                    public void success(Room data) {
                        if (data == null)
                            return;
                        enterRoom(data);
                    }
                });
            }
        }
    }
}
