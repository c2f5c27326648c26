/*
 * Shows the video and room details of a watch-together session and lists the episode buttons of
 * the current play source. Every value comes from the hosting TogetherActivity (vodData, room,
 * parser, isHomeowner), so the fragment must be attached to one. initView builds the list once.
 * onResume sets the resumed flag and onStop clears it, and updateCollect and updateUserSize do
 * nothing while the flag is clear. Tapping an unselected episode asks the activity to switch
 * through updatePosition, and the highlight moves only if that call returns true.
 */
package com.welsalio.socket.together.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.decoration.recyclerView_decoration.SpaceItem4Decoration;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.global.view.AppBaseFragment;
import com.welsalio.player.other.line.LanLanVideoParser;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.together.TogetherActivity;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class VideoInfoFragment extends AppBaseFragment {

    private RecyclerView collectList;
    private VideoInformation videoInfo;
    /**
     * True from onResume until onStop, so it stays true while the fragment is merely paused.
     */
    private boolean resumed;
    private CollectAdapter collectAdapter;
    /**
     * Created with no Looper argument in initView, so it posts to the looper of the thread that
     * ran initView.
     */
    private Handler handler;

    /**
     * Renders one button per SetNumber and highlights the item at index; the layout is chosen by
     * initView.
     */
    private class CollectAdapter extends BaseAdapter<SetNumber> {
        /**
         * Starts at 0, so the first item is highlighted until setIndex is called.
         */
        private int index;
        private int layoutId;

        public CollectAdapter(Context context, int layoutId) {
            super(context);
            this.layoutId = layoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public void bindView(Holder holder, SetNumber model, int position) {
            TextView textView = holder.getView(R.id.anthology_button);
            textView.setText(model.name);
            // The highlighted item's click listener is cleared because a recycled holder may still
            // carry one from an earlier binding; tapping the current episode then does nothing.
            if (index == position) {
                textView.setBackground(getContext().getDrawable(R.drawable.sources_button_select_style));
                textView.setTextColor(Color.parseColor("#3cabea"));
                holder.getView(R.id.item).setOnClickListener(null);
            } else {
                textView.setBackground(getContext().getDrawable(R.drawable.bg_video_source));
                textView.setTextColor(Color.BLACK);

                // The lambda captures position at bind time; notifyDataSetChanged rebinds every
                // item, so captured positions are refreshed after each change.
                holder.getView(R.id.item).setOnClickListener(v -> {
                    TogetherActivity activity = (TogetherActivity) getActivity();
                    // If updatePosition returns false, index and the highlight stay as they were.
                    if (activity.updatePosition(position)) {
                        index = position;
                        notifyDataSetChanged();
                    }

                });
            }

        }
    }

    /**
     * Reads the index when it runs, not when it was scheduled, so a delayed call scrolls to the
     * parser's latest episode.
     */
    private void scrollToCurrentSetNumber(LanLanVideoParser parser) {
        collectList.scrollToPosition(parser.getCurrentSetNumberIndex());
    }

    @Override
    public void initView() {
        handler = new Handler();
        // Read once here, so vodData must already be set on the activity before the view is built.
        videoInfo = ((TogetherActivity) getActivity()).vodData;
        collectList = findViewById(R.id.collect_list);
        // If either type id is 3, a single-column list with long buttons is used; otherwise a
        // four-column staggered grid with 10 dp spacing and short buttons.
        if (videoInfo.type_id == 3 || videoInfo.type_id_1 == 3) {
            collectList.setLayoutManager(new LinearLayoutManager(getContext()));
            collectAdapter = new CollectAdapter(getContext(), R.layout.together_collect_long_button_item);
        } else {
            collectList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            collectList.addItemDecoration(new SpaceItem4Decoration(AutoSizeUtils.dp2px(getContext(), 10f)));
            collectAdapter = new CollectAdapter(getContext(), R.layout.togther_collect_short_button_item);
        }
        collectList.setAdapter(collectAdapter);
        ((TextView) findViewById(R.id.video_name)).setText(videoInfo.vod_name);
        ((TextView) findViewById(R.id.video_score)).setText(videoInfo.vod_score);
        findViewById(R.id.room_number_layout).setOnClickListener(v -> {
            // Reads the room number at click time, so a room that changes after initView is still
            // copied correctly.
            SystemUtils.setClipboard(getContext(), ((TogetherActivity) getActivity()).room.room_number);
            Toasty.success(getContext(), "已为您复制房间号到粘贴板上").show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs after resumed is set, otherwise its own guard would skip the refresh.
        updateCollect();
        Room room = ((TogetherActivity) getActivity()).room;
        ((TextView) findViewById(R.id.room_name)).setText(room.room_name);
        ((TextView) findViewById(R.id.room_number)).setText(room.room_number);
        ((TextView) findViewById(R.id.user_size)).setText(String.valueOf(room.userSize));
        ((TextView) findViewById(R.id.user_role)).setText(((TogetherActivity) getActivity()).isHomeowner ? "房主" : "普通成员");
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Replaces the list with the current source's maxPlaySourceSetNumber, highlights the parser's
     * current index, then scrolls to it 300 ms later through the handler.
     */
    public void updateCollect() {
        if (resumed) {
            LanLanVideoParser parser = ((TogetherActivity) getActivity()).parser;
            collectAdapter.setData(parser.getCurrentPlaySource().maxPlaySourceSetNumber);
            collectAdapter.setIndex(parser.getCurrentSetNumberIndex());
            collectAdapter.notifyDataSetChanged();
            handler.postDelayed(()->{scrollToCurrentSetNumber(parser);},300);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.together_video_info_fragment;
    }

    /**
     * Refreshes only the member count, for callers that learn of joins or leaves while the
     * fragment is visible.
     */
    public void updateUserSize() {
        if (resumed) {
            Room room = ((TogetherActivity) getActivity()).room;
            ((TextView) findViewById(R.id.user_size)).setText(String.valueOf(room.userSize));
        }
    }
}
