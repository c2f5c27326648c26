/*
 * Member list page for a shared room, with tab buttons that switch between the current users (type
 * 0) and the blacklist (type 1). requestUser clears the rows, shows the loading view, and asks the
 * server for the chosen type for this room and device. Each request takes a new id, so only the
 * latest reply updates the screen. The adapter draws rows differently per type and, for non-owner
 * rows, opens a menu whose choices send a socket message through TogetherActivity's client and,
 * for some actions, remove the row locally. User and Response are the plain shapes the reply is
 * read into.
 */
package com.welsalio.socket.together.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.global.utils.TimeUtils;
import com.welsalio.global.view.AppBaseFragment;
import com.welsalio.socket.core.AndroidWebSocketClient;
import com.welsalio.socket.core.message.AndroidClientWebSocketMessage;
import com.welsalio.socket.core.message.SocketMessage;
import com.welsalio.socket.http.CXServerCallback;
import com.welsalio.socket.http.MapParamBuild;
import com.welsalio.socket.http.WebSocketHttpApi;
import com.welsalio.socket.http.service.WebSocketService;
import com.welsalio.socket.together.TogetherActivity;
import com.welsalio.window.PopWindow;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends AppBaseFragment {

    private RecyclerView userRecyclerView;
    private UserListAdapter userListAdapter;
    private LinearLayout buttonLayout;
    private WebSocketService webSocketService;
    private List<User> userList;
    private DataLoading dataLoading;
    private NotData notData;
    private int currentType = 0; //获取类型 0：用户列表，1：黑名单列表
    private boolean isUpdate = true; //首次显示时请求数据
    /**
     * Each request's callback compares its captured id with this field. For example, two quick tab
     * taps send requests 3 and 4 and leave this at 4, so a late reply to request 3 is ignored.
     */
    private int lastRequestId = 0; //最近一次请求的编号

    /**
     * Clears every child's selection and then marks only the child at index. Callers pass a tab's
     * own index, or 0 from onResume.
     */
    private void updateStyle(int index) {
        for (int i = 0; i < buttonLayout.getChildCount(); i++) {
            buttonLayout.getChildAt(i).setSelected(false);
        }
        buttonLayout.getChildAt(index).setSelected(true);
    }

    /**
     * The tab's child index doubles as the request type: child 0 asks for type 0 and child 1 for
     * type 1, so the tab order in the layout must match the server's type values.
     */
    @Override
    public void initView() {
        userList = new ArrayList<>();

        dataLoading = new DataLoading(getView());
        notData = new NotData(getView());
        webSocketService = WebSocketHttpApi.create(WebSocketService.class);
        userListAdapter = new UserListAdapter(getContext());
        userListAdapter.setData(userList);

        userRecyclerView = (RecyclerView) findViewById(R.id.user_list);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        userRecyclerView.setAdapter(userListAdapter);

        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        for (int i = 0; i < buttonLayout.getChildCount(); i++) {
            int finalI = i;
            buttonLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateStyle(finalI);
                    currentType = finalI;
                    requestUser();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isUpdate makes only the first resume load the user tab; later resumes keep whichever tab
        // and rows are already shown.
        if (isUpdate) {
            isUpdate = false;
            requestUser();
            updateStyle(0);
        }
    }

    /**
     * 请求用户列表
     */
    public void requestUser() {
        // For the blacklist tab, the empty-state text is replaced before the request so that an
        // empty reply shows it.
        if (currentType == 1) {
            notData.setText("未添加黑名单成员");
        }
        notData.dismiss();
        dataLoading.showLoad();
        // Increment then capture: the callbacks compare this id with the field, so only the most
        // recent request may touch the list or the views.
        final int requestId = ++lastRequestId;
        // Clearing before sending makes the previous tab's rows vanish at once instead of
        // lingering while the new data loads.
        userList.clear();
        userListAdapter.setData(userList);
        userListAdapter.notifyDataSetChanged();
        // The request is keyed by device id, the room number held by the activity's room, and
        // currentType.
        webSocketService.getUserList(MapParamBuild.get()
                .put("user_id", DeviceDataUtils.getDeviceId(getContext()))
                .put("room_number", ((TogetherActivity) getActivity()).room.room_number)
                .put("type", currentType)
                .build())
                .enqueue(new CXServerCallback<Response>(getContext()) {
                    @Override
                    public void onError(String msg) {
                        if (requestId != lastRequestId) {
                            return;
                        }
                        // Any error clears the adapter's data and shows the not-owner message as
                        // the empty state.
                        userListAdapter.setData(null);
                        userListAdapter.notifyDataSetChanged();
                        notData.setText("你不是房主，无法获取到用户列表");
                        notData.show();
                        dataLoading.dismiss();
                    }

                    @Override
                    public void onSuccess(Response data) {
                        if (requestId != lastRequestId) {
                            return;
                        }
                        notData.dismiss();
                        dataLoading.dismiss();

                        // Rows are added only when a reply exists and its size field is positive,
                        // while the loop runs over data.data itself. A reply with size 0 therefore
                        // shows the empty view even if entries are present.
                        if (data != null && data.size > 0) {
                            Log.i("呵呵呵数据", data.data.toString());
                            for (int i = 0; i < data.data.size(); i++) {
                                userList.add(data.data.get(i));
                                userListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            notData.show();
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.together_user_fragment;
    }

    /**
     * Inner class, so it can read currentType and userList and call the fragment's getActivity.
     */
    public class UserListAdapter extends BaseAdapter<User> {

        /**
         * @param context 上下文
         */
        public UserListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.together_user_item;
        }

        @Override
        public void bindView(Holder holder, User data, int position) {
            long currentTime = System.currentTimeMillis();
            holder.setText(R.id.user_name, data.name);

            View button = holder.getView(R.id.button);
            TextView name = (TextView) holder.getView(R.id.user_name);
            // The name colour is reset to black first because row views can be reused, and a red
            // name from an earlier binding would otherwise carry over.
            name.setTextColor(Color.BLACK);
            if (currentType == 0) {
                //显示时间区域
                holder.setVisibility(R.id.user_time, true);

                // The label uses difference[0] as hours and difference[1] as minutes. For example,
                // 0 and 0 shows just online, 0 and 25 shows 25 minutes, 2 and 0 shows 2 hours, and
                // 2 and 25 shows both.
                long[] difference = TimeUtils.timeDifference(data.create_time, currentTime);
                if (difference[0] == 0 && difference[1] == 0) {
                    holder.setText(R.id.user_time, "在线");
                } else if (difference[0] == 0) {
                    holder.setText(R.id.user_time, "在线：" + difference[1] + "分钟");
                } else if (difference[1] == 0) {
                    holder.setText(R.id.user_time, "在线：" + difference[0] + "小时");
                } else {
                    holder.setText(R.id.user_time, "在线：" + difference[0] + "小时" + difference[1] + "分钟");
                }

                // In the user tab, the owner's row has no menu button and a red name; every other
                // row gets the button.
                if (!data.homeowner) {
                    button.setVisibility(View.VISIBLE);
                    // The row's current position is taken at the tap, and the menu removes the row at
                    // that index.
                    button.setOnClickListener(view -> {
                        showHomeownerMenu(button, data, holder.getAdapterPosition(), view);
                    });
                } else {
                    button.setVisibility(View.GONE);
                    name.setTextColor(Color.RED);
                }

            } else {
                //隐藏时间区域
                holder.setVisibility(R.id.user_time, false);
                // In the blacklist tab the colours swap: non-owner entries are red with a remove
                // button, while an owner row stays black with no button.
                if (!data.homeowner) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(view -> {
                        showBlacklistMenu(button, data, holder.getAdapterPosition(), view);
                    });
                    name.setTextColor(Color.RED);
                } else {
                    button.setVisibility(View.GONE);
                    name.setTextColor(Color.BLACK);
                }
            }
        }

        /**
         * 房主菜单显示
         */
        private void showHomeownerMenu(View button, User user, int position, View view) {
            // The order of the menu items fixes the index handled in onItemClick: 0 blacklists the
            // user, 1 transfers ownership, and 2 kicks the user.
            PopWindow popWindow = new PopWindow.Build()
                    .setItemDesc("加入黑名单")
                    .setItemDesc("转让房主", Color.YELLOW)
                    .setItemDesc("踢出", Color.RED)
                    .build();
            popWindow.showRight(getActivity(), button);

            popWindow.setOnPopWindowListener(new PopWindow.OnPopWindowListener() {
                @Override
                public void onItemClick(int index) {
                    TogetherActivity activity = (TogetherActivity) getActivity();

                    // Actions run only if the activity still marks this user as owner at tap time;
                    // otherwise the choice is ignored.
                    if (activity.isHomeowner) {
                        AndroidWebSocketClient socket = activity.socketClient;
                        if (index == 0) {
                            //发送黑名单标识
                            socket.send(new AndroidClientWebSocketMessage
                                    .Builder(getContext())
                                    .setMessageType(9001)
                                    .setOptionLevel(8002)
                                    .setOptionType(3010)
                                    .setBody(new SocketMessage.Builder().setReceiveUser(user.user_id).build())
                                    .build());
                            // Blacklisting and kicking remove the row right after sending, without
                            // waiting for a server reply; a transfer leaves the list unchanged.
                            userList.remove(position);
                            userListAdapter.notifyItemRemoved(position);
                            userListAdapter.notifyItemChanged(position);
                        } else if (index == 1) {
                            //转让房主
                            socket.send(new AndroidClientWebSocketMessage
                                    .Builder(getContext())
                                    .setMessageType(9001)
                                    .setOptionLevel(8002)
                                    .setOptionType(3012)
                                    .setBody(new SocketMessage.Builder().setReceiveUser(user.user_id).build())
                                    .build());
                        } else if (index == 2) {
                            //踢出
                            socket.send(new AndroidClientWebSocketMessage
                                    .Builder(getContext())
                                    .setMessageType(9001)
                                    .setOptionLevel(8002)
                                    .setOptionType(3013)
                                    .setBody(new SocketMessage.Builder().setReceiveUser(user.user_id).build())
                                    .build());
                            userList.remove(position);
                            userListAdapter.notifyItemRemoved(position);
                            userListAdapter.notifyItemChanged(position);
                        }
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }

        /**
         * 黑名单列表菜单显示
         */
        private void showBlacklistMenu(View button, User user, int position, View view) {
            // A single-item menu, so index 0 is its only choice, which takes the user off the
            // blacklist.
            PopWindow popWindow = new PopWindow
                    .Build()
                    .setItemDesc("移除黑名单")
                    .build();
            popWindow.showRight(getActivity(), button);

            popWindow.setOnPopWindowListener(new PopWindow.OnPopWindowListener() {
                @Override
                public void onItemClick(int index) {
                    TogetherActivity activity = (TogetherActivity) getActivity();
                    if (activity.isHomeowner && index == 0) {
                        activity.socketClient.send(new AndroidClientWebSocketMessage
                                .Builder(getContext())
                                .setMessageType(9001)
                                .setOptionLevel(8002)
                                .setOptionType(3011)
                                .setBody(new SocketMessage.Builder().setReceiveUser(user.user_id).build())
                                .build());
                        // The entry is removed locally as soon as the message is sent, using the
                        // position captured when the button was tapped.
                        userList.remove(position);
                        userListAdapter.notifyItemRemoved(position);
                        userListAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Row model for both tabs: bindView reads name, create_time and homeowner, and the menus send
     * user_id as the receiving user.
     */
    public class User {
        //用户id
        public String user_id;
        //用户名
        public String name;
        //用户头像地址
        public String image_url;
        //加入房间的时间
        public long create_time;
        //是否为房主，true：为房主，false：不是房主
        public boolean homeowner;

        @Override
        public String toString() {
            return "User{" +
                    "user_id='" + user_id + '\'' +
                    ", name='" + name + '\'' +
                    ", image_url='" + image_url + '\'' +
                    ", create_time=" + create_time +
                    ", isHomeowner=" + homeowner +
                    '}';
        }
    }

    /**
     * Reply shape for getUserList. onSuccess uses size only to decide between rows and the empty
     * view, and takes the rows from data.
     */
    public class Response {
        //获取到的数据列表
        public List<User> data;
        //数据的长度
        public int size;
    }
}
