/*
 * Lobby screen for shared-viewing rooms: a horizontal label strip sits above a ViewPager2 of
 * RoomFragment pages, one page per default video category, and the two stay in step so that
 * swiping or tapping a label moves both and records currentIndex. There are two ways into a room:
 * the random button asks the server for a room number in the current category, and the search
 * dialog takes a typed number. Both lead to enterRoom, which joins the room, then fetches the
 * room's video details, and starts TogetherActivity only after both calls succeed. The shared
 * loading popup is shown before this chain and dismissed on each error branch and on final
 * success.
 */
package com.welsalio.socket.together.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.InputNumberDialogBox;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.fragment.index.IndexFragment;
import com.welsalio.global.adapter.LabelAdapter;
import com.welsalio.global.dialog.TipsDialog;
import com.welsalio.socket.http.CXServerCallback;
import com.welsalio.socket.http.MapParamBuild;
import com.welsalio.socket.http.WebSocketHttpApi;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.http.service.WebSocketService;
import com.welsalio.socket.together.TogetherActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomListFragment extends Fragment {
    private View rootView;
    private RecyclerView labelRecyclerView;
    private LabelAdapter labelAdapter;
    private List<IndexClassificationObj> classificationList;
    private ViewPager2 viewPager;
    private WebSocketService webSocketService;
    private NetWorkService netWorkService;
    private InputNumberDialogBox inputNumberDialog;
    private IndexFragment indexFragment;
    private TipsDialog tipsDialog;
    /**
     * Index of the selected category page. Only the page-change callback updates it, and
     * requestRandomRoom reads it to choose the room type.
     */
    private int currentIndex = 0;
    /**
     * Loading popup created in initView. requestRandomRoom and the search submit show it, and
     * enterRoom's callbacks dismiss it, so it must exist before either button is tapped.
     */
    public LoadingPopupView baseLoading;

    /**
     * 请求随机房间
     */
    private void requestRandomRoom() {
        baseLoading.setTitle("随机进入房间中");
        baseLoading.show();
        // The type sent is the type_id of the page at currentIndex, so with the pager on its third
        // page the random room comes from classificationList.get(2). The returned string is a room
        // number passed straight to enterRoom, which keeps the popup open; only the error path
        // here closes it.
        webSocketService.randomRoomNumber(MapParamBuild.get().put("type",
                classificationList.get(currentIndex).type_id)
                .put("user_id", DeviceDataUtils.getDeviceId(getContext())).build()).enqueue(new CXServerCallback<String>(getContext()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                baseLoading.dismiss();
            }

            @Override
            public void onSuccess(String data) {
                enterRoom(data);
            }
        });
    }

    /**
     * 进入房间
     */
    private void enterRoom(String number) {
        webSocketService.intoRoom(MapParamBuild.get()
                .put("room_number", number)
                .put("user_id", DeviceDataUtils.getDeviceId(getContext()))
                .build()).enqueue(new CXServerCallback<Map<String, Object>>(getContext()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                baseLoading.dismiss();
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                // The join response is a loosely typed map: the token is cast to String, and the
                // room entry is turned back into JSON and parsed with Gson to get a typed Room.
                String token = (String) data.get("token");
                Gson gson = new Gson();
                Room room = gson.fromJson(gson.toJson(data.get("room")), Room.class);

                // 查找房间的视频数据
                netWorkService.getVideoDetailedData(room.videoData.vod_id).enqueue(new MyCallback<VideoInformation>() {
                    @Override
                    public void error(String error) {
                        baseLoading.dismiss();
                        Toasty.error(RoomListFragment.this.getContext(), error).show();
                    }

                    @Override
                    public void success(VideoInformation data) {
                        // The search path reaches this point with the number dialog still open, so
                        // it is dismissed here. The same call also runs on the random path.
                        inputNumberDialog.dismiss();
                        baseLoading.dismiss();
                        // TogetherActivity receives three extras: the fetched video details under
                        // vod, the parsed Room under room, and the join token under token.
                        Intent intent = new Intent(RoomListFragment.this.getContext(), TogetherActivity.class);
                        intent.putExtra("vod", data);
                        intent.putExtra("room", room);
                        intent.putExtra("token", token);
                        RoomListFragment.this.startActivity(intent);
                    }
                });
            }
        });
    }

    private void initView() {
        baseLoading = new XPopup.Builder(getContext()).asLoading("进入房间");
        labelRecyclerView = rootView.findViewById(R.id.label_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        labelRecyclerView.setLayoutManager(linearLayoutManager);

        // One list drives both the labels and the pages, so label index i and page i always refer
        // to the same category entry.
        classificationList = VideoTypeUtils.getDefaultList();
        labelAdapter = new LabelAdapter(getContext(), classificationList);
        labelRecyclerView.setAdapter(labelAdapter);
        //视图
        viewPager = rootView.findViewById(R.id.view_page);
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < classificationList.size(); i++) {
            fragmentList.add(new RoomFragment(classificationList.get(i)));
        }
        // An offscreen limit equal to the page count keeps every category page alive once created,
        // so switching pages does not rebuild them.
        viewPager.setOffscreenPageLimit(classificationList.size());
        viewPager.setAdapter(new BasePageViewAdapter(getChildFragmentManager(), getLifecycle(), fragmentList));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                labelAdapter.setIndex(position);
                labelAdapter.notifyDataSetChanged();
                labelRecyclerView.scrollToPosition(position);
            }
        });

        // A label tap only moves the pager; the highlight then follows through the page-change
        // callback.
        labelAdapter.setOnLabelItemClickListener((index) -> {
            switchPage(index);
        });

        rootView.findViewById(downloader.R.id.search_button).setOnClickListener(view -> {
            showSearchDialog();
        });
        rootView.findViewById(R.id.random_button).setOnClickListener(view -> {
            requestRandomRoom();
        });
    }

    /**
     * 页面跳转
     */
    private void switchPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * 显示搜索对话框
     */
    private void showSearchDialog() {
        // Sliding on the enclosing index fragment is switched off while the dialog is open. It is
        // switched back on in both the clear and the submit callbacks.
        if (indexFragment != null) indexFragment.setSlideEnable(false);
        inputNumberDialog
                .setTitle("搜索房间")
                .setContent("输入房间号，搜索并且进入房间")
                .setHint("请输入房间号")
                .setSubmitText("进入")
                .setInputSize(8)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setClickListener(new InputNumberDialogBox.InputNumberSubmitClickListener() {
                    @Override
                    public void clear() {
                        if (indexFragment != null) indexFragment.setSlideEnable(true);
                    }

                    @Override
                    public void submit(String value) {
                        baseLoading.setTitle("进入房间中");
                        baseLoading.show();
                        if (indexFragment != null) indexFragment.setSlideEnable(true);
                        // The keyboard is hidden before joining, and the loading popup stays up
                        // until enterRoom's callbacks finish.
                        SystemUtils.clearKeyboard((AppCompatActivity) RoomListFragment.this.getActivity());
                        enterRoom(value);
                    }
                }).show();
    }

    /**
     * The empty constructor leaves indexFragment null, so the slide toggling in showSearchDialog
     * is skipped.
     */
    public RoomListFragment() {

    }

    /**
     * This constructor is the only one that sets indexFragment, which showSearchDialog uses when present.
     */
    public RoomListFragment(IndexFragment indexFragment) {
        this.indexFragment = indexFragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView and returned on later calls, so services,
        // dialogs and listeners are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_room_fragment_layout, container, false);
            // The select button calls skipClassification on the host, which must be a BaseActivity
            // for the cast to succeed.
            rootView.findViewById(R.id.select_button).setOnClickListener(view -> ((BaseActivity) getActivity()).skipClassification());
            // Services and dialogs are created before initView wires the buttons that use them.
            webSocketService = WebSocketHttpApi.create(WebSocketService.class);
            netWorkService = NetWorkApi.generate();

            tipsDialog = new TipsDialog(rootView);
            inputNumberDialog = new InputNumberDialogBox(rootView);
            initView();
        }
        return rootView;
    }
}
