/*
 * Runs the video details page inside PlayVideoActivity. It turns the VideoInformation into route
 * (play source) buttons and episode buttons, picks the starting episode from the watch history,
 * and then resolves and plays the stream. Control runs from onCreateView through
 * bindClickListeners, bindDetails and init, and from there into first and requestVideo.
 * requestVideo then plays a downloaded local file, sniffs a page, or goes through
 * authorizeAndAnalysis into handleAnalysis or requestAnalysis, with an optional requestTransition,
 * before playVideo hands the URL to the activity. On failure, switchAnalysis tries the next parse
 * prefix and switchSource tries the next source. Every async callback passes the indices it was
 * started with to isCurrentRequest, so results that arrive after the user has moved on are
 * dropped.
 */
package com.welsalio.app.view.fragment.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.welsalio.MyApplication;
import com.welsalio.ad.ADError;
import com.welsalio.ad.AdInfo;
import com.welsalio.ad.AdSDKUtils;
import com.welsalio.ad.OnAdvertisementListener;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.intercapter.MyInterceptor;
import com.welsalio.app.api.interfaces.AnalysisNetWorkService;
import com.welsalio.app.api.interfaces.ButtonClickListener;
import com.welsalio.app.api.interfaces.ButtonClickListenerUtil;
import com.welsalio.app.api.interfaces.DataTransition;
import com.welsalio.app.api.pojo.transition.BaseTransition;
import com.welsalio.app.api.pojo.transition.IQIYITransition;
import com.welsalio.app.api.pojo.transition.MangoTransition;
import com.welsalio.app.api.pojo.transition.TencentTransition;
import com.welsalio.app.api.pojo.transition.YouKuTransition;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.config.guide.GuideConfig;
import com.welsalio.app.dkplayer.widget.component.DebugInfoView;
import com.welsalio.app.enumeration.GuideIconType;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.utlis.user.GuideUtils;
import com.welsalio.app.video.authorize.AuthorizeFactory;
import com.welsalio.app.video.authorize.AuthorizeHandler;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.video.PlaySourceAdapter;
import com.welsalio.app.view.ad.adapter.video.RecommendAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.BaseDetailsAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.BaseDownLoadDetailsAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.VideoCollectionAdapter;
import com.welsalio.app.view.obj.VideoCollectionButtonTag;
import com.welsalio.app.view.obj.video.VideoAnthologyDialogObj;
import com.welsalio.app.view.obj.video.VideoDownLoadAnthologyDialogObj;
import com.welsalio.app.web.SkipWebActivity;
import com.welsalio.player.aliyun.AliYunPlayerFactory;
import com.welsalio.player.steal.WebStealHandler;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.CollectionSQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.entry.UserCollectionObj;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import com.xiafantv.app.R;

import downloader.util.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.fourthline.cling.model.ModelUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 视频详情
 */
public class DetailsFragment extends Fragment {
    /// <editor-fold defaultstate="collapsed" desc="private property">
    private static final String REFRESH_VIDEO_TEXT = "视频刷新按钮";
    /**
     * Title and tip texts for the first-play guide in onCreateView; the title and tip arrays there
     * are paired by position, so route switching and refresh each get their own title and tip.
     */
    private static final String ROUTE_TIP_TEXT = "资源出现问题的话，手动切换到不同的平台，可能会解决问题";
    /**
     * Video whose details are shown. onCreateView returns null without inflating anything when
     * this is null, so a fragment built with the no-arg or layout-id constructor yields no view.
     */
    public VideoInformation data;
    private View rootView;
    private static final String ROUTE_SWITCH_TEXT = "路线切换按钮";
    private static final String REFRESH_TIP_TEXT = "视频出现问题、画面不一致、视频时长问题等，可以点击此按钮刷新视频";
    /**
     * Parse prefixes of the current source, assigned by reference from PlaySources.parse, so
     * updateAnalysis reorders the source's own list. requestVideo prepends the entry at
     * selectAnalysisIndex to the episode URL, and switchAnalysis walks the list before
     * switchSource moves on.
     */
    private List<String> parseUrls;
    /**
     * Mirrors whether this vod_id is in the collection database; init sets it at startup and
     * onCollectionClick flips it together with the icon state.
     */
    private boolean collected = false;
    /**
     * Built once in onCreateView with the app interceptor and 10 second connect, read and write
     * timeouts; analysisService is the interface created from it and is shared with the download
     * dialog adapters.
     */
    private Retrofit retrofit;
    private AnalysisNetWorkService analysisService;
    /**
     * The host activity, obtained by casting getActivity in onCreateView; nearly every method
     * reads or writes its playback flags and views, so this fragment only works when hosted by
     * PlayVideoActivity.
     */
    private PlayVideoActivity activity;
    /**
     * History row for this video, loaded once in init. getHistoryButton may clamp its position and
     * progress in memory when the stored episode no longer exists.
     */
    private HistoryVideo historyVideo;
    /**
     * Per-platform converter, created in requestAnalysis or handleAnalysis only when an analysis
     * has type "HTTP"; while it is null, getPictureSelectIndex reports 0.
     */
    private BaseTransition transition;
    private String playUrl;
    /**
     * Picture qualities reported by the last successful transition; cleared whenever a new
     * HTTP-type analysis starts so stale qualities are not offered.
     */
    private List<PictureQualityProperties> pictureQualityList = new ArrayList<>();
    /**
     * Quality code appended as "&defn=" for sources with picture_quality 1; switchSource and
     * switchToSource reset it to an empty string so a new source starts at its default quality.
     */
    private String defn = "";
    private RecommendAdapter recommendAdapter;
    private NotData notData;
    /**
     * Source button taken from position 0 of sourceListArray in first, before any reordering.
     */
    private TextView recordSourceButton;
    /**
     * Episode button that currently carries the selected background; updateAnthology restores its
     * normal background before moving the highlight, so it must be set by first before any episode
     * switch.
     */
    private TextView recordButton;
    private GuideUtils guideUtils;
    /**
     * Stores the resolved stream URL so later readers see what is playing, then delegates. The
     * activity receives the episode URL before the name, which is the reverse of this method's
     * parameter order.
     */
    private void playVideo(String showProcess, String name, String url, String videoURL, Map<String, String> header) {
        playUrl = videoURL;
        activity.playVideo(showProcess, url, name, videoURL, header);
    }

    //<editor-fold defaultstate="collapsed" desc="UI 元素">
    private NestedScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout optionLayout;
    private PlaySourceAdapter playSourceAdapter;
    /**
     * adLayout holds the information ad; stealContainer hosts the web view used while sniffing and
     * is shown only for the length of a sniff.
     */
    private FrameLayout adLayout, stealContainer;
    /**
     * Horizontal episode strip backed by videoCollectionAdapter; onConfigurationChanged gives it a
     * new adapter after a return to portrait.
     */
    public RecyclerView videoCollectionList;
    private TextView videoNameText;
    //基础信息
    private TextView videoScoreText, introduceVideoName, releaseTime, videoStatus, videoDirector, videoActor, videoBlurb;
    //集合列表
    public TextView[] anthologyListArray;
    //播放源列表
    public TextView[] sourceListArray;
    /**
     * anthologyList receives the generated episode TextViews, which are also stored in
     * anthologyListArray and handed to the strip and dialog adapters; sourceList holds the source
     * buttons in their original data order.
     */
    private LinearLayout anthologyList, sourceList, routeList, switchAnalysisButton;
    //路线栏
    private TextView routeName;
    //路线图标
    private ImageView routeIcon;
    //选择路线图标
    private ImageView routeSelectIcon;
    //路线内容
    private RecyclerView routeContentList;
    //最大播放源和当前播放源
    private PlaySources maxSources, currentSources;
    /**
     * Last successful analysis result; it supplies the URL and headers for playback and
     * transition.
     */
    private VideoAnalysis videoAnalysis;
    /**
     * Episode currently selected; its getSources link decides which source is played, and that
     * source can differ from the visible route when the button came from the longest source.
     */
    private SetNumber currentSetNumber;
    private String currentCollectionName;
    /**
     * Bottom dialog for browsing all episodes and the introduction; its adapter is rebuilt by
     * setupAnthologyDialog for each source.
     */
    public VideoAnthologyDialogObj dialogObj;
    //标识当前集合是刚刚更改过的
    public boolean updateSource = false;
    /**
     * Resume position for the next playback. It is taken from history in getHistoryButton,
     * captured from the player on refresh, and reset to 0 whenever the user changes episode.
     */
    public long lastTameVideoProgress;
    private TextView introduceScoreText;
    /**
     * Download picker dialog; its adapter is built in setupDownloadDialog and is refreshed on
     * resume and on every episode change.
     */
    public VideoDownLoadAnthologyDialogObj downLoadAnthologyDialogObj;
    //推荐列表
    private RecyclerView recommendList;
    /**
     * True while the current episode plays from a downloaded file; requestVideo sets it on every
     * request, and refresh is refused while it is set.
     */
    public boolean localURL = false;//视频是否是用缓存的
    //</editor-fold>
    //</editor-fold>
    //manualCut 区分点击集合切换视频和 点击路线列表的选项切换视频
    public boolean manualCut = false;
    /**
     * Adapter for the horizontal episode strip; every episode or source change pushes the current
     * episode, source and index into it before notifying.
     */
    public VideoCollectionAdapter videoCollectionAdapter;
    /**
     * Five-star bar fed with half of the ten-point score, e.g. a score of 7.0 shows as 3.5 stars.
     */
    private SimpleRatingBar introduceScoreBar;
    /**
     * 刷新按钮：
     * 点击视频刷新。
     * 5秒内最多点击3次，超过则禁止
     */
    private int clickCount = 0;
    /**
     * True while a 5 second refresh window is open; it ensures only one reset message is queued
     * per window.
     */
    private boolean clickLimited = false;
    /**
     * Any message clears both the refresh counter and the window flag; onSwitchAnalysisClick
     * queues one message with a 5000 ms delay when a window opens.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            clickCount = 0;
            clickLimited = false;
        }
    };
    /**
     * Tracks whether the option layout is shown, so scroll events that repeat the same state do
     * not restart the show or hide animation.
     */
    private boolean optionShown = true;
    /**
     * 是否展开线路，路线展开则，back 的时候不退出页面，而是关闭展开列表
     */
    public boolean isChanRoute = false;
    /**
     * Index of the current source in sourceListArray; nextUpdateSource moves that source to the
     * front and sets this to 0.
     */
    public int selectSourceIndex = 0;
    /**
     * Zero-based index of the selected episode; episode button tags hold the one-based position,
     * so updateAnthology subtracts 1.
     */
    public int selectCollectionIndex = 0;
    /**
     * Episode index last counted toward Constant.watchCount; it starts at -1 so the first request
     * counts, and retries of the same episode do not.
     */
    public int delaySelectCollectionIndex = -1;
    /**
     * Index into parseUrls for the prefix being tried; it is reset to 0 on every source change.
     */
    public int selectAnalysisIndex = 0;

    /**
     * Leaves data null, so onCreateView returns no view unless data is assigned first.
     */
    public DetailsFragment() {
    }

    /**
     * Normal entry point: supplies the video whose details and playback this fragment manages.
     */
    public DetailsFragment(VideoInformation data) {
        this.data = data;
    }

    /**
     * Passes the layout id to Fragment; data stays null, so onCreateView returns null unless data
     * is assigned later.
     */
    public DetailsFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * 监听按钮点击，给布局按钮设置点击监听
     */
    private void bindClickListeners() {
        // An empty listener still makes the layout clickable, so taps on the option panel are
        // consumed there instead of reaching the views beneath it.
        rootView.findViewById(R.id.option_parent_layout).setOnClickListener(v -> {

        });
        //    秒过

        rootView.findViewById(R.id.add_skip).setOnClickListener(v -> {
            onSkipClick(v);
        });
        //    投屏
        rootView.findViewById(R.id.tv_button).setOnClickListener(v -> {
            onScreenClick(v);
        });
        // The watch-together button is shown and wired only when the remote config flag is 1;
        // otherwise it is removed from layout.
        if (Constant.appConfig.other.Look_together_status == 1) {
            rootView.findViewById(R.id.together_button).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.together_button).setOnClickListener(v -> {
                onTogetherClick(v);
            });
        } else {
            rootView.findViewById(R.id.together_button).setVisibility(View.GONE);
        }
        // dialogObj must exist before this runs; onCreateView creates it before calling
        // bindClickListeners.
        dialogObj.sortButton.setOnClickListener(v -> {
            onSortClick(v);
        });
        rootView.findViewById(R.id.multi_select).setOnClickListener(new View.OnClickListener() {
            // Sorts the chosen episodes, shows the loading view and starts the batch download; an
            // empty selection only shows a toast.
            void confirmDownload(View v) {
                if (!downLoadAnthologyDialogObj.detailsAdapter.multiListIsEmpty()) {
                    downLoadAnthologyDialogObj.detailsAdapter.sort();
                    downLoadAnthologyDialogObj.detailsAdapter.baseLoading.show();
                    downLoadAnthologyDialogObj.detailsAdapter.multiSelectDownload();
                } else {
                    Toast.makeText(getContext(), "没有选择需要下载的集数", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClick(View v) {
                // The mode is read before it is toggled at the end, so each branch sets up the
                // button label and confirm button for the mode being entered.
                boolean isMultiSelect = downLoadAnthologyDialogObj.detailsAdapter.isMultiSelect();
                if (!isMultiSelect) {
                    ((TextView) rootView.findViewById(R.id.multi_select)).setText("取消多选");
                    rootView.findViewById(R.id.confirm_download).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.confirm_download).setOnClickListener(v1 -> {
                        confirmDownload(v1);
                    });
                } else {
                    ((TextView) rootView.findViewById(R.id.multi_select)).setText("多选下载");
                    rootView.findViewById(R.id.confirm_download).setVisibility(View.GONE);
                    // Leaving multi-select hides the confirm button, drops its listener and tells
                    // the adapter to discard the pending selection.
                    rootView.findViewById(R.id.confirm_download).setOnClickListener(null);
                    downLoadAnthologyDialogObj.detailsAdapter.cancelMultiSelectDownload();
                }
                downLoadAnthologyDialogObj.detailsAdapter.setMultiSelect(!isMultiSelect);
            }
        });
        rootView.findViewById(R.id.clear_anthology).setOnClickListener(v -> {
            onClearAnthologyClick(v);
        });
        dialogObj.catAll.setOnClickListener(v -> {
            onCatAllClick(v);
        });
        rootView.findViewById(R.id.clear_introduce).setOnClickListener(v -> {
            onClearIntroduceClick(v);
        });
        dialogObj.introduceButton.setOnClickListener(v -> {
            onIntroduceClick(v);
        });
        //    分享
        rootView.findViewById(R.id.share).setOnClickListener(v -> {
            onShareClick(v);
        });
        //    收藏
        rootView.findViewById(R.id.collection).setOnClickListener(v -> {
            onCollectionClick(v);
        });
        //    反馈
        rootView.findViewById(R.id.feedback).setOnClickListener(v -> {
            onFeedbackClick(v);
        });
        //     下载
        rootView.findViewById(R.id.download).setOnClickListener(v -> {
            onDownloadClick(v);
        });
    }

    /**
     * Converts an "HTTP" analysis into a playable stream through the platform-specific transition
     * chosen by the caller. The captured indices i, j, k and source id are checked again on
     * return, so a late reply for a previous episode, source or prefix is ignored.
     */
    private void requestTransition(String name, String url, VideoAnalysis videoAnalysis, int i, int j, int k, String id) {
        transition.transition(url, videoAnalysis.url, videoAnalysis.header, new DataTransition.TransitionListener() {
            @Override
            public void error(String message) {
                // A failed conversion is treated like a failed prefix: the next parse prefix is
                // tried, or the next source when none is left.
                if (isCurrentRequest(i, j, k, id)) {
                    //如果解析错误，立即切换到下一个解析
                    switchAnalysis(name, url);
                }
            }

            @Override
            public void success(String url1, List<PictureQualityProperties> videoPictureQualityProperties) {
                if (isCurrentRequest(i, j, k, id)) {
                    // Qualities and URL are stored before playback so the activity's quality
                    // picker reads what this stream offers.
                    pictureQualityList = videoPictureQualityProperties;
                    playUrl = url1;
                    playVideo("", name, url, playUrl, videoAnalysis.header);
                }
            }
        });
    }

    /**
     * Hides the option layout with a closing animation; optionShown changes at once, so repeated
     * scroll events during the animation do nothing.
     */
    private void hideOptionLayout() {
        if (optionShown) {
            optionShown = false;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_layout_close_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility becomes GONE only when the animation ends, so the layout stays
                    // drawn while it animates out.
                    optionLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.option_parent_layout).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            optionLayout.startAnimation(animation);
            optionLayout.setOnClickListener(null);
            rootView.findViewById(R.id.option_parent_layout).setOnClickListener(null);
        }
    }

    /**
     * Requests the analysis for a full parse address. url is that request address and url1 is the
     * raw episode URL, which is passed on to switchAnalysis and playVideo. Both callbacks act only
     * when the activity exists, its isExit flag is true and the captured indices still match.
     */
    private void requestAnalysis(String url, String name, String url1, int i, int j, int k, String id) {
        analysisService.getVideoAnalysis(url).enqueue(new MyCallback<VideoAnalysis>() {
            @Override
            public void error(String s) {
                // On a network error the loading dialog is closed and the next prefix or source is
                // tried.
                if (activity != null && activity.isExit) {
                    if (isCurrentRequest(i, j, k, id)) {
                        //如果解析错误，立即切换到下一个解析
                        activity.load.dismiss();
                        switchAnalysis(name, url1);
                    }
                }
            }

            @Override
            public void success(VideoAnalysis data) {
                if (activity != null && activity.isExit) {
                    if (isCurrentRequest(i, j, k, id)) {
                        if (data != null) {
                            videoAnalysis = data;
                            if (!activity.isExit) {
                                return;
                            }
                            activity.videoAnalysisData = data;

                            // A response without a URL counts as a failure and moves on to the
                            // next prefix.
                            if ("".equals(videoAnalysis.url) || videoAnalysis.url == null) {
                                switchAnalysis(name, url1);
                                return;
                            }
                            if (activity != null) {
                                activity.load.dismiss();
                                //设置 视频链接和解析链接
                                DebugInfoView.header = data.header;
                                // Only the part before the query string is kept for the debug
                                // view, e.g. "a.m3u8?t=1" shows as "a.m3u8".
                                DebugInfoView.playVideo = data.url.split("\\?")[0];
                                activity.updateDebug();
                            }
                            String type = data.type;
                            // Type "HTTP" means the returned URL still needs platform conversion.
                            // A transition exists only for the source ids youku, qq, qiyi and
                            // mgtv; any other id skips to the next prefix.
                            if (type != null && "HTTP".equals(type)) {
                                pictureQualityList.clear();
                                if ("youku".equals(currentSources.id)) {
                                    transition = new YouKuTransition(analysisService);
                                } else if ("qq".equals(currentSources.id)) {
                                    transition = new TencentTransition(analysisService);
                                } else if ("qiyi".equals(currentSources.id)) {
                                    transition = new IQIYITransition(analysisService);
                                } else if ("mgtv".equals(currentSources.id)) {
                                    transition = new MangoTransition(analysisService);
                                } else {
                                    switchAnalysis(name, url1);
                                    return;
                                }
                                // 执行转码
                                requestTransition(name, url1, data, i, j, k, id);
                                return;
                            }

                            //设置播放器
                            activity.setPictureShow(false);
                            playUrl = data.url;
                            playVideo("", name, url1, playUrl, videoAnalysis.header);
                        } else {
                            switchAnalysis(name, url1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a comma-joined list of watched video ids for the recommendation request, e.g. ids 12
     * and 40 give "12,40"; the trailing comma is removed, and an empty history sends an empty
     * string.
     */
    private void bindDetails() {
        HistoryVideo[] history = AppHistorySQLOperationUtils.getInstance(getContext()).getHistoryAll();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < history.length; i++) {
            ids.append(history[i].videoId + ",");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        // The recommendation request runs asynchronously while the detail texts below are filled
        // in at once.
        NetWorkApi.generate().getVideoRecommend(data.type_id, data.vod_class, data.vod_name, ids.toString()).
                enqueue(new MyCallback<List<VideoData>>() {
                    /**
                     * 推荐列表 item 监听
                     * @param videoDataItem
                     */
                    private void onRecommendClick(VideoData videoDataItem) {
                        // Recommendations are clickable only when the activity's recommend flag is
                        // set. They are blocked while casting, and the current video's progress is
                        // recorded before the id is cached and activity.text loads the new video.
                        if (activity.recommend) {
                            if (activity.isScreen) {
                                Toast.makeText(getContext(), "当前正在投屏中，请退出投屏在点击", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            activity.errorView.clear();
                            updateSource = false;
                            lastTameVideoProgress = 0L;
                            if (activity.isPlay) {
                                activity.recordVideo();
                            }
                            // 缓存视频id
                            CarryVideoId.setId(videoDataItem.vod_id);
                            activity.text(videoDataItem.vod_id);
                        }
                    }

                    @Override
                    public void error(String error) {
                        notData.setText("未找到该类型的推荐视频");
                        notData.show();
                    }

                    @Override
                    public void success(List<VideoData> data) {
                        // Three-column grid; nested scrolling is turned off so the outer
                        // NestedScrollView scrolls the whole page instead of the list scrolling on
                        // its own.
                        if (data != null && data.size() > 0) {
                            recommendList.setVisibility(View.VISIBLE);
                            recommendAdapter = new RecommendAdapter(getActivity(), data);
                            recommendList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                            recommendList.setAdapter(recommendAdapter);
                            //关闭嵌套滚动
                            recommendList.setNestedScrollingEnabled(false);
                            recommendAdapter.setItemOnListener(data1 -> {
                                onRecommendClick(data1);

                            });
                        } else {
                            // An empty result is shown the same way as a failed request.
                            notData.setText("未找到该类型的推荐视频");
                            notData.show();
                        }
                    }
                });
        videoNameText.setText(data.vod_name);
        //设置视频评分
        videoScoreText.setText(String.format("%s分", data.vod_score));
        //设置视频名字
        introduceVideoName.setText(data.vod_name);
        //设置上映时间
        releaseTime.setText(String.format("上映时间：%s  %s", data.vod_year, data.type_name));
        //设置视频状态
        String status = data.vod_remarks;
        // An empty or missing remark is shown as "未知".
        videoStatus.setText(status == null || "".equals(status) ? "未知" : data.vod_remarks);
        //设置导演
        videoDirector.setText(String.format("导演：%s", data.vod_director));
        //设置演员
        videoActor.setText(String.format("主演：%s", data.vod_actor));
        //视频评分
        String vodScore = data.vod_score;
        // An empty score shows zero stars and a placeholder. Otherwise the text is parsed and
        // halved for the five-star bar, e.g. "8.6" gives 4.3 stars.
        if (vodScore == null || "".equals(vodScore)) {
            introduceScoreBar.setRating(0f);
            introduceScoreText.setText("暂无评分");
        } else {
            Float aFloat = Float.valueOf(data.vod_score);
            introduceScoreBar.setRating(aFloat / 2);
            introduceScoreText.setText(data.vod_score);
        }
        //设置介绍
        videoBlurb.setText(data.vod_blurb);
        // bindDetails runs before init, so init can replace this listener with the single-source
        // hint when the video has at most one source.
        routeList.setOnClickListener(v -> {
            onRouteClick(v);
        });
    }

    private void showOptionLayout() {
        // The layout is made visible before the animation starts, so the opening animation is
        // drawn.
        if (!optionShown) {
            optionShown = true;
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.option_layout_start_anim);
            optionLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.option_parent_layout).setVisibility(View.VISIBLE);
            // The empty listeners are set again so the visible panel consumes taps, as it does
            // after bindClickListeners.
            rootView.findViewById(R.id.option_parent_layout).setOnClickListener(v -> {

            });
            optionLayout.startAnimation(animation);
            optionLayout.setOnClickListener(v -> {

            });
        }
    }

    /**
     * Rebuilds the episode buttons for a source. The comparison reads the field
     * this.currentSources, so callers must assign it first. For example, with 10 episodes on the
     * current source and 24 on the longest, positions 0 to 9 come from the current source and
     * positions 10 to 23 come from the longest source, whose episodes then link to that source.
     */
    private void buildAnthology(PlaySources currentSources) {
        //在加载布局前，清除当前集合列表
        anthologyList.removeAllViews();
        if (this.currentSources == maxSources || data.type_id == 1) {
            //实例化分集列表
            anthologyListArray = new TextView[currentSources.data.size()];
            // When the current source is the longest, or the video has type_id 1, only its own
            // episodes are listed and no filler is added.
            addAnthologyButtons(currentSources, 0, currentSources.data.size());
        } else {
            //实例化分集列表，长度为最长播放源的集数
            anthologyListArray = new TextView[maxSources.data.size()];
            addAnthologyButtons(currentSources, 0, currentSources.data.size());
            //剩余的集数用最长播放源补齐
            addAnthologyButtons(maxSources, currentSources.data.size(), maxSources.data.size());
        }
        //设置配置器
        videoCollectionAdapter.setAnthologyListArray(anthologyListArray);
        // The strip adapter gets the new button array, source, index and episode, so its highlight
        // matches the rebuilt list.
        videoCollectionAdapter.setCurrentSources(this.currentSources);
        videoCollectionAdapter.setSelectCollectionIndex(selectCollectionIndex);
        videoCollectionAdapter.setCurrentSetNumber(this.currentSetNumber);
        videoCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Selection sort of sourceListArray from index start to the end, descending by
     * PlaySources.sort. For example, sorts [5,1,9,3] from index 1 become [5,9,3,1]. The strict
     * comparison keeps the earlier entry on ties. Only the button array is reordered, not
     * data.vod_play_url or the views in sourceList.
     */
    private void sortSourceListFrom(int start) {
        //按 sort 从大到小排序播放源
        for (int i = start; i < this.sourceListArray.length - 1; i++) {
            //i 表示 低位不可变，我们要找 sort 最大的替换这个位置
            int max_sort = i, j;
            for (j = i + 1; j < this.sourceListArray.length; j++) {//从 i 的下个位置，找到剩余中 sort 最大的那个
                if (((PlaySources) this.sourceListArray[j].getTag()).sort >
                        ((PlaySources) this.sourceListArray[max_sort].getTag()).sort) {
                    //设置新的，最大的下标
                    max_sort = j;
                }
            }
            if (i != max_sort) {
                //交换
                TextView tmpButton = this.sourceListArray[i];
                this.sourceListArray[i] = this.sourceListArray[max_sort];
                this.sourceListArray[max_sort] = tmpButton;
            }
        }
    }

    /**
     * Creates buttons for episode indices start to j-1 of the given source. Each button goes into
     * anthologyList and into anthologyListArray at the same index. If the fragment is not attached
     * or its context is gone, the loop stops early and the remaining array slots stay null.
     */
    private void addAnthologyButtons(PlaySources currentSources, int start, int j) {
        if (!isAdded()) {
            return;
        }
        int pd1 = getResources().getDimensionPixelSize(R.dimen.video_play_collection_button_width);
        int pd2 = getResources().getDimensionPixelSize(R.dimen.video_play_collection_button_height);
        int right = getResources().getDimensionPixelSize(R.dimen.video_play_collection_button_right);
        // Matches the first run of digits that does not start with 0, e.g. "第12集" gives "12".
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        for (int i = start; i < j; i++) {
            if (getContext() == null) {
                return;
            }
            //进行集合列表的 设置
            TextView collectionButton = new TextView(anthologyList.getContext());
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.rightMargin = right;
            collectionButton.setLayoutParams(linearLayout);
            collectionButton.setPadding(pd1, pd2, pd1, pd2);
            collectionButton.setBackground(getContext().getDrawable(R.drawable.bg_video_source));
            collectionButton.setGravity(Gravity.CENTER);
            //电影等类型不重命名集合名
            if (data.type_id == 1 || data.type_id_1 == 1 || data.type_id == 3 || data.type_id_1 == 3) {

            } else {
                //从集合名获取集合数字
                //先找到第一个字符
                String name = currentSources.data.get(i).name;
                // Only names starting with '第' are shortened, and the SetNumber's name is
                // overwritten in the source data itself, so later readers of that episode see the
                // short name. A name with no match, such as "第零集", stays unchanged.
                if (name.length() != 0 && '第' == name.charAt(0)) {
                    //如果第一个字是 第，去除前 '第'
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find()) {//匹配到数字
                        currentSources.data.get(i).name = matcher.group();
                    }
                }
            }
            collectionButton.setText(currentSources.data.get(i).name);
            collectionButton.setOnClickListener(collectionClickListener);
            // The tag stores a one-based position, e.g. index 0 is stored as 1. isNext and
            // nextCollection depend on that offset.
            collectionButton.setTag(new VideoCollectionButtonTag(i + 1, currentSources.data.get(i)));
            // Links every episode to the source that supplied it; updateAnthology uses this link
            // to detect filler episodes from the longest source.
            currentSources.data.get(i).setSources(currentSources);
            //设置当前选中集数按钮
            if (currentSetNumber != null && currentSetNumber.name.equals(currentSources.data.get(i).name) && this.currentSources == currentSources && i == selectCollectionIndex) {
                collectionButton.setBackground(getContext().getDrawable(R.drawable.sources_button_select_style));
            }
            anthologyList.addView(collectionButton);
            //记录按钮
            anthologyListArray[i] = collectionButton;
        }
    }

    /**
     * If AuthorizeFactory has a handler for this source id, authorization runs first and its
     * success delivers an analysis straight to handleAnalysis. Otherwise the plain analysis
     * request is sent. Error code -1 falls through to the next prefix, 403 asks the user to log
     * in, and other codes do nothing here.
     */
    private void authorizeAndAnalysis(String name, String url, String playAddress, int i, int j, int k, String id) {
        AuthorizeHandler authorizeHandler = AuthorizeFactory.getHandler(currentSources.id, getContext());
        if (authorizeHandler != null) {
            authorizeHandler.setRequestURL(playAddress);
            authorizeHandler.setAuthorizeHandlerListener(new AuthorizeHandler.AuthorizeHandlerListener() {
                private void onUpdateSourceClick(View v) {
                    activity.styleCollectionView.clearAuthLayout();
                    switchSource();
                }

                @Override
                public void success(VideoAnalysis videoAnalysis) {
                    if (activity != null && activity.isExit) {
                        if (isCurrentRequest(i, j, k, id)) {
                            // The activity keeps the raw analysis before it is handled, so the
                            // player screen can read the URL and headers.
                            activity.videoAnalysisData = videoAnalysis;
                            // 处理解析
                            handleAnalysis(videoAnalysis, name, url, i, j, k, id);
                            activity.styleCollectionView.clearAuthLayout();
                        }
                    }
                }

                @Override
                public void unAuthorized() {
                    showLoginTips();
                }

                private void showLoginTips() {
                    // The dialog offers either switching source or logging in through the handler;
                    // the same two actions are also wired to the auth layout on the activity's
                    // collection view.
                    activity.tipsDialog.show();
                    activity.tipsDialog.setTitle("播放提示").setContent("当前播放的线路需要登录才能播放").setButtonTitle("更换线路", "登录");
                    activity.tipsDialog.setButtonClickListener(new ButtonClickListener() {
                        @Override
                        public void confirm() {
                            authorizeHandler.authorized();
                        }

                        @Override
                        public void cancel() {
                            activity.styleCollectionView.clearAuthLayout();
                            switchSource();
                        }

                        @Override
                        public void middle() {
                            // The listener is registered with ButtonClickListenerUtil, so the
                            // dialog's middle action hands control to that shared holder.
                            ButtonClickListenerUtil.setButtonClickListener(this);
                        }
                    });
                    activity.styleCollectionView.showAuthLayout();
                    activity.styleCollectionView.findViewById(R.id.update_source).setOnClickListener(v -> {
                        onUpdateSourceClick(v);
                    });
                    activity.styleCollectionView.findViewById(R.id.auth_login).setOnClickListener(v -> {
                        authorizeHandler.authorized();
                    });
                }

                @Override
                public void error(int code, String message) {
                    if (activity != null && activity.isExit) {
                        if (code == -1) {
                            switchAnalysis(name, url);
                            activity.styleCollectionView.clearAuthLayout();
                        } else if (code == 403) {
                            showLoginTips();
                        }
                    }
                }
            });
            authorizeHandler.handler();
        } else {
            requestAnalysis(playAddress, name, url,i,j, k, id);
        }
    }

    /**
     * Creates one route button per entry of vod_play_url in data order; each button's tag is its
     * PlaySources, and the tags are what the rest of the code reads back.
     */
    private void addSourceButtons() {
        sourceListArray = new TextView[data.vod_play_url.size()];
        for (int i = 0; i < data.vod_play_url.size(); i++) {
            TextView sourceButton = new TextView(sourceList.getContext());
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are fixed pixel values, unlike episode buttons, which read
            // dimension resources.
            linearLayout.rightMargin = 40;
            sourceButton.setLayoutParams(linearLayout);
            sourceButton.setPadding(60, 40, 60, 40);
            sourceButton.setBackground(getContext().getDrawable(R.drawable.bg_video_source));
            sourceButton.setGravity(Gravity.CENTER);
            sourceButton.setText("路线：" + data.vod_play_url.get(i).name);
            sourceButton.setOnClickListener(sourceClickListener);
            sourceButton.setBackground(getContext().getDrawable(R.drawable.bg_video_source));
            sourceButton.setTag(data.vod_play_url.get(i));
            sourceList.addView(sourceButton);
            sourceListArray[i] = sourceButton;
        }
    }

    /**
     * Gives the activity a detached TextView with the same tag and text as the selected episode
     * button, instead of the on-screen button itself. A null button is ignored.
     */
    private void recordCollection(TextView textView) {
        if (textView == null) {
            return;
        }
        TextView textView1 = new TextView(textView.getContext());
        textView1.setTag(textView.getTag());
        textView1.setText(textView.getText());
        activity.recordCollection = textView1;
    }

    /**
     * Chooses the starting episode button. With history, a stored position past the end is clamped
     * to the last episode and progress is reset, e.g. position 30 with 24 buttons becomes 23 with
     * progress 0. The clamped position also becomes selectCollectionIndex and the resume progress.
     * Without history the first button is returned, so the array must not be empty.
     */
    private TextView getHistoryButton() {
        TextView collectionButton;
        if (historyVideo != null) {
            int position = historyVideo.position;
            if (position >= anthologyListArray.length) {
                //历史集数超出范围，改为最后一集并从头播放
                historyVideo.position = anthologyListArray.length - 1;
                historyVideo.progress = 0;
            }
            position = historyVideo.position;
            collectionButton = anthologyListArray[position];
            //直接设置为历史播放
            lastTameVideoProgress = historyVideo.progress;
            //更新选中集合下标 用于 设置集合背景
            selectCollectionIndex = position;
        } else {
            collectionButton = anthologyListArray[0];
        }
        return collectionButton;
    }

    /**
     * Picks the dialog layout: if any episode name has 6 or more characters, or both type ids are
     * 3, one wide column is used; otherwise a 5-column grid. For example, names "1" to "40" give
     * the grid.
     */
    private void setupAnthologyDialog(PlaySources currentSources) {
        boolean isShort = true;
        List<SetNumber> data2 = currentSources.data;
        for (int i = 0; i < data2.size(); i++) {
            String name = data2.get(i).name;
            if (name != null && name.length() >= 6) {
                isShort = false;
                break;
            }
        }

        // The condition is read as (both type ids equal 3) or (some name is long), because &&
        // binds tighter than ||.
        if (data.type_id == 3 && data.type_id_1 == 3 || !isShort) {
            dialogObj.anthologyLayoutList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            dialogObj.detailsAdapter = new BaseDetailsAdapter.DetailsLargeAdapter(getContext(), currentSources, currentSetNumber, anthologyListArray, selectCollectionIndex, data);
        } else {
            dialogObj.anthologyLayoutList.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            dialogObj.detailsAdapter = new BaseDetailsAdapter.DetailsSmallAdapter(getContext(), currentSources, currentSetNumber, anthologyListArray, selectCollectionIndex, data);
        }
        dialogObj.anthologyLayoutList.setAdapter(dialogObj.detailsAdapter);
        dialogObj.detailsAdapter.setItemListener(new BaseDetailsAdapter.AnthologyItemListener() {
            @Override
            public void select(SetNumber setNumber, TextView anthologyButton, int position) {
                // Choosing from the dialog goes through the same path as tapping an episode
                // button, then closes the dialog and scrolls the strip to the chosen position.
                updateCollection(anthologyButton);
                dialogObj.clearAnthology();
                updateSelectPosition(position);
            }
        });
    }

    /**
     * Runs the same checks and branching as requestAnalysis's success callback, for an analysis
     * that an authorize handler produced. A null analysis or an empty URL moves to the next
     * prefix; an "HTTP" type is converted first, and any other type plays directly.
     */
    private void handleAnalysis(VideoAnalysis videoAnalysis, String name, String url, int i, int j, int k, String id) {
        if (videoAnalysis != null) {
            this.videoAnalysis = videoAnalysis;
            if (!activity.isExit) {
                return;
            }
            activity.videoAnalysisData = videoAnalysis;
            if ("".equals(this.videoAnalysis.url) || this.videoAnalysis.url == null) {
                switchAnalysis(name, url);
                return;
            }
            if (activity != null) {
                activity.load.dismiss();
                //设置 视频链接和解析链接
                DebugInfoView.header = videoAnalysis.header;
                // The debug view shows the stream address without its query string.
                DebugInfoView.playVideo = videoAnalysis.url.split("\\?")[0];
                activity.updateDebug();
            }
            String type = videoAnalysis.type;
            // Conversion is possible only for the four listed platform ids; a source with any
            // other id skips to the next prefix instead of playing an unconverted address.
            if (type != null && "HTTP".equals(type)) {
                pictureQualityList.clear();
                if ("youku".equals(currentSources.id)) {
                    transition = new YouKuTransition(analysisService);
                } else if ("qq".equals(currentSources.id)) {
                    transition = new TencentTransition(analysisService);
                } else if ("qiyi".equals(currentSources.id)) {
                    transition = new IQIYITransition(analysisService);
                } else if ("mgtv".equals(currentSources.id)) {
                    transition = new MangoTransition(analysisService);
                } else {
                    switchAnalysis(name, url);
                    return;
                }
                // 执行转码
                requestTransition(name, url, videoAnalysis, i, j, k, id);
                return;
            }
            //设置播放器
            activity.setPictureShow(false);
            //执行播放
            playUrl = videoAnalysis.url;
            playVideo("", name, url, playUrl, videoAnalysis.header);
        } else {
            switchAnalysis(name, url);
        }
    }

    /**
     * Uses the same layout rule as the episode dialog, for the download picker. The adapter also
     * gets the analysis service and this fragment so it can resolve episode addresses, and it gets
     * the full source list.
     */
    private void setupDownloadDialog(PlaySources currentSources) {
        boolean isShort = true;
        List<SetNumber> data2 = currentSources.data;
        for (int i = 0; i < data2.size(); i++) {
            String name = data2.get(i).name;
            if (name != null && name.length() >= 6) {
                isShort = false;
                break;
            }
        }
        if (data.type_id == 3 && data.type_id_1 == 3 || !isShort) {
            downLoadAnthologyDialogObj.downloadAnthologyLayoutList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            downLoadAnthologyDialogObj.detailsAdapter = new BaseDownLoadDetailsAdapter.DetailsLargeAdapter(getContext(), currentSources, currentSetNumber, anthologyListArray, analysisService, this, data, selectCollectionIndex);
        } else {
            downLoadAnthologyDialogObj.downloadAnthologyLayoutList.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            downLoadAnthologyDialogObj.detailsAdapter = new BaseDownLoadDetailsAdapter.DetailsSmallAdapter(getContext(), currentSources, currentSetNumber, anthologyListArray, analysisService, this, data, selectCollectionIndex);
        }
        downLoadAnthologyDialogObj.downloadAnthologyLayoutList.setAdapter(downLoadAnthologyDialogObj.detailsAdapter);
        downLoadAnthologyDialogObj.detailsAdapter.setPlaySourcesList(data.vod_play_url);
    }

    /**
     * Returns true only when episode index, source index, prefix index and source id all equal the
     * values captured when the request started. For example, if a request was made for index 3 and
     * the user then picks index 4, the reply is ignored. The id check matters because reordering
     * can put a different source at the same index.
     */
    private boolean isCurrentRequest(int i, int j, int k, String id) {
        // 请求返回后检查当前播放的状态是否改变，如果改变则不触发
        if (i != selectCollectionIndex) {
            return false;
        }
        if (j != selectSourceIndex) {
            return false;
        }
        if (k != selectAnalysisIndex) {
            return false;
        }
        if (!currentSources.id.equals(id)) {
            return false;
        }
        return true;
    }

    /**
     * The video's player_core takes precedence unless it is an empty string, in which case the
     * source's value is used. An unknown or null value selects IJK; for example, a null video
     * value is not equal to "", is chosen, and then matches no name.
     */
    private void setPlayerKernel(PlaySources source) {
        //优先以视频的播放器内核为准
        String playerKernel = "";
        if (!"".equals(data.player_core)) {
            playerKernel = data.player_core;
        } else {
            playerKernel = source.player_core;
        }
        if ("ijk".equals(playerKernel)) {
            activity.setPlayerKernel(IjkPlayerFactory.create());
        } else if ("exo".equals(playerKernel)) {
            activity.setPlayerKernel(ExoMediaPlayerFactory.create());
        } else if ("media".equals(playerKernel)) {
            activity.setPlayerKernel(AndroidMediaPlayerFactory.create());
        } else if ("aliyun".equals(playerKernel)) {
            activity.setPlayerKernel(AliYunPlayerFactory.create());
        } else {
            activity.setPlayerKernel(IjkPlayerFactory.create());
        }
    }

    /**
     * 建立一起看
     */
    private void onTogetherClick(View v) {
        activity.showTogether();
    }

    /**
     * 点击更改播放源的方法
     *
     */
    private void selectSource(View v) {
        // Switches to the source on the tapped or next route button. If that source has fewer
        // episodes than needed for the current index, e.g. 5 episodes with index 7, switchSource
        // moves on to the following source. Otherwise the episode list, dialogs and adapters are
        // rebuilt and updateAnthology requests the same episode index on the new source.
        PlaySources currentSources = (PlaySources) v.getTag();
        //查看当前集合索引是否超出新集合数量
        if (currentSources.data.size() - 1 < selectCollectionIndex) {
            switchSource();
        } else {
            this.currentSources = currentSources;
            //更新播放地址
            parseUrls = currentSources.parse;
            updateSource = true;
            //重新加载分集
            buildAnthology(currentSources);
            setupAnthologyDialog(this.currentSources);
            // If the dialog adapter was not built, the refresh and playback steps below are
            // skipped.
            if (dialogObj.detailsAdapter == null) {
                return;
            }
            dialogObj.detailsAdapter.setSources(this.currentSources);
            dialogObj.detailsAdapter.setAnthologyListArray(anthologyListArray);
            dialogObj.detailsAdapter.notifyDataSetChanged();
            downLoadAnthologyDialogObj.detailsAdapter.setSources(this.currentSources);
            downLoadAnthologyDialogObj.detailsAdapter.setAnthologyListArray(anthologyListArray);
            downLoadAnthologyDialogObj.detailsAdapter.notifyDataSetChanged();
            playSourceAdapter.setRecordRouteData(this.currentSources);
            playSourceAdapter.notifyDataSetChanged();
            //防止集合索引越界
            if (anthologyListArray.length <= selectCollectionIndex) {
                selectCollectionIndex = anthologyListArray.length - 1;
            }
            updateAnthology(anthologyListArray[selectCollectionIndex]);
        }

    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="底部弹窗监听器">
    /**
     * 点击排序
     *
     */
    private void onSortClick(View v) {
        // Toggles between ascending (up arrow) and descending (down arrow) episode order in the
        // dialog.
        if (!dialogObj.isSort) {
            //正序
            dialogObj.sortButton.setText("正序");
            Drawable drawable = getContext().getDrawable(R.drawable.up_arrow);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size or the arrow would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dialogObj.sortButton.setCompoundDrawables(null, null, drawable, null);
            dialogObj.isSort = true;
        } else {
            //倒序
            dialogObj.sortButton.setText("倒序");
            Drawable drawable = getContext().getDrawable(R.drawable.down_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            dialogObj.sortButton.setCompoundDrawables(null, null, drawable, null);
            dialogObj.isSort = false;
        }
        dialogObj.detailsAdapter.setSort(dialogObj.isSort);
        dialogObj.detailsAdapter.notifyDataSetChanged();
    }

    private void onClearAnthologyClick(View v) {
        dialogObj.clearAnthology();
    }

    private void onCatAllClick(View v) {
        dialogObj.showAnthology(selectCollectionIndex, data.type_id, data.type_id_1);
    }

    private void onClearIntroduceClick(View v) {
        dialogObj.clearIntroduce();
    }

    private void onIntroduceClick(View v) {
        dialogObj.showIntroduce();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="工具条 监听器">
    private void onShareClick(View v) {
        activity.shareShow();
    }

    private void onCollectionClick(View v) {
        // Collecting is refused while activity.isDownLoad is false; requestVideo clears that flag
        // at the start of every request.
        if (!activity.isDownLoad) {
            ToastUtil.showShort(getContext(), "等待该视频加载完后重试");
            return;
        }
        CollectionSQLOperationUtils collectionSQLOperationUtils = CollectionSQLOperationUtils.getInstance(getContext());
        if (!collected) {
            //收藏视频，写入数据库
            if (data == null) {
                return;
            }
            collected = true;
            //更新收藏按钮的状态
            ((ImageView) rootView.findViewById(R.id.collection_icon)).setSelected(true);
            // The stored row copies the video's fields plus activity.collection, which
            // requestVideo sets to the current episode name.
            collectionSQLOperationUtils.addCollection(new UserCollectionObj(
                    data.type_id, data.type_id_1, data.vod_id, data.type_name
                    , data.vod_area, data.vod_remarks, data.vod_name, data.vod_pic, activity.collection));
            ToastUtil.showShort(getContext(), "您收藏了此视频，可以在我的收藏中找到它");
        } else {
            collected = false;
            //取消收藏 删除数据库数据，更改按钮状态
            ((ImageView) rootView.findViewById(R.id.collection_icon)).setSelected(false);
            //查找数据库并删除
            collectionSQLOperationUtils.delete(data.vod_id);
            ToastUtil.showShort(getContext(), "取消成功");
        }
    }

    private void onFeedbackClick(View v) {
        activity.showFeedbackWindow();
    }

    private void onDownloadClick(View v) {
        // The download picker opens only after loading has finished and only for sources whose
        // is_download is 1.
        if (activity.isDownLoad) {
            if (currentSources.is_download == 1) {
                downLoadAnthologyDialogObj.showAnthology(selectCollectionIndex, data.type_id, data.type_id_1);
            } else {
                Toasty.warning(getContext(), "当前线路不支持下载视频").show();
            }
        } else {
            Toasty.info(getContext(), "等待该视频加载完后重试").show();
        }
    }
    private void onSkipClick(android.view.View view) {
        activity.showSkip();

    }
    //播放
    private void first() {
        // Starts the first playback. It highlights the history episode, or the first one, records
        // the selected buttons, and takes the episode and its source from the button's tag. That
        // source may be the longest source when the history position lies in the filler range.
        // Requires non-empty source and episode arrays.
        TextView textView1 = null;
        if ((textView1 = getHistoryButton()) == null) {
            textView1 = this.anthologyListArray[0];
        }
        TextView textView2 = this.sourceListArray[0];
        textView1.setBackground(getContext().getDrawable(R.drawable.sources_button_select_style));
        recordButton = textView1;
        recordSourceButton = textView2;
        recordCollection(textView1);
        currentSetNumber = ((VideoCollectionButtonTag) textView1.getTag()).setNumber;
        currentSources = currentSetNumber.getSources();
        setupAnthologyDialog(currentSources);
        // Both dialogs are built here for the first time; later episode switches only update their
        // adapters, which must exist by then.
        setupDownloadDialog(currentSources);
        videoCollectionAdapter.setCurrentSetNumber(currentSetNumber);
        videoCollectionAdapter.setCurrentSources(currentSources);
        videoCollectionAdapter.setSelectCollectionIndex(selectCollectionIndex);
        videoCollectionAdapter.notifyDataSetChanged();
        currentCollectionName = currentSetNumber.name;
        activity.loadVideoView.show();
        // When history pointed at a source other than index 0, that source is moved to the front,
        // and both selectSourceIndex and selectAnalysisIndex become 0 before the request.
        if (selectSourceIndex > 0) {
            //如果首选播放源不是第一个，切换到第一个位置
            nextUpdateSource();
        }
        requestVideo(currentCollectionName, currentSetNumber.url, selectCollectionIndex, selectSourceIndex, selectAnalysisIndex);
    }

    private void onScreenClick(android.view.View view) {
        activity.showScreen();

    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="初始化">
    private void init() {
        // Initialization order matters: collection state first, then route buttons, the longest
        // source, the history source, the episode list, and finally first.
        if (CollectionSQLOperationUtils.getInstance(getContext()).isCollection(data.vod_id)) {
            collected = true;
            ((ImageView) rootView.findViewById(R.id.collection_icon)).setSelected(true);
        }
        //只有一个播放源时，点击路线栏只做提示
        if (data.vod_play_url.size() <= 1) {
            routeList.setOnClickListener(v -> {
                onSingleSourceClick(v);

            });
        }
        //把播放源列表添加 并且生成 播放源按钮列表
        addSourceButtons();
        //设置信息
        List<PlaySources> sources = new ArrayList<>();
        for (int i = 0; i < sourceListArray.length; i++) {
            sources.add((PlaySources) sourceListArray[i].getTag());
        }
        // The debug view gets the sources in current button order; nextUpdateSource refreshes this
        // list after each reorder.
        DebugInfoView.playSourcesList = sources;
        activity.updateDebug();
        //获取寻找最长资源列表
        findLongestSource();
        PlaySources currentSources = null;
        //寻找当前是否有历史播放，查看历史播放路线在新的播放源中的位置，默认为 0
        // 注意 不要在循环中调用数据库操作
        if ((historyVideo = AppHistorySQLOperationUtils.getInstance(getContext()).getHistoryVideo(data.vod_id)) != null) {
            for (int i = 0; i < sourceListArray.length; i++) {
                PlaySources source1 = (PlaySources) sourceListArray[i].getTag();
                if (source1.id != null && source1.id.equals(historyVideo.sourceId)) {
                    selectSourceIndex = i;
                    currentSources = source1;
                    break;
                }
            }
        }
        //绑定播放源 默认播放第一个
        if (sourceListArray.length == 0) {
            return;
        }
        if (currentSources == null) {
            currentSources = (PlaySources) sourceListArray[0].getTag();
        }
        //加载地址
        this.currentSources = currentSources;
        parseUrls = currentSources.parse;
        //更改线路名称
        routeName.setText(currentSources.name);
        //更改图标
        Glide.with(getContext()).load(currentSources.icon).into(routeIcon);
        //更改列表信息
        playSourceAdapter.setRecordRouteData(currentSources);
        playSourceAdapter.notifyDataSetChanged();
        //集合列表
        buildAnthology(currentSources);
        //第一次播放视频
        first();
    }

    //路线按钮点击事件
    private void onRouteClick(android.view.View view) {
        //解析播放源数据
        List<PlaySources> playSourcesList = data.vod_play_url;
        // Lists only sources that have the current episode, e.g. at index 9 a source with 9 or
        // fewer episodes is left out; the panel then opens, or closes if it was open.
        List<PlaySources> np = new ArrayList<>();
        //排除已经不可选中的播放源
        for (int i = 0; i < playSourcesList.size(); i++) {
            if (selectCollectionIndex >= playSourcesList.get(i).data.size()) {

            } else {
                np.add(playSourcesList.get(i));
            }
        }
        playSourceAdapter.setPlaySourcesList(np);
        playSourceAdapter.notifyDataSetChanged();
        //开启关闭
        if (!isChanRoute) {
            isChanRoute = true;
            routeContentList.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.route_list_show_anim);
            routeContentList.startAnimation(animation);
        } else {
            isChanRoute = false;
            clearRouteLayout();
        }
        routeSelectIcon.setSelected(isChanRoute);
    }

    //单个播放源点击事件
    private void onSingleSourceClick(android.view.View view) {
        ToastUtil.showShort(getContext(), "当前视频并没有多的播放源");

    }

    //重新载入视频按钮点击事件
    private void onSwitchAnalysisClick(android.view.View view) {
        // Reloads the current episode with the next prefix. Local files are excluded. Three clicks
        // are allowed per window: the first click posts a reset after 5000 ms, and a fourth click
        // before then is refused.
        if (localURL) {
            Toasty.warning(getContext(), "已经缓存好的视频无法刷新！").show();
            return;
        }
        if (clickCount >= 3) {
            Toasty.error(getContext(), "5秒内最多点击3次").show();
            return;
        }
        if (!clickLimited) {
            clickLimited = true;
            resetHandler.sendEmptyMessageDelayed(0, 5000);
        }
        clickCount++;
        activity.isPlay = false;
        activity.getVideoView().pause();
        // The current progress is saved as the resume point, and manualCut marks this switch as
        // user-triggered rather than an episode change.
        lastTameVideoProgress = activity.getVideoProcess();
        manualCut = true;
        if (activity.isScreen) {
            // While casting, the shown cast position text is converted with
            // ModelUtil.fromTimeString and scaled by 1000 into the activity's recorded cast
            // position.
            activity.recordScreenPosition = ModelUtil.fromTimeString(activity.screenFunction.screenSchedule.getText().toString()) * 1000L;
        }
        // activity.collection and activity.getSource provide the name and URL of the episode last
        // passed to requestVideo.
        switchAnalysis(activity.collection, activity.getSource());
    }

    /**
     * 集合点击事件
     */
    private void onCollectionItemClick(View v) {
        updateCollection(v);
    }

    /**
     * 切换到路线列表中选中的播放源
     */
    private void switchToSource(PlaySources source) {
        // Plays the same episode index on a source chosen in the route panel. A source that lacks
        // that episode only shows a toast and closes the panel.
        int size = source.data.size();
        activity.isPlay = false;
        if (selectCollectionIndex > size - 1) {
            ToastUtil.showShort(getContext(), "当前选中的播放源并没有该集");
            isChanRoute = false;
            routeSelectIcon.setSelected(false);
            clearRouteLayout();
            return;
        }
        for (int i = 0; i < sourceListArray.length; i++) {
            // The matching button gives the source's position in the current order. Prefix,
            // quality and quality index are reset; nextUpdateSource then moves the source to the
            // front before updateAnthology requests the episode.
            if (((PlaySources) sourceListArray[i].getTag()).equals(source)) {
                //立即播放source
                //设置 0 ，重新播放
                selectAnalysisIndex = 0;
                selectSourceIndex = i;
                currentSources = (PlaySources) sourceListArray[i].getTag();
                //更新播放地址
                parseUrls = currentSources.parse;
                buildAnthology(currentSources);
                setupAnthologyDialog(currentSources);
                setupDownloadDialog(currentSources);
                playSourceAdapter.setRecordRouteData(currentSources);
                playSourceAdapter.notifyDataSetChanged();
                defn = "";
                if (transition != null) {
                    transition.setPictureSelectIndex(0);
                }
                updateSource = true;
                nextUpdateSource();
                updateAnthology(anthologyListArray[selectCollectionIndex]);
                isChanRoute = false;
                routeSelectIcon.setSelected(false);
                clearRouteLayout();
                break;
            }
        }
    }

    private void openSkipWeb(String url) {
        Intent intent = new Intent(getContext(), SkipWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    //</editor-fold>

    /**
     * 找到最长的播放源
     */
    private PlaySources findLongestSource() {
        // Finds the source with the most episodes and stores it in maxSources. The strict
        // comparison keeps the first of equal sizes, e.g. sizes [12,24,24] choose index 1. With no
        // sources it returns null and leaves maxSources as it was.
        int maxIndex = 0;
        //找到数据最多的集合
        for (int i = 1; i < sourceListArray.length; i++) {
            //判断数量大小
            PlaySources playSources = (PlaySources) sourceListArray[maxIndex].getTag();
            PlaySources playSources1 = (PlaySources) sourceListArray[i].getTag();
            if (playSources1.data.size() > playSources.data.size()) {
                //更改最大值的大小
                maxIndex = i;
            }
        }
        if (sourceListArray.length == 0) {
            return null;
        }
        return maxSources = (PlaySources) sourceListArray[maxIndex].getTag();
    }

    /**
     * 点击隐藏线路栏
     */

    private void hideRoute() {
        // Closes the route panel only when it is open, so taps elsewhere on the page do not replay
        // the closing animation.
        if (isChanRoute) {
            isChanRoute = false;
            routeSelectIcon.setSelected(false);
            clearRouteLayout();
        }
    }

    /**
     * 重新载入视频
     */
    public void againLoadVideo() {
        // Replays the highlighted episode with the current source and prefix indices; recordButton
        // must already be set by first.
        SetNumber selectedSetNumber = ((VideoCollectionButtonTag) recordButton.getTag()).setNumber;
        requestVideo(selectedSetNumber.name, selectedSetNumber.url, selectCollectionIndex, selectSourceIndex, selectAnalysisIndex);
    }

    /**
     * 审核权限
     *
     */
    public boolean censorPermissions() {
        return activity.censorPermissions();
    }

    public void clearRouteLayout() {
        // The list is set to GONE before the closing animation starts.
        isChanRoute = false;
        routeSelectIcon.setSelected(false);
        routeContentList.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.route_list_clear_anim);
        routeContentList.startAnimation(animation);
    }

    /**
     * 获取当前选中的解析地址
     */
    public String getAddress() {
        // Current prefix; parseUrls must be set and the index within its range.
        return parseUrls.get(selectAnalysisIndex);
    }

    /**
     * 获取解析服务
     */
    public AnalysisNetWorkService getAnalysisNetWorkService() {
        return analysisService;
    }

    public SetNumber getCurrentSetNumber() {
        return currentSetNumber;
    }

    public PlaySources getCurrentSources() {
        return currentSources;
    }

    public PlaySources getMaxSources() {
        return maxSources;
    }

    /**
     * 获取画质选择
     */
    public List<PictureQualityProperties> getPictureQualityPropertiesList() {
        // The list returned is the one replaced by each successful transition and cleared when a
        // new HTTP analysis starts.
        return pictureQualityList;
    }

    public int getPictureSelectIndex() {
        return transition != null ? transition.getPictureSelectIndex() : 0;
    }

    public TextView getRecordButton() {
        return recordButton;
    }

    public View getRoot() {
        return rootView;
    }

    public PlaySources getSource() {
        return currentSources;
    }

    /**
     * 是否可以继续切换之后的集合
     */
    public boolean isNext() {
        // Asks whether the selected episode has a following one, using its button tag.
        return isNext((VideoCollectionButtonTag) anthologyListArray[selectCollectionIndex].getTag());
    }

    /**
     * Tag positions are one-based, so tag.position used as an array index already points at the
     * next button, e.g. position 5 (index 4) selects index 5. When no next episode exists, the
     * completion view is shown instead.
     */
    public void nextCollection(TextView collectionButton) {
        //先更改集合，获取下一集合
        VideoCollectionButtonTag tag = (VideoCollectionButtonTag) collectionButton.getTag();
        if (!isNext(tag)) {
            activity.completeView.show();
            return;
        }
        updateCollection(anthologyListArray[tag.position]);
    }

    /**
     * 把当前播放源移到第一位，其余播放源按 sort 重新排序
     */
    public void nextUpdateSource() {
        // Moves the current source button to index 0 and sorts the rest by descending sort. For
        // example, with sorts [A3,B1,C5,D2] and C selected, the swap gives [C,B,A,D] and the sort
        // gives [C,A,D,B]. switchSource then tries the remaining sources in that order. Nothing
        // changes for one source or an index of 0 or less.
        if (sourceListArray.length == 1 || selectSourceIndex <= 0) {
            return;
        }
        //更新播放源点击标记
        TextView sourceButton = sourceListArray[0];
        sourceListArray[0] = sourceListArray[selectSourceIndex];
        sourceListArray[selectSourceIndex] = sourceButton;
        //当前播放源的索引也要改变
        selectSourceIndex = 0;
        // The prefix index is reset too, so the promoted source starts from its first prefix.
        selectAnalysisIndex = 0;
        //并且重新排序，保证下一次切换资源可以播放优先播放路线
        sortSourceListFrom(1);
        //更新 控制信息
        List<PlaySources> sources = new ArrayList<>();
        for (int i = 0; i < sourceListArray.length; i++) {
            sources.add((PlaySources) sourceListArray[i].getTag());
        }
        DebugInfoView.playSourcesList = sources;
        activity.updateDebug();
    }

    /**
     * 切屏监听（横向和纵向之间的切换）
     *
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a return to portrait rebuilds anything; landscape changes are ignored.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        //切回竖屏后，重新创建集合列表的适配器
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the fragment has lost its activity, so it stops
                // when none is attached.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    private void onItemClick(View v) {
                        updateCollection(v);
                    }

                    @Override
                    public void run() {
                        if (videoCollectionList != null) {
                            // A fresh strip adapter gets the current array, episode, source and
                            // index, and the list scrolls back to the selection.
                            videoCollectionAdapter = new VideoCollectionAdapter(getContext(), data);
                            if (videoCollectionAdapter != null) {
                                videoCollectionAdapter.setAnthologyListArray(anthologyListArray);
                                videoCollectionAdapter.setCurrentSetNumber(currentSetNumber);
                                videoCollectionAdapter.setCurrentSources(currentSources);
                                videoCollectionAdapter.setSelectCollectionIndex(selectCollectionIndex);
                                videoCollectionAdapter.setItemClickListener(
                                        v -> {
                                            onItemClick(v);
                                        }
                                );
                                videoCollectionList.setAdapter(videoCollectionAdapter);
                                updateSelectPosition(selectCollectionIndex);
                            }
                        }
                    }
                });
            }
        }, 300);
    }

    /**
     * Builds the view only once: later calls return the cached rootView, so the whole setup below
     * runs on the first call only.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            if (data == null) {
                return null;
            }
            rootView = inflater.inflate(R.layout.details_fragment, container, false);
            adLayout = rootView.findViewById(R.id.ad_layout);//广告窗口
            stealContainer = rootView.findViewById(R.id.notBeanContainer);//嗅探窗口
            // The information ad loads only when the SDK enables it and the play-page flag is 1;
            // the listener shows the container when the ad appears and hides it on error or
            // completion.
            if (AdSDKUtils.isInfoEnable() && Constant.appConfig.ad.play_page == 1) {
                AdSDKUtils.informationAd(new AdInfo.Buildr(getContext()).setContainer(adLayout)
                        .setListener(new OnAdvertisementListener() {
                            @Override
                            public void onShow() {
                                adLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(ADError adError) {
                                adLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCompleted(boolean isPlayCompleted) {
                                adLayout.setVisibility(View.GONE);
                            }
                        }).build());
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }

            scrollView = rootView.findViewById(R.id.scroll);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling 250 px or more hides the option layout; scrolling back above that
                    // shows it again.
                    if (scrollY >= 250) {
                        hideOptionLayout();
                    } else {
                        showOptionLayout();
                    }
                }
            });
            optionLayout = rootView.findViewById(R.id.option_layout);
            // The activity must be assigned before the dialog objects below, which receive it in
            // their constructors.
            activity = (PlayVideoActivity) getActivity();
            rootView.findViewById(downloader.R.id.layout).setOnClickListener(v -> {
                hideRoute();
            });
            notData = new NotData(rootView.findViewById(R.id.recommend_layout));
            //加载参数 设置各种集合文本
            String vod_remarks = data.vod_remarks.isEmpty() ? "集数信息为空" : data.vod_remarks;
            ((TextView) rootView.findViewById(R.id.cat_all)).setText(vod_remarks);
            videoCollectionList = rootView.findViewById(R.id.video_collection_list);
            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext()) {
                // Predictive item animations are turned off for the horizontal episode strip's
                // layout manager.
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            switchAnalysisButton = rootView.findViewById(R.id.switch_analysis_button);
            switchAnalysisButton.setOnClickListener(v -> {
                onSwitchAnalysisClick(v);
            });
            //设置布局管理器
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            videoCollectionList.setLayoutManager(linearLayout);
            videoCollectionAdapter = new VideoCollectionAdapter(getContext(), data);
            videoCollectionList.setAdapter(videoCollectionAdapter);
            videoCollectionAdapter.setItemClickListener(v -> {
                onCollectionItemClick(v);
            });
            //设置存储空间信息
            ((TextView) rootView.findViewById(R.id.size)).setText("已用" + DeviceDataUtils.getUsedROMSize(getContext()) +
                    "，可用：" + DeviceDataUtils.getROMAvailableSize(getContext()));

            //绑定获取路线信息
            routeName = rootView.findViewById(R.id.route_name);
            routeIcon = rootView.findViewById(R.id.route_icon);
            //新的播放源选择
            routeSelectIcon = rootView.findViewById(R.id.route_select_icon);
            routeList = rootView.findViewById(R.id.route_list);
            dialogObj = new VideoAnthologyDialogObj(rootView, activity);
            downLoadAnthologyDialogObj = new VideoDownLoadAnthologyDialogObj(rootView, getContext(), activity);
            recommendList = rootView.findViewById(R.id.recommend_list);
            routeContentList = rootView.findViewById(R.id.route_content);
            routeContentList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            //创建播放源适配器
            playSourceAdapter = new PlaySourceAdapter(getContext());
            routeContentList.setAdapter(playSourceAdapter);
            playSourceAdapter.setPlaySourcesList(data.vod_play_url);
            playSourceAdapter.notifyDataSetChanged();
            //超时时间设置为10秒
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new MyInterceptor())
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            //创建 retrofit 服务
            retrofit = new Retrofit.Builder().baseUrl(Constant.SERVER_HOST).client(client).addConverterFactory(GsonConverterFactory.create()).build();
            analysisService = retrofit.create(AnalysisNetWorkService.class);
            // Picking a source in the route panel goes to switchToSource.
            playSourceAdapter.setItemClick(source -> {
                switchToSource(source);
            });
            //获取控件
            horizontalScrollView = rootView.findViewById(butterknife.R.id.text);
            videoNameText = rootView.findViewById(R.id.video_name);
            videoScoreText = rootView.findViewById(R.id.video_score);
            introduceVideoName = rootView.findViewById(R.id.introduce_video_name);
            releaseTime = rootView.findViewById(R.id.release_time);
            videoStatus = rootView.findViewById(R.id.video_status);
            videoDirector = rootView.findViewById(R.id.video_director);
            videoActor = rootView.findViewById(R.id.video_actor);
            videoBlurb = rootView.findViewById(R.id.video_blurb);
            anthologyList = rootView.findViewById(R.id.anthology_list);
            sourceList = rootView.findViewById(R.id.source_list);
            introduceScoreBar = rootView.findViewById(R.id.introduce_video_score);
            introduceScoreText = rootView.findViewById(R.id.introduce_video_score_text);
            //绑定点击事件
            bindClickListeners();
            bindDetails();
            //初始化并绑定视频
            init();
            // After init and first, recordButton is the starting episode, and the activity
            // receives its copy again.
            recordCollection(getRecordButton());
            // 只有用户第一次播放才会有引导按钮
            if (!MyApplication.sp.getBoolean("user_first_play", false)) {
                MyApplication.sp.edit().putBoolean("user_first_play", true).commit();
                GuideConfig config = new GuideConfig();
                config.setTouchDismiss(true);
                guideUtils = new GuideUtils(config);
                guideUtils.show(this.getActivity(), new String[]{ROUTE_SWITCH_TEXT, REFRESH_VIDEO_TEXT}, new String[]{ROUTE_TIP_TEXT, REFRESH_TIP_TEXT}, new GuideIconType[]{GuideIconType.SQUARE, GuideIconType.GARDEN}, new View[]{rootView.findViewById(R.id.route_list), rootView.findViewById(R.id.switch_analysis_button)});
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page refreshes the download states shown in the picker, if that picker
        // has been built.
        if (downLoadAnthologyDialogObj != null) {
            if (downLoadAnthologyDialogObj.detailsAdapter != null) {
                downLoadAnthologyDialogObj.detailsAdapter.updateDownLoadList();
                downLoadAnthologyDialogObj.detailsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Plays the episode the strip adapter holds at that position, through the normal
     * episode-change path.
     */
    public void playCollectionSelect(int position) {
        updateCollection(videoCollectionAdapter.getAnthologyObj(position));
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="播放方法 Play Video Func">

    /**
     * 请求并播放指定集合的视频
     */
    public void requestVideo(String name, String url, int i, int j, int k) {
        // Starts playback of one episode. i, j and k are the episode, source and prefix indices,
        // captured for later staleness checks. Pending switch callbacks and danmaku are cleared
        // first, and activity.isDownLoad stays false until playback sets it elsewhere.
        activity.switchHandler.removeCallbacksAndMessages(null);
        activity.myDanmakuView.removeAllDanmakus(true);
        activity.myDanmakuView.removeAllLiveDanmakus();
        activity.isPlay = false;
        activity.isDownLoad = false;
        activity.source = url;
        activity.collection = name;
        activity.loadVideoView.show();
        activity.errorView.clear();
        activity.getVideoView().pause();
        // The source id is captured now because reordering may later put another source at the
        // same index.
        String id = currentSources.id;
        // Only a change of episode counts toward the ad limit; retrying the same episode with
        // another prefix or source does not.
        if (delaySelectCollectionIndex != i) {
            Constant.watchCount++;
        }
        // Once the count exceeds ad_episodes and player ads are on, the player is released and the
        // ad check runs. This return comes before delaySelectCollectionIndex is updated, so a
        // later request for the same episode counts again.
        if (Constant.watchCount > Constant.appConfig.ad.ad_episodes && activity.playerAd) {
            //如果观看集数大于 限制次数，则强制展示广告
            activity.getVideoView().forcePause();
            activity.getVideoView().release();
            activity.checkAdvert();
            return;
        }
        //记录
        delaySelectCollectionIndex = i;
        String author = currentSetNumber.author;
        // The uploader row shows only for episodes with a non-empty author.
        if (author == null || "".equals(author)) {
            rootView.findViewById(R.id.upload_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.author_name)).setText(currentSetNumber.author);
        }
        //判断是否需要跳转！
        if (currentSources.url_jump == 1) {
            // Sources with url_jump set to 1 are not played here; the user can open the episode
            // URL in the web activity from the dialog or the grayscale tips view.
            activity.tipsDialog.show();
            activity.tipsDialog.setTitle("温馨提示").setContent("该影片需要跳转至第三方播放，                    是否跳转？").setButtonTitle("取消", "打开");
            activity.loadVideoView.clear();
            activity.grayscaleTipsView.show();
            activity.tipsDialog.setButtonClickListener(new ButtonClickListener() {
                @Override
                public void confirm() {
                    Intent intent = new Intent(getContext(), SkipWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    activity.tipsDialog.dismiss();
                }

                @Override
                public void cancel() {
                    activity.tipsDialog.dismiss();
                }

                @Override
                public void middle() {
                    ButtonClickListenerUtil.setButtonClickListener(this);
                }
            });
            //设置监听器
            activity.grayscaleTipsView.setListener(() -> openSkipWeb(url));
            return;
        } else if (url == null || "".equals(url) || "null".equals(url)) {
            //播放源可能需要更换了
            switchSource();
            // An empty URL, or the literal text "null", cannot be played, so the next source is
            // tried.
            return;
        } else {
            //关闭对话框
            activity.tipsDialog.dismiss();
            activity.grayscaleTipsView.dismiss();
        }
        //设置选中按钮 选中背景
        updateSelectPosition(selectCollectionIndex);
        //本集数 使用索引计算
        DebugInfoView.collection = "第" + (selectCollectionIndex + 1) + "集";
        //是否下载过该集合 本地播放
        if (Utils.checkFIleIsExist(data.vod_id + "-" + selectCollectionIndex)) {
            //本地播放
            String path = Utils.getDownloadPath(data.vod_id + "-" + selectCollectionIndex).getPath();
            // A downloaded copy is found by the key vod_id plus "-" plus the episode index, e.g.
            // "123-4". It plays with the Android MediaPlayer kernel, no headers and no quality
            // picker.
            activity.setPlayerKernel(AndroidMediaPlayerFactory.create());
            activity.setPictureShow(false);
            localURL = true;
            DebugInfoView.sourceName = "本地播放源";
            DebugInfoView.circuit = "本地资源";
            DebugInfoView.playVideo = path;
            DebugInfoView.header = null;
            playVideo("", name, url, path, null);
            return;
        }
        //是否为 本地播放
        localURL = false;
        // Without parse prefixes no address can be built, so the request stops with the loading
        // view still shown.
        if (parseUrls == null) {
            return;
        }
        //初始化 播放器调试工具类
        DebugInfoView.sourceName = currentSources.name + "(第" + (selectSourceIndex + 1) + "个)";
        // Debug text shows the one-based source and prefix positions with the prefix itself.
        DebugInfoView.circuit = "第" + (selectAnalysisIndex + 1) + "条线路(" + parseUrls.get(selectAnalysisIndex) + ")";
        //创建播放器
        setPlayerKernel(currentSources);
        activity.updateDebug();
        // The request address is the current prefix followed by the raw episode URL.
        String playAddress = parseUrls.get(selectAnalysisIndex) + url;
        //修改画质地址
        if (currentSources.picture_quality == 1) {

            // Quality-capable sources always get a defn parameter; an empty defn sends "&defn="
            // with no value.
            playAddress += ("&defn=" + defn);
            activity.setPictureShow(true);
        } else {
            activity.setPictureShow(false);
        }
        if (activity.isScreen) {
            // While casting, "&projection=1" is appended to the request address.
            playAddress += "&projection=1";
        }
        if (currentSources.is_sniffing == 1) {
            //是嗅探模式，则执行嗅探
            stealContainer.setVisibility(View.VISIBLE);
            // Sniffing loads the raw episode URL, not the prefixed address, with the source's
            // sniffing_rule. A found URL plays without headers, and a failure moves to the next
            // prefix.
            WebStealHandler.execute(getContext(), url, currentSources.sniffing_rule, stealContainer, new WebStealHandler.OnStealListener() {
                @Override
                public void onSuccess(String stealUrl) {
                    if (activity != null && activity.isExit) {
                        if (isCurrentRequest(i, j, k, id)) {
                            stealContainer.setVisibility(View.GONE);
                            playVideo("", name, url, stealUrl, null);
                        }
                    }
                }

                @Override
                public void onError() {
                    if (activity != null && activity.isExit) {
                        if (isCurrentRequest(i, j, k, id)) {
                            //如果嗅探失败，立即切换到下一个解析
                            stealContainer.setVisibility(View.GONE);
                            switchAnalysis(name, url);
                        }
                    }
                }
            });
        } else {
            // Non-sniffing sources go through authorization or plain analysis with the prefixed
            // address.
            authorizeAndAnalysis(name, url, playAddress, i, j, k, id);
            return;
        }
    }

    public void setDefn(String defn) {
        this.defn = defn;
    }

    /**
     * 设置画质选择
     *
     * @param pictureSelectIndex
     */
    public void setPictureSelectIndex(int pictureSelectIndex) {
        // Forwards to the current transition, which exists only after an "HTTP" analysis has been
        // converted.
        transition.setPictureSelectIndex(pictureSelectIndex);
    }

    /**
     * 切换到当前播放源的下一个解析，没有则切换播放源
     *
     */
    public void switchAnalysis(String name, String url) {
        // Tries the next parse prefix for the same episode, or moves to the next source when the
        // last prefix was in use. For example, with 3 prefixes and index 2, switchSource is
        // called.
        Log.i("视频解析", "切换解析");
        activity.isPlay = false;
        //判断是否为当前播放源的 最后一个解析
        if (selectAnalysisIndex == parseUrls.size() - 1) {
            //执行切换播放源
            switchSource();
        } else {
            //执行切换播放源解析
            selectAnalysisIndex++;
            requestVideo(name, url, selectCollectionIndex, selectSourceIndex, selectAnalysisIndex);
        }
    }

    public void switchSource() {
        Log.i("视频解析", "切换播放源");
        activity.isPlay = false;
        // Quality code, prefix index and quality index are reset so the next source starts from
        // its defaults.
        defn = "";
        selectAnalysisIndex = 0;
        if (transition != null) {
            transition.setPictureSelectIndex(0);
        }
        //如果当前播放源是播放源列表的最后一位，则 显示提示。
        if (selectSourceIndex + 1 >= data.vod_play_url.size()) {
            activity.switchHandler.removeCallbacksAndMessages(null);
            if (!activity.isPlay) {
                activity.errorView.showError();
                nextUpdateSource();
            }
            return;
        }
        //更新当前播放源
        selectSourceIndex++;
        if (selectSourceIndex < 0) {
            selectSourceIndex = 0;
        }
        // selectSource may call back into switchSource when this source also lacks the episode, so
        // the remaining sources are tried in turn until one fits or none is left.
        selectSource(sourceListArray[selectSourceIndex]);
    }

    //更新播放线路顺序
    public void updateAnalysis() {
        // Promotes the working prefix to the front of the source's own list. For example,
        // [P0,P1,P2] with index 2 becomes [P2,P1,P0] with index 0. Because parseUrls is the
        // source's list, later requests on this source start with that prefix.
        if (selectAnalysisIndex == 0) {
            return;
        }
        String oldAnalysis = parseUrls.get(0);
        String newAnalysis = parseUrls.get(selectAnalysisIndex);
        //更新播放地址 点击了哪个线路，修改哪个线路为第一个
        parseUrls.set(0, newAnalysis);
        parseUrls.set(selectAnalysisIndex, oldAnalysis);
        selectAnalysisIndex = 0;
        //更新调试信息
        DebugInfoView.circuit = "第" + (selectAnalysisIndex + 1) + "条线路(" + parseUrls.get(selectAnalysisIndex) + ")";
        activity.updateDebug();

    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="工具类 Utils">
    //更新集合
    public void updateAnthology(View view) {
        // Selects the episode behind a button and starts its request. The one-based tag position
        // becomes selectCollectionIndex. If the episode belongs to another source, such as a
        // filler episode from the longest source, that source's button index and prefixes are
        // taken and the prefix index is reset.
        if (view == null || getActivity() == null) {
            return;
        }
        VideoCollectionButtonTag collection = (VideoCollectionButtonTag) view.getTag();
        selectCollectionIndex = collection.position - 1;
        SetNumber setNumber = collection.setNumber;
        currentSetNumber = setNumber;
        String author = currentSetNumber.author;
        // Only an empty author hides the uploader row here.
        if ("".equals(author)) {
            rootView.findViewById(R.id.upload_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.author_name)).setText(author);
        }
        //更新播放源
        if (!currentSources.equals(currentSetNumber.getSources())) {
            for (int s = 0; s < sourceListArray.length; s++) {
                if (currentSetNumber.getSources().equals(sourceListArray[s].getTag())) {
                    selectSourceIndex = s;
                    break;
                }
            }
            //更新播放地址
            parseUrls = currentSetNumber.getSources().parse;
            selectAnalysisIndex = 0;
        }
        PlaySources currentSources = currentSetNumber.getSources();
        this.currentSources = currentSources;
        currentCollectionName = currentSetNumber.name;
        //更改线路名称
        String sourcesName = currentSources.name;
        // A missing source name shows a placeholder instead of an empty route bar.
        routeName.setText(sourcesName == null ? "数据源名称为空" : sourcesName);
        //更改图标
        Glide.with(getContext()).load(this.currentSources.icon).into(routeIcon);
        //更改列表信息
        playSourceAdapter.setRecordRouteData(this.currentSources);
        playSourceAdapter.notifyDataSetChanged();
        //更改配置者
        videoCollectionAdapter.setCurrentSetNumber(currentSetNumber);
        videoCollectionAdapter.setCurrentSources(currentSources);
        videoCollectionAdapter.setSelectCollectionIndex(selectCollectionIndex);
        downLoadAnthologyDialogObj.detailsAdapter.setCurrentSetNumber(currentSetNumber);
        downLoadAnthologyDialogObj.detailsAdapter.setSources(currentSources);
        downLoadAnthologyDialogObj.detailsAdapter.setSelectCollectionIndex(selectCollectionIndex);
        //更改背景
        recordButton.setBackground(getContext().getDrawable(R.drawable.bg_video_source));
        recordButton = (TextView) view;
        recordButton.setBackground(getContext().getDrawable(R.drawable.sources_button_select_style));
        recordCollection(recordButton);
        videoCollectionAdapter.notifyDataSetChanged();
        downLoadAnthologyDialogObj.detailsAdapter.notifyDataSetChanged();
        //刷新对话框
        dialogObj.detailsAdapter.setCurrentSetNumber(currentSetNumber);
        dialogObj.detailsAdapter.setSelectIndex(selectCollectionIndex);
        dialogObj.detailsAdapter.notifyDataSetChanged();
        //切换视频按钮列表状态
        activity.loadVideoView.show();
        // While casting, the cast loading indicator is shown as well.
        if (activity.isScreen) {
            activity.load.showLoad();
        }
        requestVideo(setNumber.name, setNumber.url, selectCollectionIndex, selectSourceIndex, selectAnalysisIndex);
    }

    /**
     * Handles an episode change chosen by the user. Progress is reset in memory and in the history
     * database, the cast-next flag follows whether casting is on, and the current source is moved
     * to the front before updateAnthology plays the episode.
     */
    public void updateCollection(View collectionButton) {
        //  更改集合的方法
        lastTameVideoProgress = 0;
        AppHistorySQLOperationUtils.getInstance(getContext()).updateProcess(data.vod_id, 0L);
        //重置为第一个
        updateSource = false;
        if (activity.isScreen) {
            activity.isScreenNext = true;
        } else {
            activity.isScreenNext = false;
        }
        //恢复至第一个播放源
        nextUpdateSource();
        //更改集合
        updateAnthology(collectionButton);
    }

    //设置选中位置
    public void updateSelectPosition(int position) {
        if (videoCollectionList != null) {
            videoCollectionList.scrollToPosition(position);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="监听器">
    //是否有下一集
    public boolean isNext(VideoCollectionButtonTag setNumber) {
        // Positions are one-based, so the last button's position equals the array length, e.g.
        // position 24 of 24 has no next episode.
        return setNumber.position != anthologyListArray.length;
    }

    //ClickListener
    private View.OnClickListener collectionClickListener = new View.OnClickListener() {
        // Shared by every generated episode button, so each tap goes through updateCollection.
        @Override
        public void onClick(View v) {
            updateCollection(v);
        }
    };
    /**
     * Shared by every route button, so each tap goes through selectSource.
     */
    private View.OnClickListener sourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectSource(v);
        }
    };

    public void requestMangoPlayUrl(String url, String requestUrl, String collection, Map<String, String> header) {
    }
    //</editor-fold>
}
