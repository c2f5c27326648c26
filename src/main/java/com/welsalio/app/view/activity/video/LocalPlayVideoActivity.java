/*
 * Plays downloaded local video files full screen in landscape through the inherited videoView.
 * initView builds one controller from many overlay components and starts the url extra.
 * initControllers then wires the title, collection and cast buttons and restarts playback on the
 * path extra with the player_core extra's factory. When the intent marks a collection,
 * collectionList, collectionIndex and collectionAdapter drive episode changes through
 * playCollection and playEntity, and the chosen core index is kept in the ll_user_setting
 * preferences. Casting state sits in isScreen and isScreenNext: selectDeviceStartScreen hands
 * playPath to LelinkSourceSDK, playerListener copies remote progress into iphoneProgress, and
 * stopProjection resumes local playback at that progress.
 */
package com.welsalio.app.view.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.hpplay.sdk.source.api.INewPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.bean.CastBean;
import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.dkplayer.activity.BaseActivity;
import com.welsalio.app.dkplayer.activity.api.PlayerActivityJava;
import com.welsalio.app.dkplayer.widget.component.myDanmakuView;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.view.activity.video.listener.CastController;
import com.welsalio.app.view.activity.video.listener.OnUserStopCastListener;
import com.welsalio.app.view.activity.video.manager.CastManager;
import com.welsalio.app.view.activity.video.manager.DeviceManager;
import com.welsalio.app.view.ad.adapter.video.FeedbackAdapter;
import com.welsalio.app.view.ad.adapter.video.LocalSeekDeviceAdapter;
import com.welsalio.app.view.ad.adapter.video.VerticalSeekDeviceAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.LocalCollectionAdapter;
import com.welsalio.app.view.fragment.video.DetailsFragment;
import com.welsalio.app.view.obj.screen.LocalScreenFunction;
import com.welsalio.player.aliyun.AliYunPlayerFactory;
import com.welsalio.videocontroller.adapter.PlayCoreAdapter;
import com.welsalio.videocontroller.component.CompleteView;
import com.welsalio.videocontroller.component.DoubleSpeedVIew;
import com.welsalio.videocontroller.component.ErrorView;
import com.welsalio.videocontroller.component.LiveControlView;
import com.welsalio.videocontroller.component.LoadVideoView;
import com.welsalio.videocontroller.component.LocalGestureView;
import com.welsalio.videocontroller.component.LocalScreenSearchDeviceView;
import com.welsalio.videocontroller.component.LocalScreenView;
import com.welsalio.videocontroller.component.LocalStandardVideoController;
import com.welsalio.videocontroller.component.LocalTitleView;
import com.welsalio.videocontroller.component.LocalUserSelectCollectionView;
import com.welsalio.videocontroller.component.LocalVodControlView;
import com.welsalio.videocontroller.component.DanmakuInputView;
import com.welsalio.videocontroller.component.StopProjectionView;
import com.welsalio.videocontroller.component.MyLocalDiyView;
import com.welsalio.videocontroller.component.PrepareView;
import com.welsalio.videocontroller.component.SelectPlayCoreView;
import com.welsalio.videocontroller.component.TitleErrorView;
import com.welsalio.videocontroller.component.VideoStyleCollectionView;
import com.welsalio.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.ProgressManager;
import com.welsalio.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;
import com.welsalio.videoplayer.util.PlayerUtils;

import downloader.entry.VideoDownEntity;
import downloader.util.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * videoView is inherited rather than declared here and is assigned in initView from R.id.player
 * before any other method uses it.
 */
public class LocalPlayVideoActivity extends BaseActivity<VideoView> implements View.OnClickListener {
    private static final String TAG = "FastMirrorActivity";

    private final static int layoutMode = 2;

    private static final int themeColor = Color.parseColor("#37afec");

    private NetWorkApi netWorkApi;
    VideoInformation videoInformation;
    private TextView collectionCountView;
    private TextView collectionTitleView;
    private DataLoadError loadError;
    /**
     * Filled in initControllers from PushConfig's getDrama_1080 list.
     */
    private String[] dramaUrls;
    private ViewGroup browseContainer;
    private CastController castController;
    private LocalScreenFunction screenFunction;
    // 视频选集列表
    protected RecyclerView collectionRecycler;
    //反馈弹窗
    private FeedbackAdapter feedbackAdapter;
    /**
     * Hosts seekDeviceAdapter in a one-column vertical staggered grid, set up near the end of
     * initView.
     */
    private RecyclerView deviceRecycler;

    private RecyclerView sourceRecycler; // 投屏设备显示

    /**
     * Fed landscape device lists by uiUpdateListener; a tapped entry goes to onDeviceSelected and
     * on to selectDeviceStartScreen.
     */
    private LocalSeekDeviceAdapter seekDeviceAdapter;// 搜索设备显示

    /**
     * Receives the device list from uiUpdateListener whenever the activity is in portrait.
     */
    private VerticalSeekDeviceAdapter verticalSeekDeviceAdapter;// 竖屏时搜索设备显示

    /**
     * Starts as the path extra and is replaced by playEntity for each collection entry. Core
     * switches, stopProjection, restartPlayback and casting all replay or send this value, so it
     * must hold the file that is actually playing.
     */
    private String playPath;

    private DetailsFragment detailsFragment;

    /**
     * Set from the cast position in onPositionUpdate and shown on the cast screen by
     * progressHandler, together with durationText.
     */
    String positionText;

    String durationText;
    //视频集合
    private List<VideoDownEntity> collectionList;
    //视频选择适配器
    private LocalCollectionAdapter collectionAdapter;
    //视频选集
    private int collectionIndex;



    public String collection;

    public CompleteView completeView;

    public ErrorView errorView;

    private myDanmakuView danmakuView;

    LocalStandardVideoController videoController;

    private MyLocalDiyView localDiyView;

    public Map<String, String> headers;
    LocalVodControlView vodControlView;

    /**
     * Mirrors the cast device's position and duration in onPositionUpdate. seekBarListener sends
     * its value to the SDK as is, and stopProjection multiplies it by 1000 before seeking the
     * local player.
     */
    public SeekBar iphoneProgress;

    LocalScreenView screenView;
    LocalTitleView titleView;

    private LocalUserSelectCollectionView selectCollectionView;

    public DataLoading load;

    public LoadVideoView loadVideoView;
    private LocalScreenSearchDeviceView searchDeviceView;

    private DanmakuInputView danmakuInputView;

    private StopProjectionView stopProjectionView;

    private PrepareView prepareView;

    private DoubleSpeedVIew doubleSpeedView;


    private SelectPlayCoreView selectPlayCoreView;

    public TextView recordCollection;
    //视频资源名称
    public String source;

    public VideoStyleCollectionView styleCollectionView;

    /**
     * Index into the ijk, exo, media, aliyun list; onSelect compares against it so that picking
     * the core already in use does nothing.
     */
    private int selectedCoreIndex;

    public TitleErrorView titleErrorView;

    /**
     * The ll_user_setting preferences, read in initView for local_play_core and written when the
     * user changes core.
     */
    private SharedPreferences userSettings;

    //记录播放时间
    public long videoProcess;

    private ViewPager2 viewPager;

    /**
     * Bound to the thread that constructs the activity; startDanmakuLoop posts to it, and
     * stateChangeListener clears every callback on it when playback completes.
     */
    private Handler handler = new Handler();

    /**
     * The error view's retry button reads it; when it is empty, retry falls back to
     * restartPlayback instead of reloading a DetailsFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Registered with DeviceManager in initView and again in stopProjection. Only onUpdateDevices
     * acts; the bind, connect, disconnect and network callbacks are empty.
     */
    private final IUIUpdateListener uiUpdateListener = new IUIUpdateListener() {

        @Override
        public void onBindSuccess() {

        }

        @Override
        public void onConnect(LelinkServiceInfo info) {
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info) {
        }

        @Override
        public void onNetChanged() {
        }

        @Override
        public void onUpdateDevices(List<LelinkServiceInfo> list) {
            // Picks the adapter by current orientation: portrait updates the vertical list,
            // landscape the side list. The data swap and the notify are both posted to the UI
            // thread.
            if (LocalPlayVideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verticalSeekDeviceAdapter.updateInfo(list);
                        verticalSeekDeviceAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekDeviceAdapter.updateInfo(list);
                        seekDeviceAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

    };

    /**
     * 自动播放下一集
     */
    public void autoPlayNextCollection() {
        // Without a collection (collection extra false or no data extra), next-episode requests
        // and completion do nothing.
        if (collectionList == null) {
            return;
        }
        // On the last entry the activity finishes instead of wrapping; for example, index 4 of a
        // five-item list finishes, while index 3 plays index 4.
        if (collectionIndex == collectionList.size() - 1) {
            finish();
            return;
        }
        // The pre-increment stores the new index before playCollection runs, and playCollection
        // stores it again.
        playCollection(++collectionIndex);
    }

    /**
     * 播放选集视频
     *
     * @param entity 选集视频
     */
    private void playEntity(VideoDownEntity entity) {
        titleView.setTitle(entity.getName());
        // Releases the current player first so that the new factory and URL take effect on the
        // following start.
        videoView.release();
        Log.i("内核",entity.getPlayer_core());
       // The entry's own player_core string picks the factory and replaces the index-0 core that
       // playCollection just set; unknown or null strings give ijk.
       videoView.setPlayerFactory(createPlayerFactoryByCore(entity.getPlayer_core()));
        // Each entry plays from its download path derived from getVideoId, which replaces the
        // "path" extra as playPath (a core switch replays playPath).
        videoView.setUrl(playPath = Utils.getDownloadPath(entity.getVideoId()).getPath());
        videoView.start();
    }

    /**
     * Reposts itself every 100 ms with no end condition. It stops only when handler's callbacks
     * are removed, which stateChangeListener does on STATE_PLAYBACK_COMPLETED.
     */
    private void startDanmakuLoop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                danmakuView.addendum("小为", false);
                handler.postDelayed(this, 100);
            }
        });
    }

    /**
     * 播放指定下标的视频
     *
     * @param index 视频下标
     */
    private void playCollection(int index) {
        // Stored before anything else so that switchPlayCore, the next-button check and the
        // adapter highlight all see the same index.
        collectionIndex = index;
        // Resets the selector and its label to index 0 (ijk). The factory it sets is then replaced
        // by playEntity with the entry's own core.
        switchPlayCore(0);
        // On the last entry the next button is hidden and its listener removed. With three items,
        // index 2 hides it and index 1 shows it and wires onNextButtonClick.
        if (collectionIndex == collectionList.size() - 1) {
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setVisibility(View.GONE);
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setOnClickListener(null);
        } else {
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setVisibility(View.VISIBLE);
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setOnClickListener(this::onNextButtonClick);
        }
        // Clears the old title so that nothing stale shows while playEntity swaps the player and
        // sets the entry name.
        titleView.setTitle("");
        playEntity(collectionList.get(index));
        // Moves the picker highlight to the new entry and redraws the whole list.
        collectionAdapter.setSelectCollection(collectionIndex);
        collectionAdapter.notifyDataSetChanged();
    }

    private void onNextButtonClick(View view) {
        autoPlayNextCollection();
    }

    /**
     * The index is the core selector's: 0 ijk, 1 exo, 2 the system player, 3 Aliyun. It sets the
     * player factory, the recorded selection and the label.
     */
    private void switchPlayCore(int index) {
        selectedCoreIndex = index;
        videoView.setPlayerFactory(createFactoryByIndex(index));
        selectPlayCoreView.setSelectIndex(index);
        vodControlView.updateCore(selectPlayCoreView.getPlayCore(index).coreName);
    }

    /**
     * 标记选集的背景颜色
     *
     * @param textView 视频选集按钮
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectCollectionButton(TextView textView) {
        // recordCollection must already point at a button. The old button gets the normal
        // background and white text, then the field moves to the new button, which gets the
        // selected background and the highlight color.
        recordCollection.setBackground(getDrawable(com.xiafantv.app.R.drawable.speed_play_video_collection_style));
        recordCollection.setTextColor(Color.WHITE);
        recordCollection = textView;
        textView.setBackground(getDrawable(com.xiafantv.app.R.drawable.speed_sources_button_select_style));
        recordCollection.setTextColor(Color.parseColor("#3cabea"));
    }

    /**
     * 初始化视频选集列表
     */
    private void initCollectionList() {
        // Built with the current collectionIndex, so the intent's starting position is highlighted
        // when the picker first opens.
        collectionAdapter = new LocalCollectionAdapter(this, collectionList, collectionIndex);
        selectCollectionView.getCollectionListRv().setAdapter(collectionAdapter);
        collectionAdapter.setClickListener(new LocalCollectionAdapter.LocalCollectionButtonClickListener() {
            @Override
            public void click(int index) {
                // Plays the chosen entry, then closes the picker.
                playCollection(index);
                selectCollectionView.clear();
            }
        });
    }

    /**
     * Registered with CastManager in selectDeviceStartScreen and cleared in stopProjection.
     * onError and onStop both return to local playback; the other callbacks only log.
     */
    private INewPlayerListener playerListener = new INewPlayerListener() {
        @Override
        public void onCompletion(CastBean castBean, int what) {
            Log.i("onCompletion", "回调啦");
        }

        @Override
        public void onError(CastBean castBean, int what, int extra) {
            Log.i("onError", "回调啦");
            stopProjection();
        }

        @Override
        public void onInfo(CastBean castBean, int what, int extra) {
            Log.i("onInfo1", "回调啦");
        }

        @Override
        public void onLoading(CastBean castBean) {

            // Once the cast is loading, the remote player is sought to the local position in
            // seconds, or to 0 when isScreenNext marks an episode change.
            int position = videoView.getVideoPlayProgressSecond();

//             获取当前播放进度
            int progress = position;
            if (isScreenNext) {
                progress = 0;
            }
//             直接跳到指定位置
            LelinkSourceSDK.getInstance().seekTo(progress);
            // Removes any local state listener, such as a pending seek-on-play listener, so that
            // it does not act while the cast is running.
            videoView.setOnStateChangeListener(null);
        }

        @Override
        public void onPause(CastBean castBean) {
            Log.i("onPause", "回调啦");
        }

        @Override
        public void onPositionUpdate(CastBean castBean, long duration, long position) {
            // Duration and position are narrowed to int for the seek bar and formatted as time
            // strings. The labels are then updated through progressHandler, whose handleMessage
            // runs on that handler's thread.
            iphoneProgress.setMax((int) duration);
            iphoneProgress.setProgress((int) position);
            positionText = PlayerUtils.stringScheduleForTime((int) position);
            durationText = PlayerUtils.stringScheduleForTime((int) duration);
            progressHandler.sendEmptyMessage(0);
        }

        @Override
        public void onSeekComplete(CastBean castBean, int what) {
            Log.i("onSeekComplete", "回调啦");

        }

        @Override
        public void onStart(CastBean castBean) {
            Log.i("onStart", "回调啦");
        }

        @Override
        public void onStop(CastBean castBean) {
            stopProjection();
        }

        @Override
        public void onVolumeChanged(CastBean castBean, float f) {
            Log.i("onVolumeChanged", "回调啦");

        }

        @Override
        public void onInfo(CastBean castBean, int i, String s) {
            Log.i("onInfo2", "回调啦");

        }
    };

    /**
     * Every message, whatever its what value, copies the latest positionText and durationText into
     * the cast labels, so several queued messages all show the most recent values.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            screenFunction.screenSchedule.setText(positionText);
            screenFunction.screenDuration.setText(durationText);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i("onProgressChanged", "调用啦");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag marks the cast as not playing and updates the play/stop button to
            // match before the user moves the thumb.
            screenFunction.isScreenStats = false;
            screenFunction.playAndStopButton.setSelected(screenFunction.isScreenStats);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the seek bar value is passed to the SDK without conversion, in the same
            // unit that onPositionUpdate stored.
            int progress = seekBar.getProgress();
            LelinkSourceSDK.getInstance().seekTo(progress);

        }
    };


    /**
     * 处理返回事件
     */
    private boolean exitPending = false; // 标记是否准备退出

    /**
     * Needs two presses within three seconds. While isScreen is true the second press stops
     * casting; otherwise it finishes the activity. exitHandler clears exitPending after 3000 ms,
     * so a later press starts the count again.
     */
    private void handleBackPress() {
        if (isScreen) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "在三秒内再点击一次退出投屏", Toast.LENGTH_SHORT).show();
                // 启动Handler延迟重置标记
                exitHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                // Stopping the cast leaves exitPending true until exitHandler's delayed message
                // clears it, so a quick third press finishes the activity.
                stopProjection();
            }
        } else {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "在三秒内再点击退出视频", Toast.LENGTH_SHORT).show();
                // 启动Handler延迟重置标记
                exitHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                finish();
            }
        }
    }

    /**
     * Any message resets the flag; the message contents are ignored.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            exitPending = false; // 3秒后重置标记
        }
    };

    /**
     * Locks portrait, then leaves full screen through the title view's control wrapper, which
     * undoes the landscape full-screen state that initControllers and stopProjection set.
     */
    private void exitFullScreen() {
        // 切换到竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 退出全屏模式
        titleView.getmControlWrapper().stopFullScreen();
    }

    /**
     * Runs once from initView, after every controller component exists. It ends by replacing the
     * player that initView started on the url extra with one for the path extra.
     */
    private void initControllers() {
        videoController.setOnLongListener(new GestureVideoController.VideoOnLongListener() {
            @Override
            public void onLong(MotionEvent e, boolean isLong) {
                // Long press changes speed only while vodControlView reports playing. Pressing
                // applies longRecordSpeed and shows its icon; releasing restores the earlier speed
                // and clears the icon.
                if (vodControlView.isPlay()) {
                    if (isLong) {
                        doubleSpeedView.setVideoSpeed(doubleSpeedView.longRecordSpeed);
                        styleCollectionView.showSpeedIcon(doubleSpeedView.longRecordSpeed);
                    } else {
                        doubleSpeedView.recoveryVideoSpeed();
                        styleCollectionView.clearSpeedIcon();
                    }
                }
            }
        });
        // Created here, before the seek bar and cast callbacks can reach screenFunction through
        // seekBarListener or progressHandler.
        screenFunction = new LocalScreenFunction(LocalPlayVideoActivity.this);
        ((ImageView) findViewById(com.xiafantv.app.R.id.clear_vertical)).setOnClickListener(this::onClearVerticalClick);
        ((Button) findViewById(com.xiafantv.app.R.id.stop_screen)).setOnClickListener(this::onStopScreenClick);
        iphoneProgress = screenView.findViewById(com.xiafantv.app.R.id.seekBar_v);
        iphoneProgress.setOnSeekBarChangeListener(seekBarListener);
        browseContainer = findViewById(com.xiafantv.app.R.id.browseContainer);
        dramaUrls = PushConfig.getInstance().getDrama_1080();
        // Resets the drama index, paired with the dramaUrls list loaded just above.
        playIndex = 0;
        // The title bar's cast button only shows a toast. Casting starts only from a device picked
        // in the device list.
        titleView.findViewById(downloader.R.id.screen).setOnClickListener(this::onScreenClick);
        titleView.findViewById(com.xiafantv.app.R.id.back).setOnClickListener(this::onBackClick);
        titleView.findViewById(com.xiafantv.app.R.id.iv_option).setOnClickListener(this);

        // Builds the CastController before the intent extras are read.
        init();

        // 获取传输过来的 URL
        playPath = getIntent().getStringExtra("path");
        titleView.setTitle(getIntent().getStringExtra("title"));

        // When the collection extra is false, the picker button is hidden. When it is true, both
        // buttons appear, and the list and start index come from the data and position extras; the
        // index defaults to 0.
        boolean b = getIntent().getBooleanExtra("collection", false);
        if (!b) {
            vodControlView.findViewById(com.xiafantv.app.R.id.select_collection).setVisibility(View.GONE);
        } else {
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setVisibility(View.VISIBLE);
            vodControlView.findViewById(com.xiafantv.app.R.id.next_collection).setOnClickListener(this::onNextCollectionClick);
            vodControlView.findViewById(com.xiafantv.app.R.id.select_collection).setVisibility(View.VISIBLE);
            vodControlView.findViewById(com.xiafantv.app.R.id.select_collection).setOnClickListener(this::onSelectCollectionClick);
            // Unchecked cast of the serialized data extra. If the extra is absent, collectionList
            // stays null, and autoPlayNextCollection returns early in that case.
            collectionList = (List<VideoDownEntity>) getIntent().getSerializableExtra("data");
            collectionIndex = getIntent().getIntExtra("position", 0);
            initCollectionList();
        }
        // Releases the player initView started and plays playPath with the factory named by
        // player_core; a missing or unknown core gives ijk.
        this.videoView.release();
        this.videoView.setPlayerFactory(createPlayerFactoryByCore(getIntent().getStringExtra("player_core")));

        this.videoView.setUrl(playPath);
        this.videoView.start();

        // Forces landscape before entering full screen, so the player opens full width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 进入全屏模式
        this.videoView.startFullScreen();
    }

    /**
     * 停止投屏
     */
    private void stopProjection() {
        // Tears down casting, replays the local file from the cast's progress and returns to
        // landscape full screen. onError, onStop, the stop buttons and a second back press all
        // lead here.
        isScreen = false;
        screenView.findViewById(com.xiafantv.app.R.id.stop_projection_button).setOnClickListener(null);
        screenView.clear();
        // Clears CastManager's player listener so that remote callbacks stop reaching
        // playerListener.
        CastManager.getInstance().addPlayerListener(null);
        // Browsing stops, uiUpdateListener is registered again and DeviceManager's browse listener
        // is reinstalled on the SDK, all before remote playback stops.
        LelinkSourceSDK.getInstance().stopBrowse();
        DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.addUIListener(uiUpdateListener);
        LelinkSourceSDK.getInstance().setBrowseResultListener(deviceManager.getBrowseListener());
        LelinkSourceSDK.getInstance().stopPlay();
        // Restarts playPath with headers. The new player starts from the beginning until the state
        // listener below seeks it.
        this.videoView.release();
        this.videoView.setUrl(playPath, headers);
        this.videoView.start();
        // Watches the restarted local player and, on STATE_PLAYING, seeks to where the cast had
        // reached, then removes itself so later state changes do not seek again.
        this.videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // isExit is false only after onDestroy, so a state change that arrives then
                // releases and pauses the player instead of seeking.
                if (!isExit) {
                    videoView.release();
                    videoView.pause();
                    return;
                }
                if (playState == VideoView.STATE_PLAYING) {
                    // 跳转到投屏时的播放进度
                    int progress = iphoneProgress.getProgress();
                    // For example, a seek bar progress of 75 becomes 75000 before it is passed to
                    // seekTo.
                    long progress1 = progress * 1000;
                    videoView.seekTo(progress1);
                    videoView.setOnStateChangeListener(null);
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
        // Clears isScreen again and resets isScreenNext, so the next cast starts from the local
        // position rather than 0.
        isScreen = false;
        isScreenNext = false;
        screenFunction.clearScreenDialog();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 进入全屏模式
        titleView.getmControlWrapper().startFullScreen();
    }

    /**
     * The index must be 0 to 3; for example, 2 maps to media, the system player. Any other value
     * throws ArrayIndexOutOfBoundsException from the array lookup.
     */
    @NonNull
    private PlayerFactory createFactoryByIndex(int index) {
        return createPlayerFactoryByCore(new String[]{"ijk", "exo", "media", "aliyun"}[index]);
    }

    /**
     * Matches exact lowercase names. Null, empty or other strings, such as Ijk, all fall back to
     * the ijk factory, as the final return shows.
     */
    private PlayerFactory createPlayerFactoryByCore(String core) {
        if ("ijk".equals(core)) {
            return IjkPlayerFactory.create();
        } else if ("exo".equals(core)) {
            return ExoMediaPlayerFactory.create();
        } else if ("media".equals(core)) {
            return AndroidMediaPlayerFactory.create();
        } else if ("aliyun".equals(core)) {
            return AliYunPlayerFactory.create();
        }
        return IjkPlayerFactory.create();
    }

    /**
     * Finishes at once, without the two-press check that the back key uses.
     */
    private void onBackClick(View view) {
        finish();
    }

    private void onNextCollectionClick(View view) {
        autoPlayNextCollection();
    }

    private void onSelectCollectionClick(View view) {
        selectCollectionView.show();
    }


    /**
     * Resumes local playback and closes the portrait device-search layout.
     */
    private void onClearVerticalClick(View view) {
        videoView.start();
        screenFunction.clearVerticalSearchDeviceLayout();
    }

    private void onStopScreenClick(View view) {
        stopProjection();
    }

    /**
     * Creates a new CastController. When the user stops casting, the listener renders the local
     * view, re-enables clicks, stops remote playback and calls init again, which builds a fresh
     * controller and listener.
     */
    private void init() {
        castController = new CastController(this);
        castController.setOnUserStopCastListener(new OnUserStopCastListener() {
            @Override
            public void onStopCast() {
                castController.renderLocal();
                castController.setClickable(true);
                LelinkSourceSDK.getInstance().stopPlay();
                LocalPlayVideoActivity.this.init();
            }
        });
    }

    private void onScreenClick(View view) {
        Toasty.error(this, "本地视频暂时无法使用投屏功能").show();
    }

    private void onDeviceSelected(LelinkServiceInfo deviceInfo) {
        selectDeviceStartScreen(deviceInfo);
    }

    /**
     * Used by the error view's retry and its error listener. It does nothing once onDestroy has
     * cleared isExit, and otherwise replays playPath with ijk whatever core is saved.
     */
    private void restartPlayback() {
        if (!isExit) {
            return;
        }
        videoView.setPlayerFactory(IjkPlayerFactory.create());
        videoView.release();
        videoView.setUrl(playPath);
        videoView.start();
    }


    /**
     * Launches PlayerActivityJava rather than this activity, passing the url, isLive and title
     * extras.
     */
    public static void start(Context context, String url, String title, boolean isLive) {
        Intent intent = new Intent(context, PlayerActivityJava.class);
        intent.putExtra("url", url);
        intent.putExtra("isLive", isLive);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Scrolls to the selected entry 300 ms after show, so that the scroll runs after the picker
     * has been displayed.
     */
    private void onShowCollectionClick(View view) {
        selectCollectionView.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectCollectionView.getCollectionListRv().scrollToPosition(collectionAdapter.getSelectCollection());
            }
        }, 300);
    }

    private void onStopProjectionClick(View view) {
        stopProjection();
    }

    /**
     * 清除反馈弹窗
     */
    public void clearFeedbackWindow() {
        // Hides the layout and plays the exit animation, detaches the close and submit listeners,
        // empties the text and hides the keyboard. showFeedbackWindow attaches the listeners
        // again.
        Animation clear = AnimationUtils.loadAnimation(this, com.xiafantv.app.R.anim.feedback_clear);
        findViewById(com.xiafantv.app.R.id.feedback_layout).setVisibility(View.GONE);
        findViewById(com.xiafantv.app.R.id.feedback_layout).startAnimation(clear);
        findViewById(com.xiafantv.app.R.id.clear_feedback).setOnClickListener(null);
        ((EditText) findViewById(com.xiafantv.app.R.id.user_feedback_content)).setText("");
        findViewById(com.xiafantv.app.R.id.submit).setOnClickListener(null);
        clearKeyboard();
    }

    //关闭反馈弹窗
    private void onCloseFeedbackClick(View view) {
        clearFeedbackWindow();
    }


    //提交反馈
    private void onSubmitFeedbackClick(View view) {
        String content = ((EditText) findViewById(com.xiafantv.app.R.id.user_feedback_content)).getText().toString();
        clearFeedbackWindow();
    }

    /**
     * 显示反馈弹窗
     */
    public void showFeedbackWindow() {
        feedbackAdapter.notifyDataSetChanged();
        Animation loadAnimation = AnimationUtils.loadAnimation(this, com.xiafantv.app.R.anim.feedback_start);
        // Shows the layout with the enter animation, then attaches the close and submit listeners
        // that clearFeedbackWindow removes.
        findViewById(com.xiafantv.app.R.id.feedback_layout).setVisibility(View.VISIBLE);
        findViewById(com.xiafantv.app.R.id.feedback_layout).startAnimation(loadAnimation);
        findViewById(com.xiafantv.app.R.id.clear_feedback).setOnClickListener(this::onCloseFeedbackClick);
        findViewById(com.xiafantv.app.R.id.submit).setOnClickListener(this::onSubmitFeedbackClick);
    }

    /**
     * Reset to 0 in initControllers, alongside the dramaUrls lookup.
     */
    private int playIndex = 0;

    /**
     * 清除键盘弹窗
     */
    public void clearKeyboard() {
        // Hides the keyboard only when the input method is active and a view has focus, because
        // the window token comes from that focused view.
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (in.isActive() && getCurrentFocus() != null) {
            in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Exposes the inherited player to code that holds this activity.
     */
    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Set true in selectDeviceStartScreen only when screen_patten is on, and cleared in
     * stopProjection. handleBackPress reads it to choose between stopping the cast and leaving.
     */
    public boolean isScreen = false; // 是否在投屏

    public boolean isDownLoad = false; // 是否展示下载更多弹窗

    /**
     * When true, onLoading seeks the cast to 0 instead of the local position. stopProjection
     * resets it to false.
     */
    public boolean isScreenNext = false;//是否是切换集数

    //视频播放
    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            //监听VideoViewManager中本地播放器的状态回调
            switch (playState) {
                case VideoView.STATE_PLAYING:
                    // Reads the video size when playing starts and logs the width and height.
                    int[] size = videoView.getVideoSize();
                    L.d("视频宽：" + size[0]);
                    L.d("视频高：" + size[1]);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // A null token removes every callback and message on handler, which ends
                    // startDanmakuLoop.
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    /**
     * Builds the player screen: restores the saved core, creates each overlay component, attaches
     * them to one controller and starts the url extra. It then calls initControllers and wires the
     * device list, progress tracking, error, completion and core-selection handlers.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        super.initView();
        userSettings = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);

        // Lets the layout extend under a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        DeviceManager.getInstance().addUIListener(uiUpdateListener); // 添加搜索设置更新
        Intent intent = getIntent();

        videoView = findViewById(com.xiafantv.app.R.id.player);
        doubleSpeedView = new DoubleSpeedVIew(this);
        screenView = new LocalScreenView(this);
        titleView = new LocalTitleView(this);
        localDiyView = new MyLocalDiyView(this);
        prepareView = new PrepareView(this);
        completeView = new CompleteView(this);
        errorView = new ErrorView(this);
        titleErrorView = new TitleErrorView(this);
        danmakuInputView = new DanmakuInputView(this);
        stopProjectionView = new StopProjectionView(this);
        styleCollectionView = new VideoStyleCollectionView(this);
        selectCollectionView = new LocalUserSelectCollectionView(this);
        searchDeviceView = new LocalScreenSearchDeviceView(this);
        loadVideoView = new LoadVideoView(this);
        vodControlView = new LocalVodControlView(this);
        danmakuView = new myDanmakuView(this);
        selectPlayCoreView = new SelectPlayCoreView(this);

        // The saved local_play_core index, 0 by default, restores the factory and the core label
        // before any component is attached to the controller.
        int index = userSettings.getInt("local_play_core", 0);
        switchPlayCore(index);

        // Controller assembly and the first playback run only when an intent is present;
        // initControllers and the later wiring run either way.
        if (null != intent) {
            videoController = new LocalStandardVideoController(this);
            videoController.addControlComponent(prepareView);
            videoController.addControlComponent(completeView);
            videoController.addControlComponent(errorView);
            videoController.addControlComponent(titleErrorView);
            videoController.addControlComponent(localDiyView);
            videoController.addControlComponent(doubleSpeedView);
            videoController.addControlComponent(selectCollectionView);
            videoController.addControlComponent(searchDeviceView);
            videoController.addControlComponent(danmakuInputView);
            videoController.addControlComponent(stopProjectionView);
            videoController.addControlComponent(selectPlayCoreView);

            videoController.addControlComponent(titleView);
            videoController.addControlComponent(screenView);
            videoController.addControlComponent(styleCollectionView);

            prepareView.setClickStart();
            // Live streams get LiveControlView and no position changes. Everything else gets
            // vodControlView with its bottom progress hidden.
            boolean isLive = intent.getBooleanExtra("isLive", false);
            // 播放控制器界面
            if (isLive) {
                videoController.addControlComponent(new LiveControlView(this));
            } else {
                vodControlView.showBottomProgress(false);
                videoController.addControlComponent(vodControlView);
            }

            LocalGestureView gestureView = new LocalGestureView(this);
            // 手势滑动界面
            videoController.addControlComponent(gestureView);
            videoController.setCanChangePosition(!isLive);
            stopProjectionView.findViewById(com.xiafantv.app.R.id.stop_projection_button).setOnClickListener(v -> stopProjection());
            videoView.setVideoController(videoController);
            vodControlView.findViewById(com.xiafantv.app.R.id.speed).setOnClickListener(v -> doubleSpeedView.show());
            String url = intent.getStringExtra("url");
            // An empty url extra with ACTION_VIEW falls back to resolving the intent's data URI to
            // a file path.
            if (TextUtils.isEmpty(url) && Intent.ACTION_VIEW.equals(intent.getAction())) {
                url = com.welsalio.app.dkplayer.util.Utils.getFileFromContentUri(this, intent.getData());
            }
            videoView.setUrl(url);

            // Saves nothing and always resumes from 0. The ProgressManager set after
            // initControllers replaces it.
            videoView.setProgressManager(new ProgressManager() {
                @Override
                public void saveProgress(String url, long progress) {

                }

                @Override
                public long getSavedProgress(String url) {
                    return 0;
                }
            });
            videoView.addOnStateChangeListener(stateChangeListener);
            videoView.start();
        }
        initControllers();
        //投屏
        deviceRecycler = (RecyclerView) searchDeviceView.getView().findViewById(com.xiafantv.app.R.id.device_content);
        // A single-column vertical staggered grid, so devices show as one list.
        deviceRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        seekDeviceAdapter = new LocalSeekDeviceAdapter(this);
        deviceRecycler.setAdapter(seekDeviceAdapter);
        seekDeviceAdapter.setInfoItemListener(this::onDeviceSelected);
        verticalSeekDeviceAdapter = new VerticalSeekDeviceAdapter(this);

        // Each saved progress goes into videoProcess so that a core switch can resume there.
        // getSavedProgress returns 0, so every new URL starts at the beginning.
        videoView.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
                // 监听当前的进度，设置成员变量等于进度
                videoProcess = progress;
            }

            @Override
            public long getSavedProgress(String url) {
                return 0;
            }
        });

        localDiyView.findViewById(com.xiafantv.app.R.id.hzh).setOnClickListener(this);
        // Retry hides the error view. With no fragments it restarts playPath; otherwise the first
        // fragment is cast to DetailsFragment and reloads the video.
        errorView.findViewById(com.xiafantv.app.R.id.status_btn).setOnClickListener(view -> {
            errorView.setVisibility(View.GONE);
            if (fragments.isEmpty()) {
                restartPlayback();
                return;
            }
            DetailsFragment details = (DetailsFragment) fragments.get(0);
            details.againLoadVideo();
        });

        errorView.setErrorListener(this::restartPlayback);
        // Completion moves to the next entry, or finishes on the last one; reload has no body.
        completeView.setListener(new CompleteView.PlayVideoEndListener() {
            @Override
            public void end() {
                autoPlayNextCollection();
            }

            /**
             * 重播
             */
            @Override
            public void reload(int second) {

            }
        });
        vodControlView.findViewById(com.xiafantv.app.R.id.danm).setOnClickListener(this);

        vodControlView.findViewById(com.xiafantv.app.R.id.danm_send).setOnClickListener(this);
        // 点击显示选集界面
        vodControlView.findViewById(com.xiafantv.app.R.id.select_collection)
                .setOnClickListener(this::onShowCollectionClick);

        // The core button on the control bar opens the core selector, whose onSelect handler is
        // set just below.
        vodControlView.setSelectPlayCoreListener(new LocalVodControlView.SelectPlayCoreListener() {
            @Override
            public void core() {
                selectPlayCoreView.show();
            }
        });

        selectPlayCoreView.setListener(new PlayCoreAdapter.SelectSpeedListener() {
            @Override
            public void onSelect(SelectPlayCoreView.PlayCore element, int index) {
                // Reselecting the current core does nothing. A change is written with commit so
                // initView reads it on the next launch, then playPath restarts and seeks to
                // videoProcess on the first STATE_PLAYING.
                if (index != selectedCoreIndex) {
                    selectedCoreIndex = index;
                    userSettings.edit().putInt("local_play_core", selectedCoreIndex).commit();
                    switchPlayCore(index);
                    videoView.release();
                    videoView.setUrl(playPath);
                    videoView.start();
                    videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                        @Override
                        public void onPlayStateChanged(int playState) {
                            if (playState == VideoView.STATE_PLAYING) {
                                // 跳转到切换内核前的播放进度
                                videoView.seekTo(videoProcess);
                                videoView.setOnStateChangeListener(null);
                            }
                        }

                        @Override
                        public void onPlayerStateChanged(int playerState) {

                        }
                    });
                }
            }
        });
        // Sends the danmaku pop button to onClick, which has no branch for that id.
        danmakuInputView.findViewById(com.xiafantv.app.R.id.btn_pop_danmaku).setOnClickListener(this);
        // The danmaku view is created in initView but starts hidden.
        danmakuView.hide();

    }


    /**
     * For the screen_shot id, shows the current frame in iv_screen_shot; any other id does
     * nothing.
     */
    public void onButtonClick(View view) {
        if (view.getId() == com.xiafantv.app.R.id.screen_shot) {
            ((ImageView) findViewById(com.xiafantv.app.R.id.iv_screen_shot)).setImageBitmap(videoView.doScreenShot());
        }
    }

    /**
     * Shared by the option, hzh, danm, danm_send and btn_pop_danmaku views registered above. Ids
     * without a branch, such as danm_send, do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.xiafantv.app.R.id.iv_option) {
            localDiyView.show();
            videoController.hide();
        } else if (id == com.xiafantv.app.R.id.btn_start_play) {
            // Replaces the current player with whatever text et_other_video holds, used as the new
            // URL.
            EditText et_other_video = (EditText) findViewById(com.xiafantv.app.R.id.et_other_video);
            videoView.release();
            videoView.setUrl(et_other_video.getText().toString());
            videoView.start();
        } else if (id == com.xiafantv.app.R.id.hzh) {

        } else if (id == com.xiafantv.app.R.id.danm) {
            Toast.makeText(getApplicationContext(), "该功能在后续版本中开放，敬请期待", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int getLayoutId() {
        return com.xiafantv.app.R.layout.local_activity_play_video;
    }

    /**
     * Cleared in onDestroy. restartPlayback and stopProjection's state listener check it so the
     * player is not restarted after destruction.
     */
    public boolean isExit = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExit = false;
        SharedPreferences sharedPreferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        // Stops the cast on exit only when exit_screen is set; the SDK is unbound in either case.
        boolean stopScreen = sharedPreferences.getBoolean("exit_screen", false);
        if (stopScreen) {
            LelinkSourceSDK.getInstance().stopPlay();
        }
        LelinkSourceSDK.getInstance().unBindSdk();
        videoView.pause();
        videoView.release();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the cast device's volume and return false, so the key is reported as
        // not handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                LelinkSourceSDK.getInstance().addVolume();
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                LelinkSourceSDK.getInstance().subVolume();
                return false;
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a back press goes to handleBackPress; repeats fall
                // through to the browser check.
                if (event.getRepeatCount() == 0) {
                    handleBackPress();
                    return false;
                }
                // 重复的返回键按下时继续检查投屏设备选择界面
            default:
                // Any other key closes a showing device browser and is consumed; otherwise false
                // is returned.
                if (LelinkSourceSDK.getInstance().isBrowseShowing()) {
                    LelinkSourceSDK.getInstance().dismissBrowserUI();
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause中调用release不会进行进度保存，可以在此处进行进度保存
        if (videoView.getCurrentPlayState() == VideoView.STATE_PREPARING) {
            // Only a player that is still preparing is released here; a playing or paused player
            // is left for onDestroy to release.
            videoView.release();
        }
    }

    /**
     * Starts casting to the chosen device. It wires the stop button and playerListener, closes
     * both search layouts, stops browsing, sends playPath as a local path to the SDK and then
     * pauses local playback.
     */
    public void selectDeviceStartScreen(LelinkServiceInfo deviceInfo) {
        screenView.findViewById(com.xiafantv.app.R.id.stop_projection_button).setOnClickListener(this::onStopProjectionClick);
        CastManager.getInstance().addPlayerListener(playerListener);
        searchDeviceView.clear();
        screenFunction.clearVerticalSearchDeviceLayout();
        LelinkSourceSDK.getInstance().stopBrowse();
        MediaAssetBean mediaAsset = new MediaAssetBean();
        mediaAsset.setName("加载资源中...");
        PushConfig.getInstance().setLocalVideo(playPath);
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setType(102);
        playerInfo.setLelinkServiceInfo(deviceInfo);
        playerInfo.setMediaAsset(mediaAsset);
        playerInfo.setLocalPath(playPath);
        LelinkSourceSDK.getInstance().startPlayMedia(playerInfo);
        videoView.pause();
        // isScreen and the cast control view switch on only when screen_patten is true. Otherwise
        // the cast still runs, but back presses behave as they do when not casting.
        boolean getColor = getSharedPreferences("ll_user_setting", MODE_PRIVATE).getBoolean("screen_patten", false);
        if (getColor) {
            isScreen = true;
            screenView.show();
        }
    }

    public void addDanmakuWithDrawable(View view) {
    }
}
