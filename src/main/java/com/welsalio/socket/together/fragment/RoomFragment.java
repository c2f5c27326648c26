/*
 * Lists the rooms of one classification in a paged two-column grid and lets the user open a room.
 * loadRooms requests page number page for the type's pid and id, then appends the results to
 * rooms, the list the adapter holds. page goes back to 1 on pull-to-refresh and on each resume,
 * and increments on load-more. Tapping a room runs intoRoom, which chains two requests: the first
 * gets a token for the room number and device id, and the second gets the video details. Only
 * after both succeed does TogetherActivity start with the room, video and token. Views and helpers
 * are created once in onCreateView, before initView and before any onResume load.
 */
package com.welsalio.socket.together.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.decoration.recyclerView_decoration.SpaceItem2Decoration;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.InputNumberDialogBox;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.short_video.utils.BaseLoader;
import com.welsalio.socket.http.CXServerCallback;
import com.welsalio.socket.http.MapParamBuild;
import com.welsalio.socket.http.WebSocketHttpApi;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.http.service.WebSocketService;
import com.welsalio.socket.together.TogetherActivity;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Paged two-column grid of rooms for one classification. loadRooms reads type, so the fragment
 * must be built with the type constructor (a re-created one reads it back from the arguments).
 */
public class RoomFragment extends Fragment {
    // 是不是第一次请求
    private boolean firstLoad = true;
    // 加载页码
    private int page = 1;
    // view对象
    private View rootView;
    // 类型
    private IndexClassificationObj type;
    // RecyclerView 组件
    private XRecyclerView roomList;
    // 适配器
    private RoomListAdapter roomAdapter;
    // 没有更多数据呐提示
    private NotData notData;
    // 数据展示对象
    private List<Room> rooms;
    /**
     * Blocking loader shown while entering a room; every error and success path of both intoRoom
     * requests dismisses it.
     */
    BaseLoader baseLoader;
    private DataLoading dataLoading;
    // 网络配置对象
    WebSocketService webSocketService;
    // 新增弹窗
    private InputNumberDialogBox inputNumberDialog;
    // 检查新增数据
    private int previousCount; // 上一次的数量
    /**
     * These hold the size of rooms before and after a page is appended, so only the inserted range
     * is notified.
     */
    private int currentCount; // 当前的数量

    /**
     * Used only to fetch video details for intoRoom, separate from webSocketService.
     */
    NetWorkService netService;

    /**
     * Used when the system re-creates the fragment; onCreateView then reads type from the
     * arguments.
     */
    public RoomFragment() {
    }


    /**
     * Runs once from onCreateView and creates a new NotData that replaces the one onCreateView
     * built just before.
     */
    private void initView() {
        roomList = rootView.findViewById(R.id.list);
        roomList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Two vertical staggered columns with 5 dp spacing between items.
        roomList.addItemDecoration(new SpaceItem2Decoration(AutoSizeUtils.dp2px(getContext(), 5)));
        roomAdapter = new RoomListAdapter(getContext());
        roomList.setAdapter(roomAdapter);
        webSocketService = WebSocketHttpApi.create(WebSocketService.class);
        notData = new NotData(rootView);
        LoadingMoreFooter footView = roomList.getDefaultFootView();
        footView.setNoMoreHint("已经见底啦！");
        footView.setProgressStyle(12);
        roomList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the empty view and the no-more state so load-more works again,
                // empties the list, and reloads from page 1.
                notData.dismiss();
                roomList.setNoMore(false);
                page = 1;
                rooms.clear();
                roomAdapter.notifyDataSetChanged();
                loadRooms();

            }

            @Override
            public void onLoadMore() {
                page++;
                loadRooms();
            }
        });

    }

    // 加载房间
    private void loadRooms() {
        dataLoading.setLoadText("正确请求房间数据...");
        notData.setText("查找不到该类型的房间啦！");
        // Needs type to be set; sends its type_pid and type_id along with the current page number.
        webSocketService.getRoomList(type.type_pid, type.type_id, page).enqueue(new CXServerCallback<ResponseRoomListEntry>(getContext()) {

            @Override
            public void onError(String msg) {
                // On failure the count text reads zero and the message shows in the empty view.
                // The list is emptied even if earlier pages had loaded, and both the refresh and
                // load-more spinners are stopped.
                TextView roomSizeText = rootView.findViewById(R.id.room_size_text);
                roomSizeText.setText("房间个数：0个");
                notData.setText(msg);
                notData.show();
                rooms.clear();
                roomAdapter.notifyDataSetChanged();
                dataLoading.dismiss();
                roomList.loadMoreComplete();
                roomList.refreshComplete();
            }

            @Override
            public void onSuccess(ResponseRoomListEntry data) {
                dataLoading.dismiss();
                notData.dismiss();
                roomList.setNoMore(false);
                roomList.loadMoreComplete();
                roomList.refreshComplete();
                TextView roomSizeText = rootView.findViewById(R.id.room_size_text);
                roomSizeText.setText("房间个数：" + data.size + "个");
                List<Room> list = data.data;
                // For example, with 20 rooms loaded, page 2 returning 20 rows gives currentCount
                // 40 and notifyItemRangeInserted(20, 20). Page 1 instead sets the data and redraws
                // everything, which also resets previousCount after a refresh.
                if (list != null && list.size() > 0) {
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        rooms.add(list.get(i));
                    }
                    currentCount = rooms.size();
                    if (page == 1) {
                        roomAdapter.setData(rooms);
                        roomAdapter.notifyDataSetChanged();
                    } else {
                        roomAdapter.notifyItemRangeInserted(previousCount, currentCount - previousCount);
                    }
                    previousCount = currentCount;
                } else {
                    // An empty page shows the empty view if no rooms are loaded at all. Otherwise
                    // it marks the end so the footer shows its no-more hint.
                    if (rooms.size() == 0) {
                        notData.show();
                    } else {
                        roomList.setNoMore(true);
                    }
                }
            }
        });
    }

    // 开始房间
    final void startTogetherActivity(Room roomObj, VideoInformation videoData, String token) {
        // TogetherActivity receives the video under "vod", the room under "room" and the server
        // token under "token".
        Intent intent = new Intent(getContext(), TogetherActivity.class);
        intent.putExtra("vod", videoData);
        intent.putExtra("room", roomObj);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    // 进入房间
    public void intoRoom(Room roomObj) {
        // Step one asks the server to let this device, identified by its device id, into the room
        // and get a token. Step two fetches the room's video so the video travels with the intent.
        baseLoader.show("正在进入房间，请稍后");
        webSocketService.intoRoom(MapParamBuild
                .get()
                .put("room_number", roomObj.room_number)
                .put("user_id", DeviceDataUtils.getDeviceId(getContext()))
                .build()
        ).enqueue(new CXServerCallback<Map<String, Object>>(getContext()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                baseLoader.dismiss();
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                // The token is read from the response map by key "token"; a missing key yields
                // null, which is passed on unchanged.
                String token = (String) data.get("token");
                // 此处拿到vod 获取vod的播放信息并携带进入房间
                netService.getVideoDetailedData(roomObj.videoData.vod_id).enqueue(new MyCallback<VideoInformation>() {
                    @Override
                    public void error(String error) {
                        baseLoader.dismiss();
                        Toasty.error(RoomFragment.this.getContext(), error).show();
                    }

                    @Override
                    public void success(VideoInformation data) {
                        baseLoader.dismiss();
                        startTogetherActivity(roomObj, data, token);

                    }
                });

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Helpers and the rooms list must exist before initView and before onResume, which uses
        // dataLoading, rooms and the adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_fragment, container, false);
            notData = new NotData(rootView);
            dataLoading = new DataLoading(rootView);
            baseLoader = new BaseLoader(getContext());
            inputNumberDialog = new InputNumberDialogBox(rootView);
            rooms = new ArrayList<>();
            netService = NetWorkApi.generate();
            // type is null only when the empty constructor was used, so it is read back from the
            // arguments.
            if (type == null) {
                type = (IndexClassificationObj) requireArguments().getSerializable("type");
            }
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the loading overlay and loads page 1 again into an emptied list.
        dataLoading.show();
        page = 1;
        rooms.clear();
        roomAdapter.notifyDataSetChanged();
        loadRooms();
    }

    public RoomFragment(IndexClassificationObj type) {
        this.type = type;
        // Kept in the arguments, so a fragment the system re-creates through the empty
        // constructor gets its type back in onCreateView.
        Bundle arguments = new Bundle();
        arguments.putSerializable("type", type);
        setArguments(arguments);
    }

    // 房间列表适配器
    public class RoomListAdapter extends BaseAdapter<Room> {
        public RoomListAdapter(Context context) {
            super(context);
        }


        private void enterRoom(Room roomObj, View p) {
            intoRoom(roomObj);
        }


        @Override
        public void bindView(Holder holder, Room data, int position) {
            holder.setNetImage(R.id.room_pic, data.videoData.pic);
            holder.setText(R.id.room_title, data.room_name);
            // The episode is shown 1-based; for example, currentIndex 0 shows "第1集".
            holder.setText(R.id.video_content, data.videoData.name + " 第" + (data.videoData.currentIndex + 1) + "集");
            holder.setText(R.id.room_number, data.room_number);
            int userSize = data.userSize;
            // Counts of 999 or more are shown as "999+".
            if (userSize >= 999) {
                holder.setText(R.id.room_user_size, "999+");
            } else {
                holder.setText(R.id.room_user_size, String.valueOf(userSize));
            }
            // The click listener is set again on every bind, so a recycled item view always enters
            // the room it currently shows.
            holder.getView(R.id.item).setOnClickListener((p) -> {
                enterRoom(data, p);
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.room_item_layout;
        }
    }

    /**
     * Response shape: size is the count shown in the header text, and data holds the rows of one
     * page. A null or empty data marks the end of the list.
     */
    public static class ResponseRoomListEntry {
        public int size;
        public List<Room> data;
    }

}
