/*
 * Plays one item of a vertical short-video feed inside a parent IndexFragment. The constructor
 * calls setVodData, which builds a parser for the item's play URLs. When parsing is requested, the
 * parser's success callback feeds the URL to the VideoView, and its error callback enters
 * playError. Failures, and a 5-second watchdog message, step through the parse lines of the
 * current play source, then through later play sources, before the error view is shown. The
 * fragment shares flags (isShow, isPlayable, isPlayError, preLoad, isSeat) between lifecycle
 * callbacks, player state callbacks and handler messages. It also calls the parent to preload,
 * advance to the next video, and toggle sliding and the function area.
 */
package com.welsalio.short_video.fragments.recommend.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welsalio.BaseActivity;
import com.welsalio.BaseFragment;
import com.welsalio.Constant;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.interfaces.UserNetWorkService;
import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.player.other.line.LanLanVideoParser;
import com.welsalio.player.other.line.VideoEntry;
import com.welsalio.player.other.line.VideoParser;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.fragments.recommend.video.CommentStatusListeners;
import com.welsalio.short_video.fragments.recommend.video.IndexShortCommentView;
import com.welsalio.short_video.fragments.recommend.video.IndexVideoStyleView;
import com.welsalio.short_video.request.network_request.entry.VideoUpEntry;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.video_components.BaseStandardVideoController;
import com.welsalio.video_components.short_video.ShortPreloadView;
import com.welsalio.video_components.short_video.ShortVideoErrorView;
import com.welsalio.videoplayer.controller.GestureVideoController;
import com.welsalio.videoplayer.player.VideoListenerHelper;
import com.welsalio.videoplayer.player.VideoView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are wired in initView, which must run before init, requestParserVideo or any lifecycle
 * callback that touches preloadView, errorView or controller.
 */
public class IndexVideoFragment extends BaseFragment {

    private Context context;

    public VideoView videoView;
    /**
     * 当前视频索引
     */
    private int currentIndex;

    private VideoInformation vodData;

    /**
     * Never set back to true, so the PRELOAD message is scheduled at most once per fragment
     * instance.
     */
    private boolean firstPlay = true;

    /**
     * Replaced on every setVodData call with non-null data; it stays null if the fragment was
     * created without data.
     */
    private LanLanVideoParser parser;

    /**
     * True only between onResume and onPause; a page that is prepared while this is false is
     * force-paused instead of played.
     */
    private boolean isShow = false;

    private BaseStandardVideoController controller;

    private ShortPreloadView preloadView;

    private IndexVideoStyleView styleView;

    private IndexFragment parentFragment;

    private IndexShortCommentView indexShortCommentView;

    private LinearLayout shortModuleLayout;

    private LinearLayout videoContentLayout;

    private RelativeLayout bottomLayout;
    /**
     * 是否失败
     */
    private boolean isPlayError = false;

    private ShortVideoErrorView errorView;

    /**
     * Set on STATE_PREPARED or STATE_PLAYING and cleared by errors, new parse requests and
     * release; onResume resumes playback only when this is true.
     */
    private boolean isPlayable = false;

    private static final int SWITCH_PARSING = 1;

    private static final int PRELOAD = 2;

    /**
     * Delay in milliseconds between the first STATE_PLAYING and the parent's preLoad call.
     */
    private static final int PRELOAD_WAITING_TIME = 10000;

    /**
     * Makes videoCompletion act once per visible period; onResume clears it.
     */
    private boolean isCompletion = false;

    /**
     * Marks that a parse has already been requested for this page, either by enablePreLoad or on
     * first resume; release clears it.
     */
    private boolean preLoad = false;

    /**
     * Allows exactly one automatic retry in onResume after a preload ended in a final error.
     */
    private boolean firstHandlerPreLoadError = true;

    private static final int WAITING_TIME = 1000 * 5;

    /**
     * Set in onDestroy so a player state callback that arrives later releases the player instead
     * of playing.
     */
    private boolean pageExit =false;

    /**
     * While true, onResume does not request parsing itself, and the page waits for enablePreLoad;
     * release clears it.
     */
    private boolean isSeat = false;

    /**
     * Only assigned in the parameterized constructor.
     */
    private Handler handler;

    public IndexVideoFragment() {
    }

    public IndexVideoFragment(Context context, int currentIndex, VideoInformation vodData, IndexFragment parentFragment, boolean isSeat) {
        // Created before setVodData so the parser callbacks, which post to this handler, find it
        // in place; it reads the constructor arguments directly.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                int what = msg.what;
                // The watchdog timeout takes the same fallback path as a player or parser error.
                if (what == SWITCH_PARSING) {
                    playError();

                } else if (what == PRELOAD) {
                    Log.i("视频测试-发起预加载请求", "下标：" + (currentIndex + 1));
                    if (parentFragment != null) {
                        parentFragment.preLoad();
                    }
                }

            }
        };
        this.context = context;
        this.currentIndex = currentIndex;
        setVodData(vodData);
        this.parentFragment = parentFragment;
        this.isSeat = isSeat;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recomment_index_video_fragment;
    }


    /**
     * Fallback order: next parse line of the current play source, then the next play source, then
     * a final error with the player released.
     */
    private void playError() {
        isPlayable = false;
        if (parser.getCurrentAnalysisIndex() + 1 < parser.getCurrentPlaySource().parse.size()) {
            parser.setAnalysis(parser.getCurrentAnalysisIndex() + 1);
            requestParserVideo();
        } else {

            if (parser.getCurrentPlaySourcesIndex() + 1 < parser.getPlaySourceList().size()) {
                parser.setPlaySources(parser.getCurrentPlaySourcesIndex() + 1);
                requestParserVideo();
            } else {
                isPlayError = true;
                if (this.videoView != null) {
                    preloadView.showPic(false);
                    preloadView.setVisibilityLoading(false);
                    errorView.show();
                    videoView.pause();
                    videoView.release();
                    // If the failure happened during an off-screen preload, the cover stays
                    // visible and the error view is hidden, so onResume can retry once before the
                    // error is shown.
                    if (isPreLoad()&&!isShow) {
                        preloadView.showPic(true);
                        errorView.dismiss();
                    }
                }


            }

        }


    }


    /**
     * Asks the parser for position 0 only, matching the "第1集" label set in init. The outcome
     * arrives through the listener set in setVodData.
     */
    private void requestParserVideo() {
        if (vodData != null) {
            if (controller != null) {
                // After a final error (for example, a retry from the error view), the loading
                // indicator is kept hidden.
                if (isPlayError) {
                    preloadView.setVisibilityLoading(false);
                } else {
                    preloadView.setVisibilityLoading(true);
                }
            }
            isPlayError = false;
            isPlayable = false;
            parser.parserPosition(0);
        }
    }

    /**
     * Resets the parser so the fallback walk starts again from its first line and source, then
     * shows the cover and re-requests parsing.
     */
    private void videoReset() {
        if (vodData != null) {
            parser.reset();
            preloadView.showPic(true);
            errorView.dismiss();
            requestParserVideo();
        }


    }

    /**
     * 视频播放完毕
     */
    public void videoCompletion() {
        // The player is left at position 0 and paused, so a later onResume that calls start
        // replays from the beginning.
        if (!isCompletion) {
            showFunction();
            isCompletion = true;
            parentFragment.nextVideo();
            videoView.seekTo(0);
            videoView.pause();
        }
    }

    public void pauseVideo() {
        if (this.videoView != null) {
            // Restores normal speed in case a long press left playback at 2x.
            videoView.setSpeed(1);
            this.videoView.forcePause();
        }
    }

    /**
     * 是否进行了预加载
     *
     * @return true 进行了
     */
    public boolean isPreLoad() {
        return preLoad;
    }

    /**
     * 进行预加载操作
     */
    public void enablePreLoad() {
        if (!isPreLoad()) {
            Log.i("视频测试", "第" + (currentIndex + 1) + "集进行预加载");
            preLoad = true;
            requestParserVideo();
        }
    }


    /**
     * 重置释放资源
     */
    public void release() {
        // Returns the page to its unloaded state; since isSeat and preLoad are cleared, the next
        // onResume will request parsing again.
        Log.i("视频测试", "第" + (currentIndex + 1) + "集进行被释放资源");
        preLoad = false;
        isSeat = false;
        isPlayable = false;
        this.parser.reset();
        if (this.videoView != null) {

            preloadView.showPic(true);
            this.videoView.pause();
            this.videoView.release();
            this.controller.updateHalf();
        }
    }


    /**
     * 开始播放
     */
    public void startVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }


    /**
     * 显示功能区域
     */
    public void showFunction() {
        // Also re-enables sliding in the parent, so the feed can be swiped while the function area
        // is shown.
        shortModuleLayout.setVisibility(View.VISIBLE);
        videoContentLayout.setVisibility(View.VISIBLE);
        parentFragment.function(true);
        parentFragment.slide(true);

    }

    /**
     * 隐藏功能区域
     */

    public void hideFunction() {
        shortModuleLayout.setVisibility(View.GONE);
        videoContentLayout.setVisibility(View.GONE);
        parentFragment.function(false);
        parentFragment.slide(false);

    }

    /**
     * Sends the item's vod_id with 0. On code 200 it shows the returned like count and flips the
     * icon's selected state locally. A null body or any other code shows an error toast.
     */
    private void videoUp() {
        Api.create(UserNetWorkService.class).videoUp(vodData.vod_id, 0)
                .enqueue(new Callback<Result<VideoUpEntry>>() {
                    @Override
                    public void onResponse(Call<Result<VideoUpEntry>> call, Response<Result<VideoUpEntry>> response) {
                        Result<VideoUpEntry> result = response.body();
                        if (result == null || result.code != 200) {
                            Toasty.error(getContext(), "服务器异常").show();
                        } else {
                            ImageView imageView = findViewById(R.id.short_up_icon);
                            TextView textView = findViewById(R.id.video_up_size);
                            textView.setText(String.valueOf(result.data.vod_like_num));
                            imageView.setSelected(!imageView.isSelected());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<VideoUpEntry>> call, Throwable t) {
                        Toasty.error(getContext(), "服务器异常").show();
                    }
                });
    }


    @Override
    public void initView() {
        shortModuleLayout = findViewById(R.id.short_module_layout);
        videoContentLayout = findViewById(R.id.video_content_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = findViewById(R.id.video_view);

        // Each fragment owns its controller and its overlay components; they are created here, not
        // in the constructor, because they need the attached context.
        controller = new BaseStandardVideoController(getContext());
        controller.setSensingScreenDirection(false);
        preloadView = new ShortPreloadView(getContext());

        styleView = new IndexVideoStyleView(getContext());

        errorView = new ShortVideoErrorView(getContext());

        controller.addControlComponent(errorView);
        controller.addControlComponent(preloadView);
        controller.addControlComponent(styleView);
        controller.setFilter(true);
        videoView.setVideoController(controller);
        // Tap toggles play and pause, holding plays at 2x until release, and a double tap sends a
        // like.
        controller.setGestureListener(new GestureVideoController.GestureListener() {
            @Override
            public void onclick() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }

            @Override
            public void onLong(boolean isLongPress) {
                if (isLongPress) {
                    videoView.setSpeed(2);
                } else {
                    videoView.setSpeed(1);
                }
            }

            @Override
            public void doubleClick(boolean isDoubleTap) {
                videoUp();
            }


        });
        errorView.setOnButtonClickListener(new ShortVideoErrorView.OnButtonClickListener() {
            @Override
            public void onClick() {
                videoReset();
            }

            @Override
            public void onFeedback() {
                ((BaseActivity) getActivity()).showFeedbackWindow(vodData);
            }
        });

        // A double-down gesture locks the parent's sliding; the matching up gesture unlocks it,
        // and tag 1001 hides the function area while any other tag shows it.
        controller.setOnScaleGestureListener(new BaseStandardVideoController.OnScaleGestureListener() {
            @Override
            public void onScale(int direction) {
            }

            @Override
            public void onDoubleDown() {
                parentFragment.slide(false);

            }

            @Override
            public void onDoubleUp(int tag) {
                parentFragment.slide(true);
                if (tag == 1001) {
                    hideFunction();
                } else {
                    showFunction();
                }
            }

        });
        // Completion advances the feed through videoCompletion, and errors enter the same fallback
        // as the watchdog.
        videoView.setVideoListener(new VideoView.VideoListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onCompletion() {
                videoCompletion();
            }


            @Override
            public void onError() {
                playError();
            }

            @Override
            public void onChangeScreen(boolean isFullScreen) {

            }

            @Override
            public void onSeekComplete() {
                VideoListenerHelper.onSeekComplete(this);
            }
        });


        // Opens the full player at the current progress so playback can continue there.
        findViewById(R.id.view_button).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ShortVideoActivity.class);
            intent.putExtra("id", vodData.vod_id);
            intent.putExtra("progress", videoView.getVideoPlayProgress());
            startActivity(intent);
        });

        findViewById(R.id.short_share_button).setOnClickListener(v -> ((BaseActivity) getActivity()).shareShow(vodData));

        // The comment button is shown and wired only when the app config status is 1; otherwise it
        // is hidden.
        if (Constant.appConfig.other.short_play_comment_status == 1) {
            findViewById(R.id.short_comment_button).setVisibility(View.VISIBLE);
            findViewById(R.id.short_comment_button).setOnClickListener(v -> {

            if (indexShortCommentView!=null){
                indexShortCommentView.show();
            }
            });
        } else {
            findViewById(R.id.short_comment_button).setVisibility(View.GONE);

        }


        findViewById(R.id.short_up_button).setOnClickListener(v -> videoUp());
        // Runs after every view lookup above, because init fills those views and uses preloadView.
        init();
    }

    /**
     * Does nothing when vodData is null, so the comment panel then stays null and the comment
     * accessors return null or false.
     */
    public void init() {
        if (vodData != null) {
            indexShortCommentView = new IndexShortCommentView((BaseActivity) parentFragment.getActivity(), vodData, 0);
            indexShortCommentView.setOnCommentStatusListener(new IndexShortCommentView.OnCommentStatusListener() {
                @Override
                public void commitUp() {
                    // Display is capped: 1200 comments shows "999", while the stored count keeps
                    // the true value.
                    vodData.comment_count++;
                    TextView textView = findViewById(R.id.video_comment_size);
                    textView.setText(vodData.comment_count > 999 ? "999" : String.valueOf(vodData.comment_count));
                }

                @Override
                public void removeCommit() {
                    vodData.comment_count--;
                    TextView textView = findViewById(R.id.video_comment_size);
                    textView.setText(vodData.comment_count > 999 ? "999" : String.valueOf(vodData.comment_count));

                }

                @Override
                public void hide() {
                    CommentStatusListeners.removeCommentStatusListener(this);
                }

                @Override
                public void show() {
                    CommentStatusListeners.clearCommentStatusListener(this);
                }
            });
            preloadView.setPicURL(vodData.vod_pic);
            // The first entry of the current play source supplies the like state and the initial
            // counts shown on the page.
            SetNumber setNumber = parser.getCurrentPlaySource().data.get(0);
            ImageView imageView = findViewById(R.id.short_up_icon);
            imageView.setSelected(setNumber.is_star == 1);
            ((TextView) findViewById(R.id.vod_name)).setText(vodData.vod_name);
            ((TextView) findViewById(R.id.vod_remarks)).setText(vodData.vod_remarks);
            ((TextView) findViewById(R.id.vod_position)).setText("第1集");
            TextView textView = findViewById(R.id.video_comment_size);
            textView.setText(setNumber.comment_count > 999 ? "999" : String.valueOf(setNumber.comment_count));
            textView = findViewById(R.id.video_up_size);
            textView.setText(setNumber.star_count > 999 ? "999" : String.valueOf(setNumber.star_count));
            // Whether a history record exists for vod_id decides the toggle. Adding one stores the
            // current play source id and this page's index.
            findViewById(R.id.collection_button).setOnClickListener(v -> {
                if (ChasingSQLOperationUtils.getInstance(getContext()).getHistoryVideo(vodData.vod_id) != null) {
                    Toasty.warning(getContext(), "已取消收藏").show();
                    ChasingSQLOperationUtils.getInstance(getContext()).deleteHistory(vodData.vod_id);
                    ((ImageView) findViewById(R.id.collection_icon)).setSelected(false);

                } else {
                    Toasty.success(getContext(), "收藏成功，可以在在追列表中查看").show();
                    ChasingSQLOperationUtils.getInstance(getContext()).addHistory(vodData, parser.getCurrentPlaySource().id, currentIndex);
                    ((ImageView) findViewById(R.id.collection_icon)).setSelected(true);
                }
            });
        }

    }


    public IndexShortCommentView getIndexShortCommentView() {
        return indexShortCommentView;
    }

    public EditText getCommentEdit() {
        // Returns null when no comment panel was built.
        return indexShortCommentView != null ? indexShortCommentView.editText : null;
    }

    public boolean isCommentPanelDisplayed() {
        return indexShortCommentView != null && indexShortCommentView.isShow;
    }

    /**
     * Has no effect when the comment panel was never built.
     */
    public void setShowCommentPanelDisplayed(boolean show) {
        if (indexShortCommentView != null) {
            if (show) {
                indexShortCommentView.show();
            } else {
                indexShortCommentView.hide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isCompletion here lets the next completion advance the feed again.
        isCompletion = false;
        isShow = true;
        // Resumes only if the player already reached a playable state and the parent allows
        // playback; the pending watchdog is dropped because the player is already ready.
        if (isPlayable && parentFragment.isPlay()) {
            videoView.setSpeed(1);
            preloadView.showPic(false);
            handler.removeMessages(SWITCH_PARSING);
            videoView.start();
        }
        // A non-seat page requests parsing on its first show. If the earlier preload ended in a
        // final error, it resets and retries once.
        if (!isSeat) {
            if (!isPreLoad()) {
                preLoad = true;
                requestParserVideo();
            } else if (isPlayError && firstHandlerPreLoadError) {
                // 预加载失败时，首次显示重新加载一次
                firstHandlerPreLoadError = false;
                videoReset();
            }
        }
        // Only selects the collection icon; it is not cleared here when no record exists.
        if (vodData != null && ChasingSQLOperationUtils.getInstance(getContext()).getHistoryVideo(vodData.vod_id) != null) {
            ((ImageView) findViewById(R.id.collection_icon)).setSelected(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending preload request is cancelled if the page is left within 10 s of first playing;
        // since firstPlay is already false, it is not scheduled again.
        handler.removeMessages(PRELOAD);
        isShow = false;
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before releasing, so state callbacks still in flight take the release branch.
        pageExit = true;
        handler.removeMessages(SWITCH_PARSING);
        if (videoView != null) {
            videoView.pause();
            videoView.release();
        }
    }

    /**
     * The parser is rebuilt on every non-null call, and the old parser's listener is replaced with
     * it; with null data the previous parser is kept.
     */
    public void setVodData(VideoInformation data) {
        this.vodData = data;

        if (data != null) {
            parser = new LanLanVideoParser();
            parser.init(getContext(), data.vod_play_url);
            parser.setOnParserStateListener(new VideoParser.ParserStateListener() {
                @Override
                public void success(VideoEntry url) {

                    // Watchdog: if playback reaches neither STATE_PREPARED nor STATE_PLAYING within
                    // WAITING_TIME (5000 ms), SWITCH_PARSING fires and playError moves on to the
                    // next line or source. It is posted before the URL is set, so a player that
                    // never reports back is also covered.
                    handler.sendEmptyMessageDelayed(SWITCH_PARSING, WAITING_TIME);

                    if (videoView != null) {
                        // The player factory comes from the current play source, so each fallback
                        // source can use its own player.
                        videoView.setPlayerFactory(parser.getCurrentPlaySource().getPlayer());
                        videoView.setUrl(url.getPlayUrl(), url.getHeader());
                        // Set again on every successful parse, so only the newest listener reacts
                        // to state changes.
                        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                            @Override
                            public void onPlayerStateChanged(int playerState) {
                            }

                            @Override
                            public void onPlayStateChanged(int playState) {
                                // STATE_PREPARED already counts as playable and cancels the
                                // watchdog, even while the page is hidden or paused by the parent.
                                if (playState == VideoView.STATE_PREPARED) {
                                    isPlayError = false;
                                    isPlayable = true;
                                    preloadView.showPic(false);
                                    errorView.dismiss();
                                    handler.removeMessages(SWITCH_PARSING);
                                }
                                // A page already destroyed stops and releases the player on any
                                // state change.
                                if (pageExit){
                                    pauseVideo();
                                    videoView.release();
                                }else {
                                    // Hidden or parent-paused pages are force-paused after each
                                    // state change, so a preloaded page buffers without playing.
                                    if(!isShow) {
                                        videoView.forcePause();
                                    }else if(!parentFragment.isPlay()){
                                        videoView.forcePause();
                                    }else {
                                        // Only real playback on a visible page clears the watchdog
                                        // here, hides the cover and calls the parser's
                                        // resetExchange.
                                        if (playState == VideoView.STATE_PLAYING) {
                                            handler.removeMessages(SWITCH_PARSING);
                                            preloadView.showPic(false);
                                            isPlayable = true;
                                            parser.resetExchange();
                                            errorView.dismiss();


                                            // The first time playback starts, the parent is asked
                                            // to preload the next item after 10 s.
                                            if (firstPlay) {
                                                firstPlay = false;
                                                Log.i("视频测试-准备预加载请求", "下标：" + (currentIndex + 1));
                                                handler.sendEmptyMessageDelayed(PRELOAD, PRELOAD_WAITING_TIME);
                                            }
                                        }

                                    }
                                }
                            }


                        });
                        // Starts at once; the state listener above pauses it again if the page is
                        // not visible.
                        videoView.start();
                    }
                }

                @Override
                public void error(String message) {
                    // A parse failure takes the same fallback path as a player error.
                    playError();
                }


            });


        }
    }

}
