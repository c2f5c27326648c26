/*
 * Shows one drama from the recommendation feed as a DJXSdk drama card inside the video_view
 * container, with its title, description, episode note and view, collect and share buttons. The
 * card is loaded when the view is set up; if there is no drama or loading fails, the parent feed
 * is asked to move to the next page. Playback is gated by this fragment's own status, true between
 * onResume and onPause, and by the parent's isPlayer, so a card that starts while hidden is paused
 * again. The collect icon's selected state mirrors whether a history record exists for the drama
 * id.
 */
package com.welsalio.short_video.fragments.recommend.fragments;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXElement;
import com.bytedance.sdk.djx.IDJXWidgetFactory;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.welsalio.BaseActivity;
import com.welsalio.BaseFragment;
import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.xiafantv.app.R;

import java.util.Map;

/**
 * @ClassName: RecommendIndexVideoFragment
 * @Description: 推荐视频fragment
 **/
public class RecommendIndexVideoFragment extends BaseFragment {

    private FrameLayout videoView; // 播放器组件

    /**
     * Set only in the load success callback, so it stays null until the card is ready; onPause and
     * onResume check for that.
     */
    private IDJXElement player; // 播放器实例对象


    private int index; // 首页播放fragment下标位置

    /**
     * Null when built by the no-argument constructor; requestVideoData then loads nothing and asks
     * the parent to advance.
     */
    private DJXDrama djxDrama; // 视频信息

    private boolean status = false; // 当前fragment是否正在被显示

    private RecommendIndexFragment parentFragment; // 父fragment对象

    @Override
    protected int getLayoutResId() {
        return R.layout.new_recomment_index_video_fragment;
    }

    @Override
    protected void initView() {
        videoView = (FrameLayout) findViewById(R.id.video_view);
        requestVideoData();
    }


    /**
     * 请求视频数据
     */
    private void requestVideoData() {
        if (djxDrama != null) {
            // Sound starts unmuted, looping is off, the sound and replay buttons are hidden, and
            // the card is 415 wide; when a video completes the listener asks the parent for the
            // next page.
            DJXSdk.factory().loadDramaCard(DJXWidgetDramaCardParams.obtain()
                            .muteDefault(false).looping(false).hideSoundButton(true)
                            .hideReplayButton(true)
                            .listener(new IDJXDramaCardListener() {
                                @Override
                                public void onDJXVideoCompletion(Map<String, Object> map) {
                                    if (parentFragment != null) {
                                        parentFragment.next();
                                    }
                                }

                                @Override
                                public void onDJXVideoPlay(Map<String, Object> map) {
                                    // Whenever playback starts while this page is not resumed or
                                    // the parent reports not playing, it is paused straight away,
                                    // so only the visible card plays.
                                    if (!status || !parentFragment.isPlayer()) {
                                        player.pause();
                                    }
                                }
                            })
                            .width(415),
                    (int) djxDrama.id, new IDJXWidgetFactory.Callback() {
                        @Override
                        public void onSuccess(IDJXElement element) {
                            player = element;
                            // The SDK view is attached only now, so the container stays empty
                            // until loading succeeds.
                            videoView.addView(player.getView());

                            ((TextView) findViewById(R.id.video_name)).setText("@" + djxDrama.title);
                            ((TextView) findViewById(R.id.video_content)).setText(djxDrama.desc);
                            // Status 0 shows the total episode count; any other status shows the
                            // total as the latest episode updated so far.
                            if (djxDrama.status == 0) {
                                ((TextView) findViewById(R.id.vod_remarks)).setText("共" + djxDrama.total + "集");
                            } else {
                                ((TextView) findViewById(R.id.vod_remarks)).setText("当前更新至：" + djxDrama.total + "集");
                            }

                            findViewById(R.id.view_button).setOnClickListener(view -> {
                                Intent intent = new Intent(getContext(), SdkPlayerDetailsActivity.class);
                                intent.putExtra("data", new MyDjxDrama(djxDrama));
                                startActivity(intent);
                            });

                            findViewById(R.id.collection_button).setOnClickListener(view -> {
                                // The icon's selected state decides the action: when selected, the
                                // history entry is deleted by drama id; otherwise a new entry is
                                // added with 0 and the icon becomes selected.
                                if (findViewById(R.id.collection_icon).isSelected()) {
                                    ChasingSQLOperationUtils.getInstance(getContext()).deleteHistory((int) djxDrama.id);
                                    findViewById(R.id.collection_icon).setSelected(false);
                                } else {
                                    ChasingSQLOperationUtils.getInstance(getContext()).addHistory(new MyDjxDrama(djxDrama), 0);
                                    findViewById(R.id.collection_icon).setSelected(true);
                                }
                            });

                            findViewById(R.id.short_share_button).setOnClickListener(view -> {
                                if (getActivity() != null) {
                                    // The hosting activity must be a BaseActivity for this cast;
                                    // the share data is the drama id, title and cover image.
                                    BaseActivity activity = (BaseActivity) getActivity();
                                    activity.shareShow(new VideoInformation((int) djxDrama.id, djxDrama.title, djxDrama.coverImage));
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // The card could not be loaded, so the parent moves past this page.
                            if (parentFragment != null) {
                                parentFragment.next();
                            }
                        }
                    });
        } else {
            // Without drama data nothing is loaded and the feed skips this page.
            if (parentFragment != null) {
                parentFragment.next();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a loaded card that is playing.
        status = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        status = true;
        if (djxDrama != null) {
            // Refreshes the collect icon from the database on every resume, so a record added or
            // removed elsewhere shows up here.
            if ((ImageView) findViewById(R.id.collection_icon) != null) {
                if (ChasingSQLOperationUtils.getInstance(getContext()).getHistoryVideo((int) djxDrama.id) != null) {
                    ((ImageView) findViewById(R.id.collection_icon)).setSelected(true);
                } else {
                    ((ImageView) findViewById(R.id.collection_icon)).setSelected(false);
                }
            }
            // Starts only a loaded, stopped card, and only while the parent reports playing; the
            // parent's own onResume applies the same check.
            if (player != null && !player.isPlaying() && parentFragment.isPlayer()) {
                player.start();
            }
        }
    }


    /**
     * index is the child's position in the feed, assigned in order by the parent.
     */
    public RecommendIndexVideoFragment(int index, DJXDrama djxDrama, RecommendIndexFragment parentFragment) {
        this.index = index;
        this.djxDrama = djxDrama;
        this.parentFragment = parentFragment;
    }

    /**
     * Leaves djxDrama and parentFragment null, so requestVideoData loads nothing and no parent is
     * asked to advance.
     */
    public RecommendIndexVideoFragment() {
    }
}
