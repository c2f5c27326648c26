/*
 * Plays one episode of a swiped short-video feed: it resolves a playable address through a
 * LanLanVideoParser, plays it in a VideoView dressed with control components, and writes progress
 * to history on pause. playVideo asks the parser for the current episode. The parser listener's
 * success hands the address to the player and arms a 5 s route-switch timeout. playError then
 * walks to the next parse route, then the next play source, before showing the error view. Flags
 * shared by the lifecycle callbacks, the handler and the state listener (status, pageExit,
 * preLoad, isPlayable, isPlayError) decide whether each state change starts, pauses or releases
 * playback.
 */
package com.welsalio.short_video.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hpplay.common.utils.DeviceUtil;
import com.welsalio.Constant;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.interfaces.UserNetWorkService;
import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.Global;
import com.welsalio.global.loader.pic.PicLoaderFactory;
import com.welsalio.global.utils.StringUtils;
import com.welsalio.player.other.line.LanLanVideoParser;
import com.welsalio.player.other.line.VideoEntry;
import com.welsalio.player.other.line.VideoParser;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.request.network_request.entry.VideoUpEntry;
import com.welsalio.short_video.sql.tool.ShortHistoryTool;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.video_components.BaseStandardVideoController;
import com.welsalio.video_components.global.BaseDanmakuView;
import com.welsalio.video_components.global.danmaku.DanmakuText;
import com.welsalio.video_components.short_video.CompleteView;
import com.welsalio.video_components.short_video.DebugInfoView;
import com.welsalio.video_components.short_video.ShortBottomContentView;
import com.welsalio.video_components.short_video.ShortModuleView;
import com.welsalio.video_components.short_video.ShortPreloadView;
import com.welsalio.video_components.short_video.ShortTipsView;
import com.welsalio.video_components.short_video.ShortTitleView;
import com.welsalio.video_components.short_video.ShortVideoErrorView;
import com.welsalio.video_components.short_video.ShortVodControlView;
import com.welsalio.videoplayer.controller.GestureVideoController;
import com.welsalio.videoplayer.player.VideoView;
import com.welsalio.videoplayer.player.VideoListenerHelper;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.ui.widget.DanmakuView;


import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述：滑动视频
 */
public class VideoFragment extends Fragment {
    /**
     * 初始化加载等待
     */
    private static final int WAITING_TIME = 5000;
    /**
     * Delay before the PRELOAD message, counted from the first time playback reaches STATE_PLAYING.
     */
    private static final int PRELOAD_WAITING_TIME = 10000;
    /**
     * Posted by each parser success and removed on STATE_PREPARED, STATE_PLAYING, parse error,
     * release, onDestroy and onResume of a playable video; when it does fire, the handler moves to
     * the next route.
     */
    private static final int SWITCH_PARSING = 1;
    /**
     * Sent once per fragment after the first STATE_PLAYING and removed in onPause; its handler
     * case only writes a log line.
     */
    private static final int PRELOAD = 2;

    /**
     * 视频数据
     */
    private VideoInformation data;
    /**
     * 播放控制器
     */
    private BaseStandardVideoController controller;
    /**
     * 全局View
     */
    private View root;

    /**
     * 页面状态
     */
    private boolean status = false;

    /**
     * 标记集合
     */
    private int collectIndex;
    /**
     * 历史记录
     */
    private HistoryVideo videoHistory;

    private ShortHistoryTool tool;

    /**
     * 是否是第一次播放视频
     */
    private boolean firstPlay = true;
    /**
     * 页面退出
     */
    private boolean pageExit = false;

    /**
     * 当前播放进度
     */
    private long currentProgress = 0;
    /**
     * 播放器
     */
    private VideoView videoView;

    /**
     * 视频接续播放
     */
    private boolean isSeek = false;
    /**
     * 解析器
     */
    private LanLanVideoParser parser;

    /**
     * Like the other component fields below, created in initVideoView and added to the controller
     * there, so all of them are null until onCreateView has run once.
     */
    private ShortVodControlView vodControlView;

    private ShortTitleView titleView;

    private DebugInfoView debugInfoView;


    private BaseDanmakuView danmakuView;


    private ShortVideoErrorView errorView;

    private ShortModuleView moduleView;

    private ShortBottomContentView bottomContentView;

    private ShortPreloadView preloadView;

    private CompleteView completeView;
    /**
     * Guards videoCompletion so the activity is asked for the next episode only once per visible
     * stint; onResume clears it.
     */
    private boolean isCompletion = false;

    /**
     * True once this fragment has started parsing, through enablePreLoad or onResume; release
     * clears it so the next onResume or enablePreLoad parses again.
     */
    private boolean preLoad = false;


    /**
     * Set only on STATE_PREPARED and cleared by playVideo, playError and release; onResume starts
     * the player directly only while it is true.
     */
    private boolean isPlayable = false;
    /**
     * Set when every route of every source has failed; playVideo reads it to hide the loading
     * indicator for the next try, then clears it.
     */
    private boolean isPlayError = false;

    private ShortTipsView tipsView;


    /**
     * Danmaku colors; each message gets one picked uniformly by random index.
     */
    private final static String[] colors = new String[]{
            "#FFFFFF",
            "#FFFF00",
            "#FFCC00",
            "#FF0000",
            "#CCFFFF",
            "#CC6600",
            "#3333FF",
    };

    /**
     * Limits onResume's automatic retry of a failed preloaded video to the first visit.
     */
    private boolean firstHandlerPreLoadError = true;

    public VideoFragment() {
        // The system re-creates the fragment through this constructor. The handler and parser are
        // built as the other constructor builds them, and onCreate gives back its values.
        this(null, 0, null, null);
    }

    /**
     * Registered on the parser in the constructor; each parse attempt reports here through either
     * error or success.
     */
    VideoParser.ParserStateListener onParserStateListener = new VideoParser.ParserStateListener() {
        @Override
        public void error(String error) {
            // Cancels the pending switch first, so a failed parse does not also run playError
            // through the timeout; this path shows the error view at once instead of trying
            // another route.
            Log.i("视频测试-测试视频地址-错误", error);
            handler.removeMessages(SWITCH_PARSING);
            preloadView.showPic(false);
            videoView.pause();
            videoView.release();

            errorView.show();
        }


        @Override
        public void success(VideoEntry entry) {
            // Runs once per parsed address: it arms the switch timeout, picks the player core,
            // sets a new state listener and starts playback. An address that arrives after
            // onDestroy (pageExit) is dropped, since the page and its player are gone.
            if (pageExit) {
                return;
            }
            Log.i("视频测试-视频地址", entry.getPlayUrl());
            // The header map may be null; the log prints the word null in that case.
            Log.i("视频测试-请求头", entry.getHeader() == null ? "null" : entry.getHeader().toString());
            /*
             * 在规定时间内不能成功播放执行以下代码
             * */
            handler.sendEmptyMessageDelayed(SWITCH_PARSING, WAITING_TIME);

            // A non-empty per-video player_core takes precedence over the player factory of the
            // parser's current play source.
            if (!StringUtils.isEmpty(data.player_core)) {
                videoView.setPlayerFactory(PlaySources.getPlayer(data.player_core));
            } else {
                videoView.setPlayerFactory(parser.getCurrentPlaySource().getPlayer());
            }
            videoView.setUrl(entry.getPlayUrl(), entry.getHeader());
            // Each success installs a fresh listener, replacing the previous one, so the captured
            // entry always matches the address now loaded.
            videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {
                    // Runs on every state change, even while the page is hidden; sort is 1-based,
                    // so collectIndex 0 shows as episode 1.
                    updateDebugInfo(entry.getPlayUrl(), entry.getHeader(), collectIndex + 1, playState);
                    // STATE_PREPARED marks the video as playable. onResume only calls start
                    // directly when isPlayable is true.
                    if (playState == VideoView.STATE_PREPARED) {
                        Log.i("视频测试-准备播放", "下标：" + (collectIndex + 1) + "可以播放");
                        isPlayError = false;
                        isPlayable = true;
                        preloadView.showPic(false);
                        errorView.dismiss();
                        /*
                         * 成功播放取消切换逻辑
                         * */
                        handler.removeMessages(SWITCH_PARSING);
                    }
                    // Checked after the STATE_PREPARED block for every state, so a video prepared
                    // after onDestroy is still marked playable but is paused and released here.
                    if (pageExit) {
                        /*
                         * 退出页面自动关闭播放
                         * */
                        videoView.forcePause();
                        videoView.release();
                    } else if (!status) {
                        /*
                         * 如果不在页面则停止播放
                         * */
                        videoView.forcePause();
                    } else {
                        // Only STATE_PLAYING has work while the page is visible; other states just
                        // update the debug text above.
                        switch (playState) {
                            case VideoView.STATE_PLAYING:
                                // STATE_PLAYING also cancels the pending route switch and hides the
                                // cover and error view, the same as STATE_PREPARED.
                                handler.removeMessages(SWITCH_PARSING);
                                preloadView.showPic(false);
                                errorView.dismiss();
                                // History progress applies only to the episode it was saved for,
                                // and only once. It is zeroed after the seek so later STATE_PLAYING
                                // events do not jump back.
                                if (videoHistory != null) {
                                    /*
                                     * 历史记录播放
                                     * */
                                    if (videoHistory.position == collectIndex && videoHistory.progress != 0) {
                                        // Example: history saved with position 2 and progress
                                        // 120000 makes the fragment at collectIndex 2 seek to
                                        // 120000 on its first STATE_PLAYING; other episodes ignore
                                        // it.
                                        videoView.seekTo(videoHistory.progress);
                                        videoHistory.progress = 0L;
                                    }
                                }
                                // isSeek is raised by playError and the retry button, and
                                // currentProgress by onError, onReload and SWITCH_PARSING; if a
                                // history seek also ran above, this later seek decides the
                                // position.
                                if (isSeek) {
                                    isSeek = false;
                                    videoView.seekTo(currentProgress);
                                    currentProgress = 0;// 只用一次就清空
                                }
                                // firstPlay makes the PRELOAD message and the activity's chasing
                                // call happen once per fragment, not on every return to
                                // STATE_PLAYING.
                                if (firstPlay) {
                                    /*
                                     * 防止重复发送预加载请求
                                     * */
                                    firstPlay = false;
                                    handler.sendEmptyMessageDelayed(PRELOAD, PRELOAD_WAITING_TIME);
                                    Log.i("视频测试-准备预加载请求", "下标：" + (collectIndex + 1));
                                    if (getActivity() != null) {
                                        ((ShortVideoActivity) getActivity()).chasing(collectIndex);
                                    }
                                }
                                parser.resetExchange();
                                break;
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                }

            });
            // Playback begins here even when the fragment is off screen; the listener above then
            // force-pauses it because status is false.
            videoView.start();
        }
    };

    /*
     * 弹幕
     * */
    private Runnable danmakuThread = new Runnable() {
        @Override
        public void run() {
            // Each run spawns a worker thread that emits 10 messages, sleeping 0 to 99 ms between
            // them, and hands each one to the main thread through the handler.
            new Thread(() -> {
                Random random = new Random();
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(random.nextInt(100));
                        DanmakuText.Build build = new DanmakuText.Build().setText("下饭视频NB！！！");
                        handler.post(() -> {
                            // The roll is 0 to 9: values 2 to 9 (80%) give position 1, value 1
                            // (10%) gives position 5, and value 0 (10%) gives position 4.
                            int positionRoll = random.nextInt(10);
                            if (positionRoll >= 2) {
                                build.setPosition(1);
                            } else if (positionRoll >= 1) {
                                build.setPosition(5);
                            } else {
                                build.setPosition(4);
                            }
                            build.setColor(colors[random.nextInt(colors.length)]);
                            DanmakuText text = build.build();
                            danmakuView.sendDanmaku(text);
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Read from the worker thread after its batch; while the page is visible the
                // runnable posts itself again 1 s later, so batches repeat until status turns
                // false.
                if (status) {
                    handler.postDelayed(danmakuThread, 1000);
                } else {
                    handler.removeCallbacks(danmakuThread);
                }
            }).start();
        }
    };


    /**
     * Created in the parameterised constructor, which the empty constructor also reaches, so it is
     * never null once the fragment exists.
     */
    private Handler handler;

    /**
     * 创建视频view
     */
    private void initVideoView() {
        // Called only from onCreateView while root is null; it wires the controller, its
        // components and their listeners, then fills the labels through initVideoData.
        videoView = root.findViewById(R.id.video_view);
        /*
         * 默认缩放方式，如果不需要切换可以不写
         * */
        videoView.setScreenScaleType(5);


        controller = new BaseStandardVideoController(getContext());
        /* 全屏限制 */
        controller.setSensingScreenDirection(false);


        controller.setFilter(true);
        vodControlView = new ShortVodControlView(getContext());
        titleView = new ShortTitleView(getContext());
        /*
         * 弹幕
         * */
        danmakuView = new BaseDanmakuView(getContext(), new BaseDanmakuView.OnCustomDrawDanmakuView() {
            @Override
            public int[] draw(DanmakuView danmakuView) {
                // Returns measure specs for the danmaku layer: exactly the screen width, and at
                // most 30% of the screen height minus 50 dp.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = PlayerUtils.dp2px(getContext(), 10);
                danmakuView.setLayoutParams(layoutParams);

                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                // Example: 2400 px high at density 3 gives 720 − 150 = 570 px as the height limit.
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (metrics.heightPixels * 0.3) - PlayerUtils.dp2px(getContext(), 50), View.MeasureSpec.AT_MOST);

                return new int[]{widthMeasureSpec, heightMeasureSpec};
            }
        });

        debugInfoView = new DebugInfoView(getContext());
        tipsView = new ShortTipsView(getContext());


        moduleView = new ShortModuleView(getContext());


        bottomContentView = new ShortBottomContentView(getContext());


        preloadView = new ShortPreloadView(getContext());
        preloadView.setVisibilityLoading(true);


        errorView = new ShortVideoErrorView(getContext());

        completeView = new CompleteView(getContext());


        // The debug panel is attached only when the remote flag equals 1 and the local preference
        // is true; updateDebugInfo still writes text to it either way.
        if (Constant.appConfig.other.bag_grabbing_status2 == 1 && SPUtils.getBoolean("function_hide_flag", false, getContext())) {
            controller.addControlComponent(debugInfoView);
        }


        // 添加自定义组件
        controller.addControlComponent(errorView);

        controller.addControlComponent(preloadView);

        controller.addControlComponent(danmakuView);

        controller.addControlComponent(vodControlView);
        controller.addControlComponent(titleView);
        controller.addControlComponent(moduleView);
        controller.addControlComponent(bottomContentView);
        controller.addControlComponent(tipsView);

        controller.addControlComponent(completeView);


        /*
         * 返回键
         * */
        View back = titleView.findViewById(R.id.exit);
        // The exit button in the title component closes the whole host activity, not only this
        // page.
        back.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // The controller must be attached after its components are added and before playback
        // starts, so they receive the player's state changes.
        videoView.setVideoController(controller);


        /*
         * 模块点击
         * */
        moduleView.setOnModuleClickListener(new ShortModuleView.OnModuleClickListener() {
            @Override
            public void comment() {
                ((ShortVideoActivity) getActivity()).getCommentView().show();
            }

            @Override
            public void share() {
                ((ShortVideoActivity) getActivity()).shareShow();
            }

            @Override
            public void up() {
                videoUp();
            }

            @Override
            public void collection() {
                // The activity toggles the collection for this episode and returns the new state,
                // which the button then shows.
                moduleView.setCollection(((ShortVideoActivity) getActivity()).collection(collectIndex));
            }
        });

        errorView.setOnButtonClickListener(new ShortVideoErrorView.OnButtonClickListener() {
            @Override
            public void onClick() {
                // Resumes from currentProgress on the next STATE_PLAYING, because videoReset
                // restarts parsing from the parser's reset state.
                isSeek = true;
                videoReset();
            }

            @Override
            public void onFeedback() {
                ((ShortVideoActivity) getActivity()).showFeedbackWindow();
            }
        });

        controller.setGestureListener(new GestureVideoController.GestureListener() {
            @Override
            public void doubleClick(boolean isDoubleTap) {
                // A double tap sends the same like request as the like button.
                videoUp();
            }

            @Override
            public void onLong(boolean isLong) {
                // Holding doubles the speed and releasing restores it; onPause and onResume also
                // put it back to 1.0.
                if (isLong) {
                    videoView.setSpeed(2.0f);
                } else {
                    videoView.setSpeed(1.0f);
                }
            }

            @Override
            public void onclick() {
                // A single tap toggles between playing and paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });

        controller.setOnScaleGestureListener(new BaseStandardVideoController.OnScaleGestureListener() {
            @Override
            public void onDoubleDown() {
                if (getActivity() != null) {
                    ((ShortVideoActivity) getActivity()).slide(false);
                }
            }

            @Override
            public void onDoubleUp(int action) {
                // Action 1001 retracts the side and bottom panels; any other action shows them.
                // The activity keeps the choice so onResume applies it to every page.
                if (getActivity() != null) {
                    ShortVideoActivity activity = (ShortVideoActivity) getActivity();
                    activity.slide(true);
                    if (action == 1001) {
                        hideFunction();
                        activity.setRetract(true);
                    } else {
                        activity.setRetract(false);
                        showFunction();
                    }
                }
            }

            @Override
            public void onScale(int action) {

            }
        });


        videoView.setVideoListener(new VideoView.VideoListener() {
            @Override
            public void onError() {
                // Keeps the position reached before the failure so the next route can resume
                // there.
                currentProgress = videoView.getVideoPlayProgress();
                playError();
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onChangeScreen(boolean isFullScreen) {

            }

            @Override
            public void onSeekComplete() {
                VideoListenerHelper.onSeekComplete(this);
            }

            @Override
            public void onPrepared() {

            }
        });

        /*
         * 播放结束
         * 重新播放按钮
         * */
        completeView.setOnVideoCompleteListener(new CompleteView.OnVideoCompleteListener() {
            @Override
            public void onComplete() {
                Log.i("视频测试", "播放完毕");
                videoCompletion();
            }

            @Override
            public void onReload(int progress) {
                // The progress given by CompleteView becomes the resume point for the next route.
                Log.i("视频测试", "播放中途失败");
                currentProgress = progress;
                playError();
            }
        });


        // The comment button shows only when the remote setting equals 1.
        if (Constant.appConfig.other.short_play_comment_status == 1) {
            moduleView.findViewById(R.id.short_comment_button).setVisibility(View.VISIBLE);
        } else {
            moduleView.findViewById(R.id.short_comment_button).setVisibility(View.GONE);
        }


        initVideoData();
    }

    private void initVideoData() {
        // The episode index must fall inside the current source's episode list; example: 10
        // episodes and collectIndex 10 show the error with no retry button.
        if (parser == null || !parser.isAvailable() || collectIndex >= parser.getCurrentPlaySource().maxPlaySourceSetNumber.size()) {
            preloadView.dismiss();
            errorView.show();
            errorView.setErrorMessage("该集播放源损坏，无法播放！");
            errorView.setReuseButtonShow(false);
            return;
        }

        /*
         * 画面
         * */
        SetNumber dataItem = parser.getCurrentPlaySource().maxPlaySourceSetNumber.get(collectIndex);

        TextView videoName = bottomContentView.findViewById(R.id.video_name);
        videoName.setText("@" + data.vod_name);

        TextView videoContent = bottomContentView.findViewById(R.id.video_content);
        // Shows the episode name, a vertical bar, then the video remarks.
        videoContent.setText(dataItem.name + " | " + data.vod_remarks);


        moduleView.setUpSize(dataItem.comment_up);
        moduleView.setCommentSize(dataItem.comment_count);


        ImageView imageView = preloadView.findViewById(R.id.vod_pic);
        PicLoaderFactory.getDefaultLoader().load(data.vod_pic, imageView);


        // is_star 1 marks the episode as already liked; any other value leaves the button in its
        // current state.
        if (dataItem.is_star == 1) {
            moduleView.setUp(true);
        }
        moduleView.setUpSize(dataItem.star_count);
    }

    private void playError() {
        Log.i("视频测试", "视频走了播放错误逻辑");
        // Falls back first to the next parse route of the current source, then to the next play
        // source, and shows the error only when both are used up.
        isPlayable = false;

        // Every fallback resumes from currentProgress once the new address reaches STATE_PLAYING.
        isSeek = true;
        // Example: with 3 routes at route index 2, 3 < 3 fails, so with 2 sources at source index
        // 0 the next branch switches to source 1.
        if (parser.getCurrentAnalysisIndex() + 1 < parser.getCurrentPlaySource().parse.size()) {
            parser.setAnalysis(parser.getCurrentAnalysisIndex() + 1);
            playVideo();
        } else if (parser.getCurrentPlaySourcesIndex() + 1 < parser.getPlaySourceList().size()) {
            parser.setPlaySources(parser.getCurrentPlaySourcesIndex() + 1);
            playVideo();
        } else {
            // Marks the final failure so playVideo and onResume know it.
            isPlayError = true;
            preloadView.showPic(false);
            preloadView.setVisibilityLoading(false);

            errorView.show();
            videoView.pause();
            videoView.release();
            // A preloaded page that is not visible keeps its cover and hides the error, so
            // onResume can retry once through isPlayError before the user sees a failure.
            if (isPreLoad() && !status) {
                preloadView.showPic(true);
                errorView.dismiss();
            }
        }
    }


    private void playVideo() {
        if (controller != null) {
            // After a total failure the loading indicator stays hidden on the next try.
            if (isPlayError) {
                preloadView.setVisibilityLoading(false);
            } else {
                preloadView.setVisibilityLoading(true);
            }
        }

        // Both flags are cleared before parsing; success or error from the parser decides them
        // again.
        isPlayError = false;
        isPlayable = false;
        if (parser != null && parser.isAvailable()) {
            // parserPosition reports back through onParserStateListener. isPlayable stays false
            // until STATE_PREPARED arrives.
            parser.parserPosition(collectIndex);
        }
    }

    private void saveVideo() {
        if (parser.isAvailable()) {
            // Only runs when the parser is usable, so sourceId always comes from a real play
            // source.
            HistorySQLOperationUtils historyUtils = HistorySQLOperationUtils.getInstance(getContext());
            HistoryVideo video = new HistoryVideo();
            video.typeId = data.type_id;
            video.typePid = data.type_id_1;
            video.videoId = data.vod_id;
            video.sourceId = parser.getCurrentPlaySource().id;
            video.videoName = data.vod_name;
            video.vodPic = data.vod_pic;
            video.vodPicSlide = data.vod_pic_slide;
            video.collection = data.vod_remarks;
            video.position = collectIndex;
            video.progress = videoView.getVideoPlayProgress();
            video.time = new Date().getTime();
            // Updates the existing record first and adds a new one only when the update reports
            // false, so each video keeps one history entry.
            if (!historyUtils.updateHistory(video)) {
                historyUtils.addHistory(video);
            }
        }
    }

    /*
     * 滑动视频
     * */
    private void hideFunction() {
        moduleView.dismiss();
        bottomContentView.dismiss();
    }

    private void showFunction() {
        moduleView.show();
        bottomContentView.show();
    }


    /*
     * 更新调试信息
     * */
    private void updateDebugInfo(String url, Map<String, String> header, int sort, int status) {
        // The status parameter is the player state and shadows the page-visibility field of the
        // same name.
        if (parser == null || parser.getPlaySourceList() == null
                || parser.getCurrentPlaySource() == null) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // The first lines give the core name, state name, video size, current source and 1-based
        // route number, for example route index 0 prints as the first route.
        stringBuilder.append("播放内核：").append(videoView.getPlayCoreName())
                .append("\t").append(VideoView.playState2str(status))
                .append("\n").append("视频宽度: ").append(videoView.getVideoSize()[0])
                .append(" , ")
                .append("视频高度: ")
                .append(videoView.getVideoSize()[1])
                .append("\n")
                .append("播放源：").append(parser.getCurrentPlaySource().name)
                .append(" -> ").append("解析路线：")
                .append("第").append(parser.getCurrentAnalysisIndex() + 1)
                .append("条").append("\n")
                .append("播放地址：").append(url);

        // The header block is added only for a non-null, non-empty map.
        if (header != null && header.size() != 0) {
            stringBuilder.append("\n")
                    .append("请求头：").append("\n{");
            for (Map.Entry<String, String> entry : header.entrySet()) {
                stringBuilder.append("\n\t")
                        .append(entry.getKey()).append(":").append(entry.getValue());
            }
            stringBuilder.append("\n}");
        }

        stringBuilder.append("\n").append("播放源：")
                .append("\n").append("{");

        List<PlaySources> sourcesList = parser.getPlaySourceList();
        // One line per source: its name, sort value, episode count and route count.
        for (int i = 0; i < sourcesList.size(); i++) {
            PlaySources sources = sourcesList.get(i);
            stringBuilder.append("\n\t").append(sources.name)
                    .append("(").append(sources.sort).append(")")
                    .append("\t")
                    .append("集数：").append(sources.data.size())
                    .append("集")
                    .append("\t")
                    .append("解析路线：").append(sources.parse.size())
                    .append("条");

        }

        // Closes the source list and adds device and build details.
        stringBuilder.append("\n").append("}")
                .append("\n")
                .append("APP_ID: ").append("528")
                .append("\n")
                .append("ANDROID_ID: ").append(DeviceUtil.getAndroidID(getContext()))
                .append("\n")
                .append("商店: ").append(Constant.REFERER_SHOP)
                .append("\n")
                .append("友盟渠道: ").append(Global.environment == 1 ? "懒懒-vivo" : "下饭-vivo");


        debugInfoView.setText(stringBuilder.toString());
    }


    private void videoCompletion() {
        // Returns on repeat calls until onResume clears the flag.
        if (isCompletion) {
            return;
        }
        isCompletion = true;
        ShortVideoActivity activity = (ShortVideoActivity) getActivity();
        if (activity != null) {
            activity.nextCollect();
        }
        // Rewinds and pauses after asking for the next episode, so coming back to this page starts
        // from the beginning.
        videoView.seekTo(0);
        videoView.pause();
    }

    private void videoReset() {
        // Resets the parser to its starting state, shows the cover, hides the error and parses
        // again.
        parser.reset();
        preloadView.showPic(true);
        errorView.dismiss();
        playVideo();
    }

    public void enablePreLoad() {
        // Called by the host for pages not yet shown; a page that is already preloaded is left
        // alone.
        if (!isPreLoad()) {
            Log.i("视频测试", "第" + (collectIndex + 1) + "集进行预加载");
            preLoad = true;
            playVideo();
        }
    }

    public boolean isPreLoad() {
        return preLoad;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment re-created through the empty constructor takes back the values the other
        // constructor kept in the arguments, and its parser the sources.
        if (data == null) {
            data = (VideoInformation) requireArguments().getSerializable("data");
            collectIndex = requireArguments().getInt("collectPosition");
            videoHistory = (HistoryVideo) requireArguments().getSerializable("video");
            // The parser here was built by the empty constructor with null sources, so the sources
            // are set now and the history source is selected afterwards.
            parser.setSources((List<PlaySources>) requireArguments().getSerializable("sources"));
            if (videoHistory != null && parser.isAvailable()) {
                parser.setPlaySources(videoHistory.sourceId);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root == null) {
            // The view is inflated once and cached, so a later onCreateView returns the same
            // player and components instead of building new ones.
            root = inflater.inflate(R.layout.video_fragment, container, false);
            tool = ShortHistoryTool.getInstance(getContext());
            initVideoView();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before releasing the player, so a parse that finishes later is dropped in success
        // and a late state change releases the player.
        pageExit = true;
        handler.removeMessages(SWITCH_PARSING);
        if (videoView != null) {
            videoView.release();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing status makes the state listener force-pause any later state change while the
        // page is hidden.
        status = false;
        handler.removeMessages(PRELOAD);
        if (videoView != null) {
            videoView.setSpeed(1.0f);
            videoView.forcePause();
        }
        // Progress is read from the player after the force-pause, so history keeps the last
        // position shown.
        saveVideo();

    }

    @Override
    public void onResume() {
        super.onResume();
        isCompletion = false;
        status = true;
        // Only a video that already reached STATE_PREPARED is started here; otherwise playback
        // begins from the parse below.
        if (isPlayable) {
            videoView.setSpeed(1.0f);
            preloadView.showPic(false);
            handler.removeMessages(SWITCH_PARSING);
            videoView.start();
        }

        // The first visit starts parsing; a preloaded page that failed gets one reset and retry,
        // and only on its first resume.
        if (!isPreLoad()) {
            preLoad = true;
            playVideo();
        } else if (isPlayError && firstHandlerPreLoadError) {
            firstHandlerPreLoadError = false;
            videoReset();
        }

        // Applies the retracted layout and the chasing state kept by the activity, so each page
        // matches the others.
        if (getActivity() != null) {
            if (((ShortVideoActivity) getActivity()).isRetract()) {
                hideFunction();
            } else {
                showFunction();
            }
            moduleView.setCollection(((ShortVideoActivity) getActivity()).isChasing());
        }
    }

    public void release() {
        Log.i("视频测试", "第" + (collectIndex + 1) + "集进行被释放资源");
        // Clearing preLoad and isPlayable makes the next onResume or enablePreLoad parse from the
        // start.
        preLoad = false;
        isPlayable = false;
        handler.removeMessages(SWITCH_PARSING);
        // The parser is reset before the player is released, so the next playVideo starts from the
        // parser's first state.
        parser.reset();
        if (videoView != null) {
            preloadView.show();
            videoView.pause();
            videoView.release();
            controller.updateHalf();
        }
    }

    public void videoUp() {
        // Sends a like request for this video and episode index.
        Api.create(UserNetWorkService.class).videoUp(data.vod_id, collectIndex).enqueue(new Callback<Result<VideoUpEntry>>() {
            @Override
            public void onResponse(Call<Result<VideoUpEntry>> call, Response<Result<VideoUpEntry>> response) {
                Result<VideoUpEntry> result = response.body();
                // Only code 200 with a body counts as success; the button then takes the returned
                // count and flips its liked state.
                if (result != null && result.code == 200) {
                    moduleView.setUpSize(result.data.vod_like_num);
                    moduleView.setUp(!moduleView.isUp());
                } else {
                    Toasty.error(getContext(), "服务器异常").show();
                }
            }

            @Override
            public void onFailure(Call<Result<VideoUpEntry>> call, Throwable t) {
                Toasty.error(getContext(), "服务器异常").show();
            }
        });
    }

    /**
     * @param sources:    播放源
     * @param collectPosition: 集合标记
     * @param video:      历史记录
     */
    public VideoFragment(VideoInformation data, int collectPosition, List<PlaySources> sources, HistoryVideo video) {
        // The handler runs the SWITCH_PARSING timeout and the PRELOAD message, and the danmaku
        // runnable posts its view work through it.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {

                switch (msg.what) {
                    // Fires only when a parsed address has not reached STATE_PREPARED or
                    // STATE_PLAYING within WAITING_TIME (5000 ms) of being handed to the player.
                    // The current position is kept so the next attempt can resume from it through
                    // isSeek.
                    case SWITCH_PARSING: // 切换解析
                        /*
                         * 记录播放进度
                         * */
                        currentProgress = videoView.getVideoPlayProgress();
                        // playError advances to the next route or source, or shows the final
                        // error.
                        playError();
                        break;
                    case PRELOAD:  // 预加载
                        // PRELOAD only logs, and only while the fragment is attached to an
                        // activity.
                        if (getActivity() != null) {
                            Log.i("视频测试-发起预加载请求", "下标：" + (collectIndex + 1));
                        }
                        break;
                }
            }
        };
        // These fields are filled directly here, so onCreate skips restoring them for a fragment
        // built through this constructor.
        this.data = data;
        this.collectIndex = collectPosition;
        this.videoHistory = video;
        // Kept in the arguments, so a re-created fragment gets them back in onCreate.
        Bundle arguments = new Bundle();
        // The sources list is cast to Serializable for the bundle, so the list passed in must be
        // serializable or saving the arguments fails.
        arguments.putSerializable("data", data);
        arguments.putInt("collectPosition", collectPosition);
        arguments.putSerializable("sources", (Serializable) sources);
        arguments.putSerializable("video", video);
        setArguments(arguments);
        // The listener must be set before any playVideo call, so every parse reports back to this
        // fragment.
        parser = new LanLanVideoParser();
        parser.setSources(sources);
        parser.setOnParserStateListener(onParserStateListener);
        // With a history record, the parser switches to the source saved in it before the first
        // parse.
        if (video != null && parser.isAvailable()) {
            parser.setPlaySources(video.sourceId);
        }
    }

}
