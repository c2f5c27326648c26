/*
 * Runs the video playback screen. It loads a video's details by id and builds a ViewPager2 of
 * three fragments: details, comments and watch-together. The details fragment resolves a play URL
 * and headers and calls back into playVideo. playVideo either starts the local player or hands the
 * URL to ScreenSDK for casting to a DLNA device. Locally, a one-shot state listener checks the
 * duration, seeks to the start position, loads bullet comments and arms a skip-to-end listener,
 * while switchHandler timers ask the details fragment for another route. Shared flags (isStop,
 * isExit, isPlay, isScreen, isProjectionPending) tie the lifecycle callbacks, casting and the
 * player state listeners together; static helpers convert strings, draw QR codes and clear cache
 * folders.
 */
package com.welsalio.app.view.activity.video;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allenex.dlna.DLNALibrary;
import com.allenex.dlna.adapter.GeneralAdapter;
import com.allenex.dlna.moduls.searchdevice.entity.DeviceDisplay;
import com.allenex.screen.Interface.ScreenStateMonitorListener;
import com.allenex.screen.ScreenSDK;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsalio.AdFeedbackActivity;
import com.welsalio.MyApplication;
import com.welsalio.SplashActivity;
import com.welsalio.ad.ADError;
import com.welsalio.ad.AdInfo;
import com.welsalio.ad.AdSDKUtils;
import com.welsalio.ad.OnAdvertisementListener;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.index_data.FeedbackObj;
import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.api.pojo.video.VideoBulletScreen;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.dkplayer.activity.BaseActivity;
import com.welsalio.app.dkplayer.util.Utils;
import com.welsalio.app.dkplayer.widget.component.DebugInfoView;
import com.welsalio.app.dkplayer.widget.component.myDanmakuView;
import com.welsalio.app.receiver.NetWorkStateReceiver;
import com.welsalio.app.utlis.CreateQrCodeUtils;
import com.welsalio.app.utlis.DeviceDataUtils;
import com.welsalio.app.utlis.ReceiverUtils;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.app.utlis.StringCheckUtils;
import com.welsalio.app.utlis.StringUtils;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.often.FileCacheUtils;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.IntenetUtil;
import com.welsalio.app.view.activity.video.handler.DouBanInfoHandler;
import com.welsalio.app.view.activity.video.listener.CastController;
import com.welsalio.app.view.activity.video.listener.OnUserStopCastListener;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.ad.adapter.video.FeedbackAdapter;
import com.welsalio.app.view.ad.adapter.video.PictureAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.CollectionAdapter;
import com.welsalio.app.view.custom.FeedbackItemSpaceItemDecoration;
import com.welsalio.app.view.custom.KeyboardChangeListener;
import com.welsalio.global.custom_view.RadiuImageView;
import com.welsalio.app.view.fragment.video.CommentFragment;
import com.welsalio.app.view.fragment.video.DetailsFragment;
import com.welsalio.app.view.fragment.video.TalkTogetherFragment;
import com.welsalio.app.view.obj.VideoCollectionButtonTag;
import com.welsalio.app.view.obj.screen.ScreenFunction;
import com.welsalio.app.view.obj.video.VideoAnthologyDialogObj;
import com.welsalio.app.view.obj.video.VideoDownLoadAnthologyDialogObj;
import com.welsalio.app.view.text.AppManager;
import com.welsalio.app.view.webview.BaiduCookieHandler;
import com.welsalio.global.AppStatus;
import com.welsalio.global.dialog.TipsDialog;
import com.welsalio.global.manager.ActivityManager;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.player.components.app_videoview.BaseVideoOperateView;
import com.welsalio.player.components.app_videoview.FunctionView;
import com.welsalio.player.components.app_videoview.SleepView;
import com.welsalio.player.components.app_videoview.SubtitleView;
import com.welsalio.player.components.app_videoview.VideoSleepView;
import com.welsalio.player.components.app_videoview.WindowControllerView;
import com.welsalio.short_video.activity.RecordVideoFeedbackActivity;
import com.welsalio.app.view.activity.room.CreateRoomActivity;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.CollectionSQLOperationUtils;
import com.welsalio.sql.SkipSQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.entry.SkipVideo;
import com.welsalio.videocontroller.GlobalMonitoringListener;
import com.welsalio.videocontroller.StandardVideoController;
import com.welsalio.videocontroller.adapter.ColorAdapter;
import com.welsalio.videocontroller.component.BulletView;
import com.welsalio.videocontroller.component.CompleteView;
import com.welsalio.videocontroller.component.DoubleSpeedVIew;
import com.welsalio.videocontroller.component.ErrorView;
import com.welsalio.videocontroller.component.GestureView;
import com.welsalio.videocontroller.component.GrayscaleTipsView;
import com.welsalio.videocontroller.component.LiveControlView;
import com.welsalio.videocontroller.component.LoadVideoView;
import com.welsalio.videocontroller.component.MyDiyView;
import com.welsalio.videocontroller.component.DanmakuInputView;
import com.welsalio.videocontroller.component.StopProjectionView;
import com.welsalio.videocontroller.component.PictureQualityView;
import com.welsalio.videocontroller.component.PrepareView;
import com.welsalio.videocontroller.component.ScreenSearchDeviceView;
import com.welsalio.videocontroller.component.TitleErrorView;
import com.welsalio.videocontroller.component.TitleView;
import com.welsalio.videocontroller.component.UserSelectCollectionView;
import com.welsalio.videocontroller.component.VideoStyleCollectionView;
import com.welsalio.videocontroller.component.VodControlView;
import com.welsalio.videocontroller.interfaces.VideoProgressListener;
import com.welsalio.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.ProgressManager;
import com.welsalio.videoplayer.player.VideoListenerHelper;
import com.welsalio.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.welsalio.videoplayer.window.FloatWindow;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.types.UDAServiceType;
import org.jsoup.Jsoup;

/***
 * 描述：播放视频页面
 */
public class PlayVideoActivity extends BaseActivity<VideoView> implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Message sent to switchHandler 10 s after playVideo starts local playback. If STATE_PLAYING
     * has not removed it by then, switchHandler calls detailsFragment.switchAnalysis with the
     * current collection and source, which tries the next route.
     */
    public static final int RELOAD_VIDEO = 1;//重新加载并解析当前视频信息
    /**
     * Message sent to switchHandler 300000 ms (5 minutes) after STATE_PLAYING; switchHandler then
     * calls detailsFragment.updateAnalysis. It is dropped by removeCallbacksAndMessages on the
     * next STATE_PLAYING and in onDestroy.
     */
    public static final int UPDATE_ANALYSIS = 0;//通知详情页面更新线路

    /**
     * Threshold in milliseconds (about 63.8 s). At or above it, recordVideo stores the progress
     * and does a full history update. Below it, only updateHistoryPart runs, so progress is not
     * saved.
     */
    private static final long minRecordProgress = 63800L;//记录历史进度的最小播放进度
    private static final int defaultMode = 2;
    /**
     * Text of the source tips dialog. initPageContent colours characters 31 to 79 of it red, so a
     * shorter text must keep that span inside its length or setSpan throws.
     */
    private static final String sourceTipText = "在遇到视频长度不对、该集画面不匹配时，可以尝试手动切换播放源，如果发现该播放源没有这一集，可以尝试回到第一集，在进行切换播放源，或者点击视频名称右边的刷新按钮，或许就可以解决这些问题";
    /**
     * Text colour of the tab that is current. The other two tab labels are set to black by
     * selectDetailTab, selectCommentTab, selectTalkTogetherTab and the page callback.
     */
    private static final int selectedTabColor = Color.parseColor("#37afec");

    /**
     * Set by loadSkipVideo, either read from the skip database or made new for this video id. Its
     * beforeTime and afterTime "mm:ss" strings feed getStartProgress and the skip-end logic, and
     * showSkip edits them.
     */
    private SkipVideo skipVideo;//视频跳过数据
    private String bulletColor;//弹幕颜色
    private int bulletTextSize;//弹幕文字大小
    private int bulletPosition;//弹幕位置
    /**
     * Position in ms at which skipEndListener fires. It is computed on each STATE_PLAYING while
     * authSkip is on; 999999999 stands for "never reached".
     */
    private long skipEndPosition;//片尾开始位置
    private int bulletDisplay;//弹幕显示行数
    /**
     * Server time in ms, set in checkAdvert from the seconds returned by getTime times 1000.
     * showRewardAd stores it as user_sign_time, and openAdFeedback passes it to
     * AdFeedbackActivity.
     */
    private long serverTime;//服务器时间
    /**
     * Updated only by keyboardListener, which only acts in landscape. The popDanmakuView click
     * hides the keyboard only while this is true.
     */
    private boolean isKeyboardShown;//弹幕输入键盘是否弹出
    /**
     * Sized in createCollection to the number of episodes of the longer source;
     * addCollectionButtons writes slot i for each episode index i it creates.
     */
    private TextView[] collectionButtons;//选集按钮列表
    private ViewPager2 contentPager;//内容容器
    private TextView detailButton;//详情按钮
    private TextView commentButton;//评论按钮
    private TextView talkTogetherButton;//一起看按钮
    private NetWorkService networkService;//网络请求工具
    private DataLoadError loadError;//加载失败窗口
    /**
     * Stays null until loadVideoDetail or text() succeeds. Methods such as playVideo,
     * submitFeedback, createCollection and recordVideo read it without a check, so they must run
     * after that.
     */
    VideoInformation videoInformation;//视频信息
    private String[] drama1080;
    private ViewGroup browseContainer;//浏览器布局
    private CastController castController;
    protected RecyclerView feedbackList;//反馈类型列表
    private FeedbackAdapter feedbackAdapter;
    /**
     * Current play URL, set by playVideo and setVideoURL. restartScreenPlayback uses it to go back
     * to local playback after casting, and retryPlayback uses it to replay a local file.
     */
    private String videoUrl;//视频播放链接
    public BulletView bulletView;//用户自定义弹幕设置
    private DetailsFragment detailsFragment;//详情页面
    public String collection;//剧集名称
    public CollectionAdapter collectionAdapter;
    public CompleteView completeView;//播放完毕布局
    public BaiduCookieHandler cookieHandler;
    private CommentFragment commentFragment;//评论页面
    private TalkTogetherFragment talkTogetherFragment;//一起看页面
    public ErrorView errorView;//视频加载失败视图
    /**
     * Full comment count from setRecommendButtonText, kept without the 3000 limit that the label
     * shows.
     */
    private int recordCount;
    public GrayscaleTipsView grayscaleTipsView;//灰度提示
    private SharedPreferences preferences;//用户偏好设置
    /**
     * Request headers passed with the URL to the player each time it is set up again in playVideo,
     * restartScreenPlayback and onPictureSelected.
     */
    public Map<String, String> headers;//播放器请求头参数
    /**
     * Full screen width in pixels. windowHeight is the matching 16:9 height; for example, a width
     * of 1080 gives 1080 * 9 / 16 = 607.
     */
    private int screenWidth;//窗口宽度
    private int windowHeight;//窗口高度
    private AudioManager audioManager;//声音管理器
    StandardVideoController videoController;//视频播放控制类
    private FrameLayout invitationParentLayout;//分享布局
    private MyDiyView stopProjectionView;
    private LinearLayout invitationShareLayout;
    public DataLoading load;//等待窗口
    public LoadVideoView loadVideoView;//加载视频特效视图
    private DoubleSpeedVIew doubleSpeedView;//倍速视图
    public EmojiconEditText mEditEmojicon;//表情包输入框
    public myDanmakuView myDanmakuView;//弹幕控制
    VodControlView vodControlView;//控制栏
    private TitleView titleView;//标题栏
    private DebugInfoView debugInfoView;//debug信息视图
    private UserSelectCollectionView userSelectCollectionView;//自定义视频选集视图
    private SkipSQLOperationUtils skipSqlUtils;//跳过片头片尾数据库操作工具
    private ScreenSearchDeviceView screenSearchDeviceView;//搜索投屏设备视图
    private PictureQualityView pictureQualityView;
    private GeneralAdapter<DeviceDisplay> deviceAdapter;//投屏设备视图适配器
    public TextView recordCollection;//记录的选集控件
    private DanmakuInputView popDanmakuView;//弹幕输入视图
    private ListView verticalDeviceList;//垂直模式投屏列表
    public ScreenFunction screenFunction;//投屏相关功能
    public SeekBar screenSeekBar;//投屏进度条
    /**
     * Route label passed into playVideo. It is shown by titleView and passed back into playVideo
     * by retryPlayback.
     */
    public String showProcess;
    public String source;//播放源名称
    public VideoStyleCollectionView styleCollectionView;//视频样式选集视图
    private StopProjectionView projectionView;
    private ListView deviceList;//横屏模式投屏列表
    public TipsDialog tipsDialog;
    public TitleErrorView titleErrorView;//标题栏失败布局
    private PrepareView prepareView;
    private ListView currentDeviceList;//当前展示的投屏设备列表
    private LiveControlView liveControlView;//直播控制条
    /**
     * Parse result of the current route. When not null, playVideo reads its subtitle app id, key
     * and top and bottom subtitle URLs.
     */
    public VideoAnalysis videoAnalysisData;
    /**
     * Last progress reported through the player's ProgressManager. getStartProgress resumes from
     * it when the details fragment is switching sources.
     */
    public long videoProcess;//视频进度
    private BaseVideoOperateView operateView;
    private String videoDetailPath;
    public WebView webView;
    private SubtitleView subtitleView;//字幕视图
    private WindowControllerView windowControllerView;//小窗控制视图
    private FunctionView functionView;
    /**
     * Storage permissions checked by censorPermissions. The request code 403 used there is the one
     * onRequestPermissionsResult checks.
     */
    String[] requiredPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};//文件操作权限
    private List<String> deniedPermissions = new ArrayList<>();
    /**
     * Set true by loadSkipVideo and false again by text(). showSkip refuses to open until the skip
     * record for the current video exists.
     */
    private boolean hasVideoData = false;//视频数据是否加载完成
    /**
     * Registered in initView and unregistered in onDestroy; it pauses local playback as soon as
     * the screen turns off.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_SCREEN_OFF)) {
                videoView.pause();
            }
        }
    };//锁屏监听
    /**
     * Used by postTestDanmaku to post the test bullet comment.
     */
    private Handler handler = new Handler();
    /**
     * True while the activity exists; onDestroy sets it false. Late player state callbacks check
     * it and release the player instead of continuing playback.
     */
    public boolean isExit = true;//标识是否处于播放页面
    /**
     * True while the activity is resumed: onResume sets it once per resume and onPause clears it.
     * The playVideo state listener pauses a stream that becomes ready while this is false, unless
     * it is in the tiny window.
     */
    public boolean isStop = false;
    private int counter = 0;
    /**
     * Set in onPause when the activity is finishing, changing configuration or going to the
     * launcher. onStop then skips opening the floating window.
     */
    private boolean isLeavingActivity = false;
    /**
     * Makes the auto_full_screen preference apply only the first time a video reaches
     * STATE_PLAYING in this activity instance.
     */
    private boolean hasAutoFullScreen = false;
    /**
     * Main-thread handler for the sleep timer, the delayed next-episode start, hiding the
     * data-usage tip and the delayed clipboard write.
     */
    Handler mainHandler = new Handler();
    private List<Fragment> fragments = new ArrayList<>();//内容页面
    /**
     * Lets addOfficialBarrage add the configured global bullet text once per episode. playVideo
     * sets it back to true when the episode index changes.
     */
    private boolean needOfficialBarrage = true;//是否需要添加官方弹幕
    /**
     * True while the phone is in screen_patten casting mode. It is set in selectDeviceStartScreen
     * and cleared by restartScreenPlayback. While true, playVideo sends the URL to the remote
     * device instead of the local player.
     */
    public boolean isScreen = false;
    /**
     * Set true once the duration checks in the STATE_PLAYING branch pass for a type other than 25.
     */
    public boolean isDownLoad = false;//缓冲器是否正常
    public boolean isScreenNext = false;
    /**
     * Set when a device is chosen while screen_patten is off. The next playVideo stops the device
     * search, clears this flag and starts casting instead of local playback.
     */
    private boolean isProjectionPending = false;//记录是否是等待投屏连接
    /**
     * 投屏设备列表点击事件
     */
    private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row position indexes deviceDisplays, the list handed to deviceAdapter in showScreen.
            DeviceDisplay deviceDisplay = deviceDisplays.get(position);
            // A device is accepted only if it offers an AVTransport version 1 service with at
            // least one action. It is then stored in DLNALibrary and casting starts; otherwise the
            // user only gets a warning.
            if (deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport", 1)) != null
                    && deviceDisplay.getDevice().findService(new UDAServiceType("AVTransport", 1)).getActions().length != 0) {
                DLNALibrary.getInstance().setDeviceDisplay(deviceDisplay);
                selectDeviceStartScreen();
            } else {
                Toasty.warning(PlayVideoActivity.this, "当前选择的设备无法投屏").show();
            }
        }
    };
    /**
     * Set true on STATE_PLAYING and false when skipEndListener schedules the next episode, so one
     * playback start queues at most one automatic next episode.
     */
    private boolean canAutoNext = false;//片尾跳过时是否允许自动播放下一集
    /**
     * Shows the network type in the title bar. On anything other than "WIFI" it shows flow_layout
     * and hides it again after 1500 ms.
     */
    private NetWorkStateReceiver.NetStateListener netStateListener = new NetWorkStateReceiver.NetStateListener() {
        private void hideFlowTips() {
            findViewById(R.id.flow_layout).setVisibility(View.GONE);
        }

        @Override
        public void onChange(String netWorkType) {
            ((TextView) titleView.findViewById(R.id.network_type)).setText(netWorkType);
            if (!"WIFI".equals(netWorkType)) {
                findViewById(R.id.flow_layout).setVisibility(View.VISIBLE);
                mainHandler.postDelayed(() -> hideFlowTips(), 1500L);
            }
        }
    };
    private List<DeviceDisplay> deviceDisplays = new ArrayList<>();//投屏设备数据
    /**
     * Drives the cast progress bar. Touching it marks the remote as not playing in ScreenFunction;
     * releasing it sends a seek with the bar progress and the duration label text.
     */
    private final SeekBar.OnSeekBarChangeListener screenSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            ScreenFunction function = PlayVideoActivity.this.screenFunction;
            function.isScreenStats = false;
            function.playAndStopButton.setSelected(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            String duration = PlayVideoActivity.this.screenFunction.screenDuration.getText().toString();
            ScreenSDK.getInstance().seek(duration, progress);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
    /**
     * Gesture callbacks of the floating window. A tap restores the window view, and a resize is
     * saved to video_window_width and video_window_height, which showWindow reads next time.
     */
    FloatWindow.OnGestureListener windowGestureListener = new FloatWindow.OnGestureListener() {
        @Override
        public void onClick() {
            videoView.windowShow();
        }

        @Override
        public void onUpdateWindowSize(int newWidth, int newHeight) {
            // apply() writes the size in the background; the values are read again only on the
            // next showWindow.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("video_window_width", newWidth);
            editor.putInt("video_window_height", newHeight);
            editor.apply();
            setWindowViewSize(newWidth, newHeight);
        }

        @Override
        public void onDoubleClick() {
        }
    };
    /**
     * Brightness read just before sleeping; the SleepView click restores it.
     */
    private float savedBrightness = 0.0F;//进入睡眠前的屏幕亮度
    /**
     * Set by sleep option 1. CompleteView's end callback then runs sleepRunnable instead of going
     * to the next episode.
     */
    private boolean sleepAfterEpisode = false;//播放完本集后睡眠
    /**
     * Set together with sleepAfterEpisode firing. Waking from sleep then calls
     * autoPlayNextCollection once and clears it.
     */
    private boolean pendingNextAfterSleep = false;//睡眠结束后播放下一集
    /**
     * While true, showWindow returns at once, so going to the background during sleep does not
     * open the floating window.
     */
    private boolean isSleeping = false;
    /**
     * 进入睡眠状态
     */
    Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            // Sleep drops keep-screen-on, shows SleepView, dims the screen to 0.1 after saving the
            // brightness and pauses playback. Tapping SleepView reverses each of these steps.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            operateView.setOperateView(SleepView.class);
            operateView.show();
            // Cleared so that the next episode's completion does not put the player to sleep
            // again.
            sleepAfterEpisode = false;
            isSleeping = true;
            // Read before dimming; reading it after setScreenBrightness(0.1F) would save the
            // dimmed value.
            savedBrightness = DeviceDataUtils.getScreenBrightness(PlayVideoActivity.this);
            DeviceDataUtils.setScreenBrightness(PlayVideoActivity.this, 0.1F);
            if (videoView != null) {
                videoView.pause();
            }
            ((VideoSleepView) operateView.getOperateView(VideoSleepView.class)).setSelect(0);
            ((SleepView) operateView.getOperateView(SleepView.class)).setOnSleepClickListener(new SleepView.OnSleepClickListener() {
                @Override
                public void click() {
                    isSleeping = false;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    operateView.hide();
                    DeviceDataUtils.setScreenBrightness(PlayVideoActivity.this, savedBrightness);
                    // Only a sleep started from the end of an episode (CompleteView end) sets
                    // this, so a timed sleep never jumps to the next episode on waking.
                    if (pendingNextAfterSleep) {
                        pendingNextAfterSleep = false;
                        autoPlayNextCollection();
                    }
                }
            });
        }
    };
    /**
     * Set false while text() loads a recommended video and true once its details arrive.
     */
    public boolean recommend = true;
    public boolean isPlay = false;
    /**
     * Only the first playVideo call of the activity checks the network type and the autoplay
     * preferences; later calls start playback directly.
     */
    private boolean isFirstPlay = true;
    /**
     * Passed to the player as its current position when casting starts in playVideo, then reset to
     * 0.
     */
    public long recordScreenPosition = 0L;
    /**
     * Whether a reward ad must still be watched before playback. showRewardAd, checkAdvert and
     * onActivityResult clear it once the day's quota is met, ads are unavailable or the feedback
     * screen says so.
     */
    public boolean playerAd = true;
    /**
     * 到达片尾时自动播放下一集
     */
    private VideoProgressListener skipEndListener = new VideoProgressListener() {
        @Override
        public void progress(int duration, int position) {
            // The listener removes itself the first time the position reaches skipEndPosition, so
            // it fires once per registration; playVideo registers it again on each STATE_PLAYING.
            if (position >= skipEndPosition) {
                GlobalMonitoringListener.removeVideoProgressListener(this);
                // Jumps on only if authSkip is on, the details fragment has a next episode and
                // canAutoNext is still set. The next episode starts 3000 ms after the toast.
                if (preferences.getBoolean("authSkip", false) && detailsFragment != null
                        && detailsFragment.isNext() && canAutoNext) {
                    canAutoNext = false;
                    mainHandler.postDelayed(() -> runOnUiThread(() -> playNextCollection()), 3000L);
                    Toast.makeText(PlayVideoActivity.this, "视频播放完毕，准备播放下一集", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void clickProgressBar(long position) {
        }

        @Override
        public void pause() {
        }

        @Override
        public void play() {
        }

        @Override
        public void slideEnd(long position) {
        }
    };
    /**
     * Last episode index for which the official bullet text was added; playVideo compares it with
     * selectCollectionIndex to decide when to add it again.
     */
    public int localIndex = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so detailsFragment is called on the UI thread.
     */
    public Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive before the details fragment exists, or after text() has cleared
            // it, are dropped.
            if (detailsFragment == null) {
                return;
            }
            int what = msg.what;
            if (what == UPDATE_ANALYSIS) {
                detailsFragment.updateAnalysis();
            } else if (what == RELOAD_VIDEO) {
                detailsFragment.switchAnalysis(collection, source);
            }
        }
    };
    /**
     * First back press while casting with exit_screen on only shows a toast and sets this. A
     * second press within 3000 ms stops casting; exitScreenHandler clears the flag once that time
     * is up.
     */
    private boolean isExitScreenPending = false;//再次点击返回退出投屏
    Handler exitScreenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            isExitScreenPending = false;
        }
    };
    private boolean isLandscape = false;
    /**
     * Active only in landscape; onConfigurationChanged registers and removes it. The bullet input
     * bar is anchored to the bottom and lifted above the keyboard.
     */
    KeyboardChangeListener.OnSoftKeyBoardChangeListener keyboardListener = new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
        @Override
        public void keyBoardHide(int height) {
            if (isLandscape) {
                LinearLayout layout = (LinearLayout) popDanmakuView.findViewById(R.id.send_bullet_layout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                layout.setLayoutParams(params);
                popDanmakuView.setVisibility(View.GONE);
                isKeyboardShown = false;
            }
        }

        @Override
        public void keyBoardShow(int height) {
            if (isLandscape) {
                LinearLayout layout = (LinearLayout) popDanmakuView.findViewById(R.id.send_bullet_layout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;
                // The margin equals the reported keyboard height, so with an 800 px keyboard the
                // input bar sits 800 px above the bottom edge.
                params.bottomMargin = height;
                layout.setLayoutParams(params);
                isKeyboardShown = true;
            }
        }
    };
    /**
     * Set by showFeedbackWindow and cleared by clearFeedbackWindow; onKeyDown closes the feedback
     * panel on back while it is true.
     */
    private boolean isFeedbackShown = false;
    /**
     * Set by generatePoster and cleared by clearPoster; the back key closes the poster before
     * anything else on the page.
     */
    private boolean posterShown = false;

    /**
     * 添加选集按钮到布局中
     */
    private void addCollectionButtons(DetailsFragment df, PlaySources ps, int index, int end) {
        // Creates one button for each episode index from index to end - 1 of ps and stores it at
        // collectionButtons[i], so the array must hold at least end slots. The tag position is
        // 1-based (i + 1), and onCollectionClick subtracts 1 again.
        String selectCollection = df.getRecordButton().getText().toString();
        int textPadding = getResources().getDimensionPixelSize(R.dimen.play_collection_width);
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.play_collection_height);
        for (int i = index; i < end; i++) {
            TextView view = new TextView(userSelectCollectionView.getCollectionList().getContext());
            view.setPadding(textPadding, verticalPadding, textPadding, verticalPadding);
            view.setGravity(Gravity.CENTER);
            view.setText(ps.data.get(i).name);
            view.setTextColor(Color.WHITE);
            view.setOnClickListener(v -> onCollectionClick(view, v));
            view.setBackground(getDrawable(R.drawable.play_video_collection_style));
            view.setTag(new VideoCollectionButtonTag(i + 1, ps.data.get(i)));
            userSelectCollectionView.getCollectionList().addView(view);
            collectionButtons[i] = view;
            // A button is marked current only if both its name and its index match the details
            // fragment's selection, so episodes with the same name are not both marked.
            if (selectCollection.equals(ps.data.get(i).name) && i == df.selectCollectionIndex) {
                //添加当前选择的选集
                recordCollection = view;
                view.setTextColor(Color.parseColor("#3cabea"));
                view.setBackground(getDrawable(R.drawable.sources_button_select_style));
            }
        }
    }

    /**
     * 删除文件夹下的文件及其一级子文件夹
     *
     * @param directory
     */
    private static void deleteDirectoryContents(File directory) {
        // Deletes the plain files in the folder and, for each subfolder, its direct children and
        // then the subfolder. Deeper folders are not entered, and File.delete returns false on a
        // folder that is not empty, so such a subfolder stays.
        if (directory != null && directory.exists()) {
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File file1 : files) {
                        file1.delete();
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * The current tab is made unclickable and the others clickable. The same pattern runs in the
     * page callback so swiping and tapping give the same look.
     */
    private void selectDetailTab() {
        detailButton.setTextColor(selectedTabColor);
        ((TextView) findViewById(R.id.comment_size)).setTextColor(Color.BLACK);
        commentButton.setTextColor(Color.BLACK);
        talkTogetherButton.setTextColor(Color.BLACK);
        detailButton.setClickable(false);
        commentButton.setClickable(true);
        talkTogetherButton.setClickable(true);
        contentPager.setCurrentItem(0);
    }

    /**
     * 离开页面时把回复文本写入剪贴板
     */
    private void copyReplyTextToClipboard() {
        // Writes only if this activity is still the current one and the flag is set. The flag is
        // cleared first, so the reply text is copied once until something sets the flag again.
        if (ActivityManager.getCurrentActivity() == this && Constant.updateClipboard) {
            Constant.updateClipboard = false;
            SystemUtils.setClipboard(this, Constant.appConfig.other.reply_text);
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {
        // Bullet comments are only shown in full screen, so they are hidden before leaving it.
        // Afterwards the details fragment redraws its episode selection, which the full-screen
        // picker may have changed.
        myDanmakuView.hide();
        vodControlView.stopFullScreen();
        // fragments.get(0) is a DetailsFragment because loadVideoDetail and text() always add it
        // first.
        if (fragments != null && fragments.size() != 0) {
            DetailsFragment fragment = (DetailsFragment) fragments.get(0);
            if (fragment != null) {
                fragment.updateSelectPosition(fragment.selectCollectionIndex);
            }
        }
    }

    /**
     * 初始化页面内容和投屏、反馈等功能
     */
    private void initPageContent() {
        // Wires casting, network, feedback and tab views, then starts loading the details.
        // initView calls this after videoController and screenSearchDeviceView exist, since both
        // are used here. preferences is assigned further down, before initView reads the bullet
        // settings; the listeners above read it only when they fire.
        skipSqlUtils = SkipSQLOperationUtils.getInstance(this);
        tipsDialog = new TipsDialog(this);
        ReceiverUtils.addNetStateListener(netStateListener);
        invitationParentLayout = (FrameLayout) findViewById(R.id.invitation_parent_layout);
        invitationShareLayout = (LinearLayout) findViewById(R.id.invitation_share_layout);
        findViewById(R.id.screen_tips).setOnClickListener(v -> showScreenTips(v));
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Callbacks from the remote device during casting.
        ScreenSDK.getInstance().setScreenStateMonitorListener(new ScreenStateMonitorListener() {
            @Override
            public void onEnd() {
                // When the remote episode ends in screen_patten mode, the next episode plays if
                // screen_auto_next_collection is set and one exists. Every other case goes back to
                // local playback.
                if (preferences.getBoolean("screen_patten", false)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (preferences.getBoolean("screen_auto_next_collection", false)) {
                                if (detailsFragment.isNext((VideoCollectionButtonTag) recordCollection.getTag())) {
                                    playNextCollection();
                                } else {
                                    restartScreenPlayback();
                                }
                            } else {
                                restartScreenPlayback();
                            }
                        }
                    });
                } else {
                    restartScreenPlayback();
                }
            }

            @Override
            public void onLoading() {
                Log.i("投屏", "加载视频中");
            }

            @Override
            public void onStart() {
                // When the remote starts playing, its volume is set to the phone's music stream
                // volume and it is seeked to the local position in seconds. A cast that has just
                // moved to the next episode starts at 0 instead.
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                ScreenSDK.getInstance().setVolume(streamVolume);
                isPlay = true;
                int progressSecond = videoView.getVideoPlayProgressSecond();
                int position = isScreenNext ? 0 : progressSecond;
                ScreenSDK.getInstance().seek(position);
                videoView.addOnStateChangeListener(null);
                if (!preferences.getBoolean("screen_patten", false)) {
                    ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
                }
            }

            @Override
            public void onError() {
            }
        });
        // Landscape casting uses the list inside the player overlay and portrait uses the page
        // list; both share deviceClickListener.
        deviceList = (ListView) screenSearchDeviceView.getView().findViewById(R.id.device_content);
        verticalDeviceList = (ListView) findViewById(R.id.vertical_device_content);
        verticalDeviceList.setOnItemClickListener(deviceClickListener);
        deviceList.setOnItemClickListener(deviceClickListener);
        // The span covers characters 31 to 79 of sourceTipText; the dialog shows it with that part
        // in red.
        SpannableString tipText = new SpannableString(sourceTipText);
        tipText.setSpan(new ForegroundColorSpan(Color.RED), 31, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        findViewById(R.id.source_tips).setOnClickListener(v -> showSourceTips(tipText, v));
        // getActiveNetworkInfo returns null when no network is connected, which gives the "no
        // network" toast; a mobile connection gives the data-usage toast.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ToastUtil.showShort(this, "当前正在使用流量观看视频");
            }
        } else {
            ToastUtil.showShort(this, "当前网络无法使用");
        }
        // Long press gives temporary fast playback. With quicken_video on and the video playing,
        // click true switches to longRecordSpeed and shows its icon, and click false restores the
        // previous speed.
        videoController.setOnLongListener(new GestureVideoController.VideoOnLongListener() {
            @Override
            public void onLong(MotionEvent event, boolean click) {
                if (preferences.getBoolean("quicken_video", false) && vodControlView.isPlay()) {
                    if (click) {
                        doubleSpeedView.setVideoSpeed(doubleSpeedView.longRecordSpeed);
                        styleCollectionView.showSpeedIcon(doubleSpeedView.longRecordSpeed);
                    } else {
                        doubleSpeedView.recoveryVideoSpeed();
                        styleCollectionView.clearSpeedIcon();
                    }
                }
            }
        });
        // Assigned here, after listeners that only read it later, and before initView reads the
        // bullet settings right after this method returns.
        preferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        // The debug overlay is added only when the remote config flag equals 1 and the local
        // function_hide_flag is set.
        if (Constant.appConfig.other.bag_grabbing_status2 == 1 && SPUtils.getBoolean("function_hide_flag", false, this)) {
            debugInfoView = new DebugInfoView(this);
            videoController.addControlComponent(debugInfoView);
        }
        screenFunction = new ScreenFunction(this);
        collectionAdapter = new CollectionAdapter(this);
        ((ImageView) findViewById(R.id.clear_vertical)).setOnClickListener(v -> clearVerticalSearch(v));
        ((Button) findViewById(R.id.stop_screen)).setOnClickListener(v -> onStopScreenClick(v));
        screenSeekBar = (SeekBar) findViewById(R.id.pro);
        screenSeekBar.setOnSeekBarChangeListener(screenSeekBarListener);
        browseContainer = (ViewGroup) findViewById(R.id.browseContainer);
        drama1080 = PushConfig.getInstance().getDrama_1080();
        feedbackList = (RecyclerView) findViewById(R.id.feedback_list);
        // Feedback types are shown as a two-column vertical staggered grid with 30 px spacing.
        feedbackList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        feedbackList.addItemDecoration(new FeedbackItemSpaceItemDecoration(30));
        feedbackAdapter = new FeedbackAdapter(this);
        feedbackList.setAdapter(feedbackAdapter);
        init();
        load = new DataLoading(this);
        load.setLoadText("视频加载中");
        loadError = new DataLoadError(this);
        // The retry button of the load error view repeats the full detail request.
        loadError.setAgainLoadListener(() -> reloadDetails());
        networkService = NetWorkApi.generate();
        loadVideoDetail();
        detailButton = (TextView) findViewById(R.id.detail_button);
        detailButton.setTextColor(selectedTabColor);
        detailButton.setOnClickListener(v -> onDetailTabClick(v));
        detailButton.setClickable(false);
        commentButton = (TextView) findViewById(R.id.comment_button);
        talkTogetherButton = (TextView) findViewById(R.id.talk_together_button);
        talkTogetherButton.setOnClickListener(v -> onTalkTogetherClick(v));
        contentPager = (ViewPager2) findViewById(R.id.video_content);
        // With three pages and a limit of 2, all fragments stay created, so switching tabs keeps
        // their state.
        contentPager.setOffscreenPageLimit(2);
        contentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is details, 1 comments and 2 watch together; each branch marks its tab as
                // selected and unclickable.
                if (position != 0) {
                    if (position == 1) {
                        commentButton.setTextColor(selectedTabColor);
                        ((TextView) findViewById(R.id.comment_size)).setTextColor(selectedTabColor);
                        detailButton.setTextColor(Color.BLACK);
                        talkTogetherButton.setTextColor(Color.BLACK);
                        commentButton.setClickable(false);
                        detailButton.setClickable(true);
                        talkTogetherButton.setClickable(true);
                    } else if (position == 2) {
                        selectTalkTogetherTab();
                    }
                } else {
                    detailButton.setTextColor(selectedTabColor);
                    ((TextView) findViewById(R.id.comment_size)).setTextColor(Color.BLACK);
                    commentButton.setTextColor(Color.BLACK);
                    talkTogetherButton.setTextColor(Color.BLACK);
                    detailButton.setClickable(false);
                    commentButton.setClickable(true);
                    talkTogetherButton.setClickable(true);
                }
            }
        });
        // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
        // removes the edge glow when swiping past the first or last page.
        View childAt = contentPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /***
     * 描述：停止投屏，恢复本地播放
     */
    private void restartScreenPlayback() {
        // Stops casting and restarts local playback from videoUrl and headers. A one-shot listener
        // then seeks to the last position the cast screen showed.
        ScreenSDK.getInstance().stopScreen();
        ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
        videoView.release();
        videoView.setUrl(videoUrl, headers);
        videoView.start();
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // If the activity was destroyed while the stream was loading, the player is
                // released instead of continuing.
                if (!isExit) {
                    videoView.release();
                    videoView.pause();
                    return;
                }
                //开始播放后跳转到投屏时的进度
                if (playState == VideoView.STATE_PLAYING) {
                    String schedule = screenFunction.screenSchedule.getText().toString();
                    // The remote position label is parsed to seconds with ModelUtil.fromTimeString
                    // and multiplied by 1000. "00:00" or an empty label starts from 0.
                    long position = !"00:00".equals(schedule) && !"".equals(schedule) ? ModelUtil.fromTimeString(schedule) * 1000L : 0L;
                    videoView.seekTo(position);
                    videoView.setOnStateChangeListener(null);
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
        // Clearing both flags sends the next playVideo call back to the local player.
        isScreen = false;
        isScreenNext = false;
        screenFunction.clearScreenDialog();
    }

    /**
     * Runs only when the score lookup found a matching video. It records the time of this run for
     * the video id, which loadVideoDetail uses to wait two days before checking again.
     */
    private void submitDoubanScore(VideoInformation information, DouBanInfoHandler.Result result) throws Exception {
        DouBanInfoHandler.InfoResult infoResult = result.infoResult;
        if (infoResult != null && infoResult.vodInfo != null) {
            DouBanInfoHandler.putExecuteTime(information.vod_id, this);
            // On a successful result the picture URL is emptied before submitting, so only the id
            // and score are sent in that case.
            if (result.isSuccess) {
                infoResult.vodPicUrl = "";
            }
            networkService.submitDouBanScore(infoResult.vodInfo.vod_id, infoResult.vodInfo.vod_name, infoResult.vodDouBanId, infoResult.vodDouBanScore, infoResult.vodPicUrl).enqueue(new MyCallback<Object>() {
                @Override
                public void success(Object data) {
                    Log.e("NATIVE-LOG", "豆瓣处理成功");
                }

                @Override
                public void error(String error) {
                }
            });
        }
    }

    /**
     * 获得开始播放的进度
     *
     * @return
     */
    private long getStartProgress() {
        // Start position in ms, chosen in order. While the details fragment is switching sources,
        // resume at videoProcess. Otherwise use the last remembered progress. If that is 0, take
        // the video's skip_duration, or the source's when the video's is 0; with authSkip on, a
        // non-zero user intro time overrides both.
        long position;
        if (detailsFragment.updateSource) {
            position = videoProcess;
        } else {
            position = detailsFragment.lastTameVideoProgress;
            if (position == 0L) {
                //获取视频跳过数据，判断视频是否需要跳过片头
                int skipDuration = videoInformation.skip_duration;
                position = skipDuration == 0 ? detailsFragment.getSource().skip_duration : skipDuration;
                long t = DateTimeFormatUtils.schedule(skipVideo.beforeTime);
                // The user's intro end wins over the server skip values only when authSkip is on
                // and the parsed time is not 0.
                if (preferences.getBoolean("authSkip", false) && t != 0L) {
                    position = t;
                }
            }
        }
        return position;
    }

    /**
     * 退出小窗口模式
     */
    private void exitWindowMode() {
        // Leaves the floating window. If the activity is not resumed, playback is paused so it
        // does not keep playing in the background.
        videoView.stopWindow();
        if (!isStop) {
            videoView.pause();
        }
        // Restores the subtitle and window controller size to full width at 16:9.
        setWindowViewSize(screenWidth, windowHeight);
    }

    private void loadSkipVideo(VideoInformation information) {
        // Reads the saved skip times for this video id; if none are stored, a new record named
        // after the video is kept in memory until showSkip saves it.
        if ((skipVideo = skipSqlUtils.getSkipVideoById(information.vod_id)) == null) {
            //跳过数据不存在，初始化对象
            skipVideo = new SkipVideo();
            skipVideo.videoName = information.vod_name;
            skipVideo.videoId = information.vod_id;
        }
        // Marks the video data as loaded, which unlocks showSkip.
        hasVideoData = true;
    }

    /**
     * 点击进入小窗口模式
     *
     * @param view 视频小窗按钮
     */
    private void onSmallWindowClick(View view) {
        showWindow(true);
    }

    private void openAdFeedback() {
        // Result code 200, not the request code, is what onActivityResult checks before requesting
        // the video.
        Intent intent = new Intent(this, AdFeedbackActivity.class);
        intent.putExtra("today", serverTime);
        startActivityForResult(intent, 200);
    }

    /**
     * 点击选集事件
     *
     * @param view
     * @param v
     */
    private void onCollectionClick(TextView view, View v) {
        // Tag positions are 1-based, so subtracting 1 gives the episode index the details fragment
        // expects.
        switchCollection(view, ((VideoCollectionButtonTag) view.getTag()).position - 1);
    }

    private void onInvitationParentClick(View view) {
        shareClear();
    }

    private void showScreenTips(View view) {
        new AlertDialog.Builder(this).setTitle("投屏提示").setMessage("确保手机连接的WiFi与电视连接的WiFi一致")
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    private void onInvitationCancel(View view) {
        shareClear();
    }

    private void showSourceTips(SpannableString tipText, View view) {
        new AlertDialog.Builder(this).setTitle("播放源提示")
                .setMessage(tipText)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 复制分享链接分享
     */
    private void copyShareLink(View view) {
        // Clearing the flag stops copyReplyTextToClipboard from overwriting the copied link when
        // the user leaves the app to paste it.
        Constant.updateClipboard = false;
        BaseUtils.setClipboard(this, Constant.appConfig.user.share_url);
        Toasty.success(PlayVideoActivity.this, "复制链接成功").show();
        shareClear();
    }

    /**
     * 关闭垂直模式的投屏搜索
     *
     * @param v
     */
    private void clearVerticalSearch(View v) {
        // showScreen paused playback when it opened the portrait search, so closing the search
        // resumes it and ends device discovery.
        videoView.start();
        ScreenSDK.getInstance().stopSearchDevice();
        ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
        screenFunction.clearVerticalSearchDeviceLayout();
    }

    private void onPosterShareClick(View view) {
        generatePoster();
        shareClear();
    }

    /***
     * 描述：停止投屏
     * @param v 停止投屏按钮
     */
    private void onStopScreenClick(View v) {
        restartScreenPlayback();
    }

    private void onClearFeedbackClick(View view) {
        clearFeedbackWindow();
    }

    private void reloadDetails() {
        loadVideoDetail();
    }

    private void onVideoFeedbackClick(View view) {
        videoView.pause();
        startActivity(new Intent(this, RecordVideoFeedbackActivity.class));
        clearFeedbackWindow();
    }

    /**
     * 详情界面选择后调用的事件
     *
     * @param view 详情界面按钮
     */
    private void onDetailTabClick(View view) {
        // If the comment input is open, the keyboard is hidden; if the emoji panel is open, it is
        // closed instead.
        if (commentFragment != null && !commentFragment.isEmoji) {
            clearKeyboard();
        } else if (commentFragment != null) {
            commentFragment.hide();
        }
        selectDetailTab();
    }

    private void submitFeedback(View view) {
        // Both a feedback type and non-empty text are required; either one missing shows a toast
        // and sends nothing.
        FeedbackObj feedbackObj = feedbackAdapter.getRecord();
        if (feedbackObj == null) {
            ToastUtil.showShort(PlayVideoActivity.this, "还未选择反馈的信息");
            return;
        }
        String feedback = ((EditText) findViewById(R.id.user_feedback_content)).getText().toString();
        if ("".equals(feedback)) {
            ToastUtil.showShort(PlayVideoActivity.this, "请输入反馈内容");
            return;
        }
        String content;
        // Type ids 2 and 4 (on either the type or parent type) write the episode as "第N集". For
        // example, collection "3" becomes "(第3集)"; other types put the collection name in
        // parentheses as it is.
        if (videoInformation.type_id == 2
                || videoInformation.type_id_1 == 2
                || videoInformation.type_id == 4
                || videoInformation.type_id_1 == 4
        ) {
            content = videoInformation.vod_name + " (" + "第" + collection + "集)、播放源：" + detailsFragment.getSource().name + "、APP版本：3.1.2、视频id：" + videoInformation.vod_id;
        } else {
            content = videoInformation.vod_name + " (" + collection + ")、播放源：" + detailsFragment.getSource().name + "、APP版本：3.1.2、视频id：" + videoInformation.vod_id;
        }
        networkService.submitFeedback(content, feedback, feedbackObj.type_id).enqueue(new MyCallback<String>() {
            @Override
            public void error(String error) {
                ToastUtil.showShort(PlayVideoActivity.this, error);
            }

            @Override
            public void success(String data) {
                ToastUtil.showShort(PlayVideoActivity.this, "反馈成功");
            }
        });
        // The panel closes right away; the request result only shows a toast later.
        clearFeedbackWindow();
    }

    private void onTalkTogetherClick(View view) {
        selectTalkTogetherTab();
    }

    /**
     * 选择清晰度
     *
     * @param item     清晰度
     * @param position 清晰度下标
     */
    private void onPictureSelected(PictureQualityProperties item, int position) {
        // Changes picture quality. The current position is kept in lastTameVideoProgress; a link
        // that is not direct is resolved again by the details fragment, which starts playback
        // through playVideo.
        pictureQualityView.clear();
        detailsFragment.setDefn(item.getId());
        detailsFragment.setPictureSelectIndex(position);
        detailsFragment.lastTameVideoProgress = getVideoProcess();
        // Only direct links are played here. The other types go through the details fragment's
        // request methods and return early.
        if (!item.isStraightChain()) {
            switch (item.getType()) {
                case Mango:
                    detailsFragment.requestMangoPlayUrl(source, item.getUrl(), collection, headers);
                    break;
                default:
                    detailsFragment.requestVideo(collection, item.getUrl(), detailsFragment.selectCollectionIndex, detailsFragment.selectSourceIndex, detailsFragment.selectAnalysisIndex);
                    break;
            }
            return;
        }
        // For a direct link the label is updated, the player is set up again with the same
        // headers, and a one-shot listener seeks to the saved position once playing.
        setPictureText(item.getPictureName());
        videoView.release();
        videoView.setUrl(item.getUrl(), headers);
        videoView.start();
        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PLAYING) {
                    videoView.seekTo(detailsFragment.lastTameVideoProgress);
                    videoView.setOnStateChangeListener(null);
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
            }
        });
    }

    private void onPosterLayoutClick(View view) {
        clearPoster();
    }

    /**
     * 更换投屏数据列表
     *
     * @param deviceDisplay
     */
    private void updateDeviceDisplay(DeviceDisplay deviceDisplay) {
        // An entry already in the adapter (found by equals) is removed and inserted at the same
        // index to refresh its row; a new device is appended.
        int position = deviceAdapter.getPosition(deviceDisplay);
        if (deviceAdapter.getPosition(deviceDisplay) >= 0) {
            // Device already in the list, re-set new value at same position
            deviceAdapter.remove(deviceDisplay);
            deviceAdapter.insert(deviceDisplay, position);
        } else {
            deviceAdapter.add(deviceDisplay);
        }
    }

    private void onClearPosterClick(View view) {
        clearPoster();
    }

    /**
     * Capitalize the first character of the string.
     *
     * @param str the string to be capitalized
     * @return the capitalized string
     */
    public static String capitalizeFirstLetter(String str) {
        // Null and empty input are returned as they are. For example, "abc" gives "Abc", while
        // "Abc" and "1ab" come back unchanged.
        if (isEmpty(str)) {
            return str;
        }
        char c = str.charAt(0);
        return (!Character.isLetter(c) || Character.isUpperCase(c)) ? str : new StringBuilder(str.length()).append(Character.toUpperCase(c)).append(str.substring(1)).toString();
    }

    /**
     * 清除数据总方法
     *
     * @param context
     * @param filepath
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        // Clears the internal cache, external cache, databases, shared preferences and external
        // files, then each extra path. A null varargs array stops after the fixed folders.
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
        cleanFiles(context);
        if (filepath == null) {
            return;
        }
        for (String filePath : filepath) {
            cleanCustomCache(filePath);
        }
    }

    public static void cleanCustomCache(String filePath) {
        deleteDirectoryContents(new File(filePath));
    }

    /**
     * 按名称清理某个数据库
     *
     * @param context
     * @param dbName
     */
    public static void cleanDatabaseByName(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 清理数据库方法
     *
     * @param context
     */
    public static void cleanDatabases(Context context) {
        // The database folder path is built from the package name; deleteDirectoryContents skips
        // it if it does not exist.
        deleteDirectoryContents(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 清理外部缓存
     *
     * @param context
     */
    public static void cleanExternalCache(Context context) {
        // External cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectoryContents(context.getExternalCacheDir());
        }
    }

    /**
     * 清除外部files目录下的内容
     *
     * @param context
     */
    public static void cleanFiles(Context context) {
        // getExternalFilesDir can return null when storage is unavailable; deleteDirectoryContents
        // returns at once on null.
        deleteDirectoryContents(context.getExternalFilesDir(null));
    }

    /**
     * 清理内部缓存
     *
     * @param context
     */
    public static void cleanInternalCache(Context context) {
        deleteDirectoryContents(context.getCacheDir());
    }

    /**
     * 清理shared_prefs下的所有文件
     *
     * @param context
     */
    public static void cleanSharedPreference(Context context) {
        deleteDirectoryContents(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 清理应用缓存
     *
     * @param context
     * @return
     */
    public static String clearCache(Context context) {
        // Delegates to FileCacheUtils, and the returned size string is the constant "0.00MB".
        FileCacheUtils.cleanFiles(context);
        FileCacheUtils.cleanExternalCache(context);
        String allCacheSize = "0.00MB";
        return allCacheSize;
    }

    /**
     * Click listeners are removed with the poster so its views hold no callbacks while hidden.
     */
    private void clearPoster() {
        posterShown = false;
        findViewById(R.id.poster_layout).setVisibility(View.GONE);
        findViewById(R.id.poster_layout).setOnClickListener(null);
        findViewById(R.id.clear_poster).setOnClickListener(null);
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // Empty content is replaced by a default URL, and a negative width or height returns null.
        String text = TextUtils.isEmpty(content) ? "http://www.baidu.com" : content;
        if (width >= 0 && height >= 0) {
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                // The isEmpty checks test string literals, so UTF-8, error correction level H and
                // margin 1 are always set.
                if (!TextUtils.isEmpty("UTF-8")) {
                    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                }
                if (!TextUtils.isEmpty("H")) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, "H");
                }
                if (!TextUtils.isEmpty("1")) {
                    hints.put(EncodeHintType.MARGIN, "1");
                }
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
                // One int per pixel in row-major order; with width 200, the point x = 3, y = 2 is
                // index 2 * 200 + 3 = 403. Set modules become black and the rest white.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void onBeforeMinuteClick(TextView view, View v) {
        showTimePicker(view);
    }

    /**
     * Deletes recursively. A folder itself is deleted only when deleteThisPath is true and it is
     * empty after its children were processed. Exceptions are printed and swallowed, so a failure
     * leaves the rest untouched.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dp转成px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28
        // px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 保存海报到相册
     */
    private void savePosterToGallery(View posterView, View v) {
        // Renders the inflated poster view to a bitmap and saves it under the video name. The
        // poster closes whether or not the save worked.
        Bitmap bitmap = BaseUtils.viewChangeBitmap(posterView);
        if (bitmap != null) {
            BaseUtils.saveImageToGallery(this, bitmap, videoInformation.vod_name + "海报.jpg");
            Toasty.success(this, "海报已经保存到系统相册中").show();
        } else {
            Toasty.error(this, "保存失败").show();
        }
        clearPoster();
    }

    private void onBeforeSecondClick(TextView view, View v) {
        showTimePicker(view);
    }

    /**
     * Converts full-width signs to half-width ones.
     *
     * @param input the input to be converted.
     * @return the converted string.
     */
    public static String fullWidthToHalfWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // U+FF01 to U+FF5E map to ASCII by subtracting 65248 (0xFEE0); for example, the
                // full-width 'A' U+FF21 becomes 'A' U+0041.
                chars[i] = (char) (chars[i] - 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * 停止并清空投屏搜索
     */
    private void stopSearchAndClear() {
        // Ends device discovery and clears the landscape device list.
        ScreenSDK.getInstance().stopSearchDevice();
        ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
        screenSearchDeviceView.clear();
    }

    /**
     * 生成视频海报
     */
    private void generatePoster() {
        posterShown = true;
        ((LinearLayout) findViewById(R.id.poster_parent)).removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.poster, null);
        RadiuImageView imageView = (RadiuImageView) view.findViewById(R.id.poster_image);
        // The cover loads at its original size; if it fails, the user gets an error and the poster
        // closes.
        Glide.with(this).load(videoInformation.vod_pic).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toasty.error(PlayVideoActivity.this, "图片错误,海报生成失败").show();
                clearPoster();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        load.dismiss();
        findViewById(R.id.poster_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.poster_layout).setOnClickListener(v -> onPosterLayoutClick(v));
        findViewById(R.id.clear_poster).setOnClickListener(v -> onClearPosterClick(v));
        ((TextView) view.findViewById(R.id.poster_video_name)).setText(videoInformation.vod_name);
        ((LinearLayout) findViewById(R.id.poster_parent)).addView(view);

        // The QR code encodes the share URL at 100 dp square, converted with AutoSizeUtils.
        Bitmap bitmap = CreateQrCodeUtils.createQRCodeBitmap(Constant.appConfig.user.share_url, AutoSizeUtils.dp2px(this, 100.0F), AutoSizeUtils.dp2px(this, 100.0F));
        ((ImageView) view.findViewById(R.id.poster_qr_code)).setImageBitmap(bitmap);
        // The save button captures the inflated poster view, including the cover and the QR code.
        findViewById(R.id.storage_poster).setOnClickListener(v -> savePosterToGallery(view, v));
    }

    public static long getFolderSize(File file) throws Exception {
        // Adds up file lengths recursively. Any exception is printed and the size counted up to
        // that point is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /***
     * 获取HTML字符串中a标签的内容，不匹配时返回原字符串
     *
     * @param href The content of tag includes "a".
     * @return
     */
    public static String getHrefInnerHtml(String href) {
        if (isEmpty(href)) return "";
        // The whole string must match and '.' does not match line breaks, so text spanning several
        // lines comes back unchanged. For example, "<a href='x'>Hi</a>" gives "Hi".
        String hrefReg = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefReg, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(href);
        if (hrefMatcher.matches()) {
            return hrefMatcher.group(1);
        }
        return href;
    }

    private void onAfterMinuteClick(TextView view, View v) {
        showTimePicker(view);
    }

    /**
     * Converts half-width signs to full-width ones.
     *
     * @param input the input to be converted.
     * @return the converted string.
     */
    public static String halfWidthToFullWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // An ASCII space becomes the ideographic space U+3000.
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] >= '!' && chars[i] <= '~') {
                // '!' to '~' map up by 65248 (0xFEE0); for example, '!' U+0021 becomes U+FF01.
                chars[i] = (char) (chars[i] + 65248);
            } else {
                chars[i] = chars[i];
            }
        }
        return new String(chars);
    }

    /**
     * Converts HTML String to string with converted HTML entity.
     *
     * @param html the string need to be converted
     * @return the string with converted HTML entity
     */
    public static String htmlEscapeCharsToString(String html) {
        // "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" rather than
        // "<".
        return StringUtils.isEmpty(html) ? html : html.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
    }

    private void init() {
        // When the user stops casting through the controller, the local view is shown, remote
        // playback is paused and a new controller with this listener is created.
        castController = new CastController(this);
        castController.setOnUserStopCastListener(new OnUserStopCastListener() {
            @Override
            public void onStopCast() {
                castController.renderLocal();
                castController.setClickable(true);
                ScreenSDK.getInstance().pause();
                PlayVideoActivity.this.init();
            }
        });
    }

    /**
     * Checks if the given string is null or empty after trim.
     *
     * @param str the checked string.
     * @return true if the given string is null or empty
     */
    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank; for example, "  " gives true and " a " gives
        // false.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Checks if the CharSequence is null or contains 0 characters.
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 点击清晰度按钮
     */
    private void onPictureButtonClick(View view) {
        showPictureQualityList();
        // The controller bar is hidden so it does not cover the quality list.
        videoController.hide();
    }

    private void onAfterSecondClick(TextView view, View v) {
        showTimePicker(view);
    }

    /**
     * 重试播放，例如加载视频失败的时候使用
     */
    private void retryPlayback() {
        // Does nothing after onDestroy. Local files are replayed with the Ijk player factory and
        // the same parameters.
        if (!isExit) {
            return;
        }
        if (detailsFragment != null) {
            if (detailsFragment.localURL) {
                videoView.setPlayerFactory(IjkPlayerFactory.create());
                playVideo(showProcess, source, collection, videoUrl, headers);
                return;
            }
            //记录进度
            if (completeView.getPosition() > 3000) {
                detailsFragment.lastTameVideoProgress = completeView.getPosition();
            }
        }
        // For streams, a position kept by completeView above 3000 ms becomes the resume point,
        // then reloadVideo asks for another route unless the player is already playing.
        reloadVideo();
    }

    private void onStopProjectionClick(View view) {
        restartScreenPlayback();
    }

    private void onErrorRetryClick(View view) {
        // Hides the error view and has the details fragment load the same video again.
        errorView.setVisibility(View.GONE);
        ((DetailsFragment) fragments.get(0)).againLoadVideo();
    }

    /**
     * Returns the length of a CharSequence, or zero if it is null.
     *
     * @param cs a CharSequence or null
     * @return length of the CharSequence or zero if it is null
     */
    public static int length(CharSequence cs) {
        // Null counts as length 0.
        return cs == null ? 0 : cs.length();
    }

    private void addTestDanmaku() {
        myDanmakuView.addendum("嘿嘿", false);
    }

    public static String nullStrToEmpty(Object str) {
        // Null gives "", a String is returned as it is, and anything else gives its toString().
        return str == null ? "" : str instanceof String ? (String) str : str.toString();
    }

    private void onErrorFeedbackClick(View view) {
        exitFullScreen();
        showFeedbackWindow();
    }

    private void playNextCollection() {
        // Shows the loading effect and pauses, then asks the details fragment for the episode
        // after the one recordCollection marks.
        loadVideoView.show();
        videoView.pause();
        ((DetailsFragment) fragments.get(0)).nextCollection(recordCollection);
    }

    /**
     * px转成dp
     *
     * @param context
     * @param px
     * @return
     */
    public static int px2dp(Context context, float px) {
        // For example, 55 px at density 2.75 gives 20 + 0.5 = 20.5, which truncates to 20 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * px转成sp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        // Uses scaledDensity, so the result follows the user's font size setting as well as
        // density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    private void requestCurrentVideo() {
        // The error view's click repeats the request with the current play URL as the route
        // argument, keeping the selected episode, source and parse indexes.
        detailsFragment.requestVideo(collection, videoUrl, detailsFragment.selectCollectionIndex, detailsFragment.selectSourceIndex, detailsFragment.selectAnalysisIndex);
    }

    private void selectCommentTab() {
        commentButton.setTextColor(selectedTabColor);
        ((TextView) findViewById(R.id.comment_size)).setTextColor(selectedTabColor);
        detailButton.setTextColor(Color.BLACK);
        talkTogetherButton.setTextColor(Color.BLACK);
        commentButton.setClickable(false);
        detailButton.setClickable(true);
        talkTogetherButton.setClickable(true);
        contentPager.setCurrentItem(1);
    }

    /**
     * 从豆瓣获取视频评分信息
     */
    private void checkDoubanInfo(VideoInformation information) {
        // The video name is URL-encoded into a search query; the page is fetched with Jsoup.
        String url = "https://m.douban.com/search/?type=1002&query=" + URLEncoder.encode(information.vod_name);
        DouBanInfoHandler infoHandler = new DouBanInfoHandler(this);
        // Fetching and parsing run on the io scheduler and the result is submitted on the main
        // thread. Errors go to an empty handler, so a failed lookup only skips the score update.
        Observable.fromCallable(() -> infoHandler.extractInfoFromElements(Jsoup.connect(url).get(), information))
                .flatMap(infoHandler::checkImageAvailability)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> submitDoubanScore(information, result), e -> {
                });
    }

    private void onErrorBackClick(View view) {
        // In portrait the back button of the error view closes the page; in landscape it only
        // leaves full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            exitFullScreen();
        }
    }

    /**
     * 睡眠设置回调
     *
     * @param type  0取消，1播完本集，其他为定时
     * @param delay 定时时长
     */
    private void onSleepSettingChanged(int type, long delay) {
        // Each branch first removes any pending timer, so at most one sleep timer is queued. Type
        // 0 cancels sleeping, 1 sleeps at the end of the episode, and anything else sleeps after
        // delay ms (for example, 1800000 for 30 minutes).
        if (type == 0) {
            sleepAfterEpisode = false;
            mainHandler.removeCallbacks(sleepRunnable);
        } else if (type == 1) {
            mainHandler.removeCallbacks(sleepRunnable);
            sleepAfterEpisode = true;
        } else {
            mainHandler.removeCallbacks(sleepRunnable);
            mainHandler.postDelayed(sleepRunnable, delay);
        }
    }

    private void showSleepSettings(View view) {
        // The callback of the sleep picker goes to onSleepSettingChanged.
        operateView.setOperateView(VideoSleepView.class);
        ((VideoSleepView) operateView.getOperateView(VideoSleepView.class)).setSettingsSleepListener((type, delay) -> onSleepSettingChanged(type, delay));
        operateView.show();
    }

    /**
     * 加载视频详情
     */
    private void loadVideoDetail() {
        // Hides the error view, shows the loading dialog and requests the details of the id in
        // CarryVideoId.
        loadError.dismiss();
        load.showLoad();
        // Stored only for reference; the request itself uses the service method with the same id.
        videoDetailPath = "api.php/provide/vod?ids=" + CarryVideoId.getId();
        networkService.getVideoDetailedData(CarryVideoId.getId()).enqueue(new MyCallback<VideoInformation>() {
            @Override
            public void error(String error) {
                loadError.showError();
                load.dismiss();
            }

            @Override
            public void success(VideoInformation data) {
                // One dialog serves both failure cases. It cannot be cancelled, and its only
                // button deletes this video's history entry and closes the page.
                AlertDialog.Builder pb = new AlertDialog.Builder(PlayVideoActivity.this).setTitle("提示").setCancelable(false).setPositiveButton("关闭页面", (dialog, which) -> {
                    //删除当前视频记录
                    AppHistorySQLOperationUtils.getInstance(PlayVideoActivity.this).deleteHistory(CarryVideoId.getId());
                    PlayVideoActivity.this.finish();
                });
                if (data == null) {
                    pb.setMessage("该视频损坏或者已被删除，请联系管理员处理").create().show();
                    return;
                }
                // A video without play URLs cannot be played, so the page stops here with the
                // dialog.
                if (data.vod_play_url.size() == 0) {
                    pb.setMessage("该视频连接缺少播放资源").create().show();
                    return;
                }
                int seconds = DouBanInfoHandler.getExecuteTimes(data.vod_id, PlayVideoActivity.this);
                //距离上次获取豆瓣信息超过两天
                if ((int) (System.currentTimeMillis() / 1000L) - seconds > 172800) {
                    checkDoubanInfo(data);
                }
                //设置评论是否可见
                if (data.comment_switch == 1) {
                    // With comments on, swiping between tabs is allowed and the comment tab is
                    // reachable; with comments off, swiping is disabled and the comment entry is
                    // hidden.
                    contentPager.setUserInputEnabled(true);
                    View content = findViewById(R.id.comment_layout);
                    content.setVisibility(View.VISIBLE);
                    content.setOnClickListener(v -> selectCommentTab());
                    commentButton.setOnClickListener(v -> selectCommentTab());
                } else {
                    contentPager.setUserInputEnabled(false);
                    findViewById(R.id.comment_layout).setVisibility(View.GONE);
                }
                // With bullet comments on, user_bullet_chat 0 means the user has them on; 1 hides
                // them and swaps the send button for a placeholder.
                if (data.barrage_switch == 1) {
                    vodControlView.findViewById(R.id.danm).setVisibility(View.VISIBLE);
                    vodControlView.findViewById(R.id.bullet_setting).setVisibility(View.VISIBLE);
                    vodControlView.findViewById(R.id.danm_send).setVisibility(View.VISIBLE);
                    if (preferences.getInt("user_bullet_chat", 0) == 0) {
                        vodControlView.findViewById(R.id.danm).setSelected(true);
                        vodControlView.findViewById(R.id.danm_send).setVisibility(View.VISIBLE);
                        vodControlView.findViewById(R.id.danm_substitute_view).setVisibility(View.GONE);
                    } else {
                        vodControlView.findViewById(R.id.danm).setSelected(false);
                        //禁用弹幕发布
                        vodControlView.findViewById(R.id.danm_send).setVisibility(View.INVISIBLE);
                        vodControlView.findViewById(R.id.danm_substitute_view).setVisibility(View.VISIBLE);
                        myDanmakuView.hide();
                    }
                }
                // Loads the skip record before the tabs exist, so showSkip works as soon as the
                // details arrive.
                loadSkipVideo(data);
                titleView.findViewById(R.id.iv_option).setOnClickListener(PlayVideoActivity.this);
                // The cast button's id comes from another module's R class.
                titleView.findViewById(downloader.R.id.screen).setOnClickListener(v -> showScreen());
                titleView.findViewById(R.id.sleep).setOnClickListener(v -> showSleepSettings(v));
                titleView.findViewById(R.id.back).setOnClickListener(v -> {
                    if (videoView.isFullScreen()) {
                        exitFullScreen();
                    } else {
                        PlayVideoActivity.this.finish();
                    }
                });
                if (Constant.appConfig.other.Look_together_status == 1) {
                    titleView.findViewById(R.id.together).setVisibility(View.VISIBLE);
                    titleView.findViewById(R.id.together).setOnClickListener(v -> showTogether());
                }
                setRecommendButtonText(data.comment_count);
                videoController.addControlComponent(titleView);
                // videoInformation is assigned before the fragments are created, so their
                // callbacks into the activity see the loaded video.
                videoInformation = data;
                load.dismiss();
                //创建评论切换页面
                detailsFragment = new DetailsFragment(data);
                commentFragment = new CommentFragment(data.vod_id);
                talkTogetherFragment = new TalkTogetherFragment(data);
                // The order details, comments, watch together sets the page indexes 0, 1 and 2
                // used by the tab buttons and by fragments.get(0).
                fragments.add(detailsFragment);
                fragments.add(commentFragment);
                fragments.add(talkTogetherFragment);
                // A new adapter is built from the shared fragments list.
                contentPager.setAdapter(new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), fragments));
                contentPager.setVisibility(View.VISIBLE);
                loadError.dismiss();
                titleErrorView.clear();
            }
        });
    }

    private void shareClear() {
        // Clears the share listeners while hiding, so a hidden share panel cannot be clicked.
        invitationParentLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anthology_end);
        invitationShareLayout.setVisibility(View.GONE);
        invitationShareLayout.startAnimation(animation);
        invitationParentLayout.setOnClickListener(null);
        findViewById(R.id.invitation_cancel).setOnClickListener(null);
        findViewById(R.id.share_copy_app_link).setOnClickListener(null);
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(null);
    }

    /**
     * sp转成px
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the user's font scale is included.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /***
     * 选择片头片尾的分或秒
     */
    private void showTimePicker(TextView textView) {
        NumberPicker pickerView = new NumberPicker(this);
        // Minutes and seconds both range from 0 to 59.
        pickerView.setMaxValue(59);
        pickerView.setMinValue(0);
        // The text is trimmed by truncationFirst and parsed as an int; "00" gives 0. A non-numeric
        // label would make Integer.valueOf throw.
        pickerView.setValue(Integer.valueOf(DateTimeFormatUtils.truncationFirst(textView.getText().toString())));
        pickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String value = String.valueOf(newVal);
                // Single digits are padded, so 5 becomes "05" and the label keeps the "mm" form
                // that showSkip joins with ":".
                if (newVal < 10) value = "0" + value;
                textView.setText(value);
            }
        });
        new AlertDialog.Builder(this).setTitle("选择下标").setView(pickerView).setPositiveButton("确定", null).show();
    }

    /***
     * 描述：下一集按钮点击
     * @param v 下一集按钮
     */
    private void onNextCollectionClick(View v) {
        playNextCollection();
    }

    /**
     * 显示广告窗口
     */
    private void showAdvertGate() {
        // Hides the loading effects, shows the ad notice over the player, and starts the reward ad
        // right away.
        loadVideoView.clear();
        load.dismiss();
        styleCollectionView.setTipsText(String.format("播放需要观看1次广告"));
        styleCollectionView.showAdvertTips();
        // The notice stays up as a gate: exit leaves full screen or closes the page, and watch
        // tries the ad again.
        styleCollectionView.setAdvertisementButtonListener(new VideoStyleCollectionView.AdvertisementButtonListener() {
            @Override
            public void exit() {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    exitFullScreen();
                } else {
                    finish();
                }
            }

            @Override
            public void watch() {
                load.showLoad();
                showRewardAd();
            }
        });
        load.showLoad();
        showRewardAd();
    }

    /**
     * Converts a string to UTF-8 encoding.
     *
     * @param value the string to convert.
     * @return the converted string. The string that is UTF-8 encoding
     * @throws java.lang.RuntimeException if charset "UTF-8" is not supported
     */
    public static String utf8Encode(String value) {
        // Encodes only when the platform-default byte length differs from the char count, which
        // means non-ASCII text. For example, "a b" comes back unchanged; once encoded, the whole
        // string is URL-encoded and spaces become "+".
        if (!isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
            }
        }
        return value;
    }

    /**
     * 显示奖励视频
     */
    private void showRewardAd() {
        // If reward ads are disabled, ads are skipped for this session and the video is requested
        // at once. Every ad outcome also ends in requestVideoAfterAd.
        if (AdSDKUtils.isRewardVideoEnable()) {
            AdInfo ai = new AdInfo.Buildr(this).setListener(new OnAdvertisementListener() {
                @Override
                public void onCompleted(boolean isCompleted) {
                    if (isCompleted) {
                        // A completed ad adds one to today's watch count and stores serverTime as
                        // the day of the count; commit() writes both at once.
                        preferences.edit().putInt("user_watch_size", preferences.getInt("user_watch_size", 0) + 1).commit();
                        preferences.edit().putLong("user_sign_time", serverTime).commit();
                        // Ads stay required while the count is below Constant.watchSize; with a
                        // watchSize of 1, one completed ad turns them off.
                        if (preferences.getInt("user_watch_size", 0) < Constant.watchSize) {
                            playerAd = true;
                        } else {
                            playerAd = false;
                        }
                    } else {
                        Toasty.warning(PlayVideoActivity.this, "请勿跳过广告，否则本次观看次数不算").show();
                    }
                    requestVideoAfterAd();
                }

                @Override
                public void onError(ADError adError) {
                    // An ad error turns off ads for this session, so a failing ad service never
                    // blocks playback.
                    playerAd = false;
                    requestVideoAfterAd();
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onSuccess() {
                }
            }).build();
            AdSDKUtils.rewardVideoAd(ai);
        } else {
            playerAd = false;
            requestVideoAfterAd();
        }
    }

    /**
     * 显示清晰度列表
     */
    private void showPictureQualityList() {
        // The list is built from the details fragment's quality entries and marks its current
        // index.
        PictureAdapter adapter = new PictureAdapter(this, detailsFragment.getPictureQualityPropertiesList());
        adapter.setSelectIndex(detailsFragment.getPictureSelectIndex());
        adapter.setPictureOnClickListener((item, position) -> onPictureSelected(item, position));
        RecyclerView list = pictureQualityView.getPictureList();
        // One column, vertical.
        list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        pictureQualityView.show();
    }

    /**
     * 在二维码中间绘制logo
     */
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap, float logoPercent) {
        // Null source gives null and a null logo returns the source as it is.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        // A percentage outside 0 to 1 falls back to 0.2.
        if (logoPercent < 0.0F || logoPercent > 1.0F) {
            logoPercent = 0.2F;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(srcBitmap, 0.0F, 0.0F, null);
        int centerX = srcWidth / 2;
        int centerY = srcHeight / 2;
        // Scales around the centre so the logo covers logoPercent of each side. For example, with
        // a 400 px code, a 100 px logo and 0.2, the scale is 0.8 and the logo spans 160 to 240 px.
        canvas.scale(srcWidth * logoPercent / logoWidth, srcHeight * logoPercent / logoHeight, centerX, centerY);
        // The logo is placed centred in unscaled coordinates (150 to 250 in the example), and the
        // scale above shrinks it around the same centre.
        canvas.drawBitmap(logoBitmap, centerX - logoWidth / 2, centerY - logoHeight / 2, null);
        return bitmap;
    }

    private void onBulletSettingClick(View view) {
        bulletView.show();
    }

    private void postTestDanmaku() {
        // The test bullet comment is added on the next loop of handler.
        handler.post(() -> addTestDanmaku());
    }

    /**
     * 全屏时添加官方弹幕
     */
    private void addOfficialBarrage() {
        // Runs only in full screen and only while needOfficialBarrage is set, then clears it so
        // the same episode does not get the text twice.
        if (videoView.isFullScreen() && needOfficialBarrage) {
            needOfficialBarrage = false;
            if (!StringUtils.isEmpty(Constant.appConfig.other.global_barrage)) {
                // Two empty entries go in before the configured global text.
                myDanmakuView.addendumOfficial("");
                myDanmakuView.addendumOfficial("");
                myDanmakuView.addendumOfficial(Constant.appConfig.other.global_barrage);
            }
        }
    }

    private void startAdFlow() {
        // With html_tips_status 1 the ad feedback screen opens (its result comes back in
        // onActivityResult); otherwise the reward ad gate is shown.
        if (Constant.appConfig.other.html_tips_status == 1) {
            openAdFeedback();
        } else {
            showAdvertGate();
        }
    }

    private void requestVideoAfterAd() {
        // Removes the loading dialog and ad notice before asking for the play URL.
        load.dismiss();
        styleCollectionView.clearAdvertTips();
        // Requests with the source name and the details fragment's current episode, source and
        // parse indexes; playVideo runs once the URL is resolved.
        detailsFragment.requestVideo(collection, source, detailsFragment.selectCollectionIndex, detailsFragment.selectSourceIndex, detailsFragment.selectAnalysisIndex);
    }

    private void onSelectCollectionClick(View view) {
        createCollection();
    }

    private void selectTalkTogetherTab() {
        talkTogetherButton.setTextColor(selectedTabColor);
        ((TextView) findViewById(R.id.comment_size)).setTextColor(Color.BLACK);
        detailButton.setTextColor(Color.BLACK);
        commentButton.setTextColor(Color.BLACK);
        commentButton.setClickable(true);
        detailButton.setClickable(true);
        talkTogetherButton.setClickable(false);
        contentPager.setCurrentItem(2);
    }

    private void switchCollection(TextView textView, int pos) {
        // Marks the button, shows the loading effect, asks the details fragment for episode pos
        // and closes the picker.
        selectCollectionButton(textView);
        loadVideoView.show();
        detailsFragment.playCollectionSelect(pos);
        userSelectCollectionView.clear();
    }

    /**
     * The previously marked button goes back to the normal look before recordCollection moves to
     * the new one; recordCollection must already point at a button.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void selectCollectionButton(TextView textView) {
        //设置未选择
        recordCollection.setBackground(getDrawable(R.drawable.play_video_collection_style));
        recordCollection.setTextColor(Color.WHITE);
        recordCollection = textView;
        textView.setBackground(getDrawable(R.drawable.sources_button_select_style));
        recordCollection.setTextColor(Color.parseColor("#3cabea"));
    }

    /**
     * 自动播放下一集
     */
    public void autoPlayNextCollection() {
        // Does nothing until the details fragment exists.
        if (detailsFragment == null) return;
        detailsFragment.nextCollection(recordCollection);
    }

    public boolean censorPermissions() {
        // Collects every storage permission not yet granted.
        deniedPermissions.clear();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // If any is missing, all of them are requested with code 403 and false is returned; true
        // only when all are already granted.
        if (deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 403);
            return false;
        }
        return true;
    }

    /**
     * 检查是否需要观看广告
     */
    public void checkAdvert() {
        // Ads are needed only if reward ads are enabled, playerAd is still set and the config's
        // player ad switch is 1. Otherwise the video is requested directly.
        if (AdSDKUtils.isRewardVideoEnable() && playerAd && Constant.appConfig.ad.player == 1) {
            networkService.getTime().enqueue(new MyCallback<Long>() {
                @Override
                public void error(String error) {
                    Toasty.error(PlayVideoActivity.this, error).show();
                    startAdFlow();
                }

                @Override
                public void success(Long data) {
                    int watchSize = preferences.getInt("user_watch_size", 0);
                    // The server returns seconds; ×1000 makes ms to match user_sign_time, so 100
                    // becomes 100000.
                    serverTime = data * 1000L;
                    long signTime = preferences.getLong("user_sign_time", 0L);
                    // On a new day the watch count is reset to 0 and an ad is required; on the
                    // same day, one or more watched ads skip the ad.
                    if (!DateTimeFormatUtils.isSameDate(serverTime, signTime)) {
                        preferences.edit().putInt("user_watch_size", 0).commit();
                        startAdFlow();
                    } else if (watchSize >= 1) {
                        playerAd = false;
                        requestVideoAfterAd();
                    } else {
                        startAdFlow();
                    }
                }
            });
        } else {
            // Skipping ads here also sets playerAd false, so later checks skip the server time
            // request.
            playerAd = false;
            requestVideoAfterAd();
        }
    }

    public void clearFeedbackWindow() {
        // Resets the panel: the text is cleared, the selected type removed and the click listeners
        // dropped, so the next showFeedbackWindow starts empty.
        isFeedbackShown = false;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.feedback_clear);
        findViewById(R.id.feedback_layout).setVisibility(View.GONE);
        findViewById(R.id.feedback_layout).startAnimation(animation);
        findViewById(R.id.clear_feedback).setOnClickListener(null);
        ((EditText) findViewById(R.id.user_feedback_content)).setText("");
        findViewById(R.id.submit).setOnClickListener(null);
        findViewById(R.id.feedback_layout).setOnClickListener(null);
        feedbackAdapter.setRecord(null);
        findViewById(R.id.video_feedback_button).setOnClickListener(null);
        clearKeyboard();
    }

    public void clearKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only hides when the input method is active and a view has focus, since the window token
        // comes from that view.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 创建选集视图
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void createCollection() {
        // Rebuilds the episode picker. For type ids 1 and 3 only the current source is used. For
        // other types, when the current source has fewer episodes than the longest one, the
        // remaining entries come from the longest source.
        userSelectCollectionView.getCollectionList().removeAllViews();
        DetailsFragment df = (DetailsFragment) fragments.get(0);
        PlaySources ps = df.getSource();
        // The source with the most episodes, according to the details fragment.
        PlaySources fs = df.getMaxSources();
        RecyclerView cl = userSelectCollectionView.getCollectionListRv();
        //判断类型
        if (videoInformation.type_id == 1 || videoInformation.type_id_1 == 1 || videoInformation.type_id == 3 || videoInformation.type_id_1 == 3) {
            //电影选集不需要考虑其他线路
            collectionButtons = new TextView[ps.data.size()];
            addCollectionButtons(df, ps, 0, ps.data.size());
        } else {
            //切换线路，并且线路数非最少线路数
            if (ps != fs) {
                // For example, with 10 episodes in the current source and 12 in the longest,
                // buttons 0 to 9 come from the current source and 10 to 11 from the longest.
                collectionButtons = new TextView[fs.data.size()];
                addCollectionButtons(df, ps, 0, ps.data.size());
                addCollectionButtons(df, fs, ps.data.size(), fs.data.size());
            } else {
                collectionButtons = new TextView[fs.data.size()];
                addCollectionButtons(df, fs, 0, fs.data.size());
            }

        }
        // Type 3 always uses the single-column list with large items instead of buttons.
        if (videoInformation.type_id == 3 || videoInformation.type_id_1 == 3) {
            userSelectCollectionView.setShow(View.GONE);
            cl.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            cl.setVisibility(View.VISIBLE);
            cl.setAdapter(collectionAdapter);
            collectionAdapter.setLayout(R.layout.play_collection_large_item_layout);
            collectionAdapter.setCollectionList(df.anthologyListArray);
            collectionAdapter.setSelectIndex(df.selectCollectionIndex);
            collectionAdapter.setClickListener(new CollectionAdapter.CollectionButtonClickListener() {
                @Override
                public void getSelectButton(TextView textView, int pos) {
                    switchCollection(textView, pos);
                }
            });
            // The scroll to the selected episode is delayed 300 ms so the list has been laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (df != null) {
                        cl.scrollToPosition(df.selectCollectionIndex);
                    }
                }
            }, 300);
        }
        //选集名称长度小于4
        else if (ps.data.get(0).name.length() < 4) {
            // Short episode names with type 2 or 4 use a four-column grid; short names of other
            // types show the button view built above.
            if (videoInformation.type_id == 2 || videoInformation.type_id_1 == 2 || videoInformation.type_id == 4 || videoInformation.type_id_1 == 4) {
                userSelectCollectionView.setShow(View.GONE);
                cl.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                cl.setVisibility(View.VISIBLE);
                cl.setAdapter(collectionAdapter);
                collectionAdapter.setLayout(R.layout.play_collection_item_layout);
                collectionAdapter.setCollectionList(df.anthologyListArray);
                collectionAdapter.setSelectIndex(df.selectCollectionIndex);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (df != null) {
                            cl.scrollToPosition(df.selectCollectionIndex);
                        }
                    }
                }, 300);
                collectionAdapter.setClickListener(new CollectionAdapter.CollectionButtonClickListener() {
                    @Override
                    public void getSelectButton(TextView textView, int pos) {
                        switchCollection(textView, pos);
                    }
                });
            } else {
                // Only here are the buttons from addCollectionButtons shown; every other branch
                // hides them and shows the list.
                cl.setVisibility(View.GONE);
                userSelectCollectionView.setShow(View.VISIBLE);
            }
        } else {
            userSelectCollectionView.setShow(View.GONE);
            cl.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            cl.setVisibility(View.VISIBLE);
            cl.setAdapter(collectionAdapter);
            collectionAdapter.setLayout(R.layout.play_collection_large_item_layout);
            collectionAdapter.setCollectionList(df.anthologyListArray);
            collectionAdapter.setSelectIndex(df.selectCollectionIndex);
            collectionAdapter.setClickListener(new CollectionAdapter.CollectionButtonClickListener() {
                @Override
                public void getSelectButton(TextView textView, int pos) {
                    switchCollection(textView, pos);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (df != null) {
                        cl.scrollToPosition(df.selectCollectionIndex);
                    }
                }
            }, 300);
        }
        // The picker header shows the current source name.
        userSelectCollectionView.setSources(df.getSource().name);
        userSelectCollectionView.show();
    }

    /**
     * 按屏幕尺寸采样读取图片
     */
    public Bitmap getBitmap(Uri uri) {
        InputStream stream = null;
        InputStream stream1 = null;
        try {
            // First pass reads only the image bounds. The stream is consumed, which is why a
            // second stream is opened for the real decode.
            stream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // Sample size is the larger rounded-up ratio of image to screen. For example, a
            // 4000×3000 image on a 1080×2400 screen gives max(ceil(1.25), ceil(3.7)) = 4.
            int max = Math.max((int) Math.ceil((float) outHeight / heightPixels), (int) Math.ceil((float) outWidth / widthPixels));
            if (max > 1) {
                options.inSampleSize = max;
            }
            // Second pass decodes the pixels at the chosen sample size. Any error returns null,
            // and both streams are closed in finally.
            options.inJustDecodeBounds = false;
            stream1 = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(stream1, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (stream1 != null) {
                    stream1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getRecordCount() {
        return recordCount;
    }

    public String getSource() {
        return source;
    }

    /**
     * Current position from the player; onPictureSelected keeps it as the resume point.
     */
    public long getVideoProcess() {
        return videoView.getVideoPlayProgress();
    }

    public String getVideoURL() {
        return videoUrl;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        // Builds the player and its controller before initPageContent, which needs
        // videoController, screenSearchDeviceView and the component views. The bullet settings are
        // then read from preferences that initPageContent assigned.
        super.initView();
        cookieHandler = new BaiduCookieHandler();
        webView = (WebView) findViewById(R.id.web_view);
        // The screen-off receiver is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
        // Lets content draw under a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        screenWidth = PlayerUtils.getScreenWidth(this, false);
        // Player height for a 16:9 frame; showWindow also uses it as the floating window's maximum
        // size.
        windowHeight = screenWidth * 9 / 16;
        Intent intent = getIntent();
        videoView = (VideoView) findViewById(R.id.player);
        // Entering full screen shows bullet comments only if the toggle is selected, then adds the
        // official text once; leaving full screen always hides them.
        videoView.setVideoListener(new VideoView.VideoListener() {
            @Override
            public void onChangeScreen(boolean change) {
                if (change) {
                    if (vodControlView.findViewById(R.id.danm).isSelected()) {
                        myDanmakuView.show();
                        if (needOfficialBarrage) {
                            addOfficialBarrage();
                        }
                    }
                } else {
                    myDanmakuView.hide();
                }
            }

            @Override
            public void onCompletion() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onSeekComplete() {
                // Seek completion is handed to VideoListenerHelper.
                VideoListenerHelper.onSeekComplete(this);
            }
        });
        titleView = new TitleView(this);
        bulletView = new BulletView(this);
        stopProjectionView = new MyDiyView(this);
        doubleSpeedView = new DoubleSpeedVIew(this);
        prepareView = new PrepareView(this);
        completeView = new CompleteView(this);
        errorView = new ErrorView(this);
        titleErrorView = new TitleErrorView(this);
        popDanmakuView = new DanmakuInputView(this);
        operateView = new BaseVideoOperateView(this);
        subtitleView = new SubtitleView(this);
        windowControllerView = new WindowControllerView(this);
        functionView = new FunctionView(this);
        // Tapping the bullet input area while the keyboard is up hides the keyboard and resumes
        // the video paused when input opened.
        popDanmakuView.setOnListener(new DanmakuInputView.OnListener() {
            @Override
            public void onClick() {
                if (isKeyboardShown) {
                    EditText text = (EditText) popDanmakuView.findViewById(R.id.et_pop_danmaku);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);
                    videoView.resume();
                }
            }
        });
        styleCollectionView = new VideoStyleCollectionView(this);
        grayscaleTipsView = new GrayscaleTipsView(this);
        vodControlView = new VodControlView(this);
        liveControlView = new LiveControlView(this);
        pictureQualityView = new PictureQualityView(this);
        // Both control bars start disabled; STATE_PLAYING enables one of them, depending on
        // whether the stream has a duration.
        vodControlView.setEnable(false);
        liveControlView.setEnable(false);
        projectionView = new StopProjectionView(this);
        userSelectCollectionView = new UserSelectCollectionView(this);
        screenSearchDeviceView = new ScreenSearchDeviceView(this);
        // Closing the landscape device list stops discovery and clears it.
        screenSearchDeviceView.setClickListener(() -> stopSearchAndClear());
        loadVideoView = new LoadVideoView(this);
        myDanmakuView = new myDanmakuView(this);
        myDanmakuView.setActivity(this);
        // All controller setup is inside this check; initPageContent below uses videoController
        // without one.
        if (intent != null) {
            videoController = new StandardVideoController(this);
            videoController.addControlComponent(styleCollectionView);
            videoController.addControlComponent(bulletView);
            videoController.addControlComponent(stopProjectionView);
            videoController.addControlComponent(myDanmakuView);
            videoController.addControlComponent(prepareView);
            videoController.addControlComponent(completeView);
            videoController.addControlComponent(errorView);
            videoController.addControlComponent(titleErrorView);
            videoController.addControlComponent(pictureQualityView);
            videoController.addControlComponent(doubleSpeedView);
            videoController.addControlComponent(userSelectCollectionView);
            videoController.addControlComponent(screenSearchDeviceView);
            videoController.addControlComponent(popDanmakuView);
            videoController.addControlComponent(projectionView);
            videoController.addControlComponent(loadVideoView);
            videoController.addControlComponent(grayscaleTipsView);
            videoController.addControlComponent(liveControlView);
            videoController.addControlComponent(vodControlView);
            videoController.addControlComponent(operateView);
            videoController.addControlComponent(subtitleView);
            videoController.addControlComponent(windowControllerView);
            videoController.addControlComponent(functionView);
            GestureView gestureView = new GestureView(this);
            videoController.addControlComponent(gestureView);
            // The order of addControlComponent calls is the order the components are attached to
            // the controller.
            videoController.setVodControlView(vodControlView);
            setControllerListener();
            projectionView.findViewById(R.id.stop_projection_button).setOnClickListener(v -> onStopProjectionClick(v));
            videoController.setDoubleTapTogglePlayEnabled(true);
            videoView.setVideoController(videoController);
            // Uses the "url" extra. If it is empty and the intent is ACTION_VIEW, the content URI
            // is turned into a file path.
            String url = intent.getStringExtra("url");
            String playUrl = TextUtils.isEmpty(url) && Intent.ACTION_VIEW.equals(intent.getAction())
                    ? Utils.getFileFromContentUri(this, intent.getData()) : url;
            videoView.setUrl(playUrl);
            // Saved progress only updates videoProcess for getStartProgress.
            videoView.setProgressManager(new ProgressManager() {
                @Override
                public void saveProgress(String url, long progress) {
                    videoProcess = progress;
                }

                @Override
                public long getSavedProgress(String url) {
                    // Always 0, so the player never restores a position by itself; the
                    // STATE_PLAYING branch seeks instead.
                    return 0L;
                }
            });
            // The retry of the error view goes through retryPlayback, which respects isExit and
            // local files.
            errorView.setErrorListener(() -> retryPlayback());
            prepareView.setListener(new PrepareView.StartClickListener() {
                @Override
                public void click() {
                    // The start button of the prepare view is ignored while the ad notice is
                    // visible, so playback cannot skip the ad gate.
                    if (!styleCollectionView.isVisibilityAd()) {
                        videoView.start();
                    }
                }
            });
        }
        // Wires the page and starts loading the video details; it also assigns preferences, used
        // right below.
        initPageContent();
        if (!StringUtils.isEmpty(Constant.appConfig.other.opinion_input_tips)) {
            ((EditText) findViewById(R.id.user_feedback_content)).setHint(Constant.appConfig.other.opinion_input_tips);
        }
        // Defaults are white colour, text size 20, position 0, 4 lines, speed 1 and opacity 100.
        bulletColor = preferences.getString("user_bullet_color", "#FFFFFF");
        bulletTextSize = preferences.getInt("user_bullet_text_size", 20);
        bulletPosition = preferences.getInt("user_bullet_position", 0);
        bulletDisplay = preferences.getInt("user_bullet_display", 4);
        int bulletSpeed = preferences.getInt("user_bullet_speed", 1);
        int bulletTransparent = preferences.getInt("user_bullet_transparent", 100);
        boolean shieldRoll = preferences.getBoolean("user_bullet_shield_roll", false);
        boolean shieldTop = preferences.getBoolean("user_bullet_shield_top", false);
        boolean shieldBottom = preferences.getBoolean("user_bullet_shield_bottom", false);
        // Null when no keywords have been saved yet; it is passed on to both views as it is.
        Set<String> keywords = preferences.getStringSet("user_bullet_shield_keyword", null);
        bulletView.setDisplay(bulletDisplay);
        bulletView.setPosition(bulletPosition);
        bulletView.setColor(bulletColor);
        bulletView.setTextSize(bulletTextSize);
        bulletView.setSpeed(bulletSpeed);
        bulletView.setTransparent(bulletTransparent);
        bulletView.setShieldRoll(shieldRoll);
        bulletView.setShieldTop(shieldTop);
        bulletView.setShieldBottom(shieldBottom);
        bulletView.setKeywordList(keywords);
        myDanmakuView.setKeyword(keywords);
        myDanmakuView.setTextSize(bulletTextSize);
        myDanmakuView.setMaximumLines(bulletDisplay);
        myDanmakuView.setSpeed(bulletSpeed);
        myDanmakuView.setTransparency(bulletTransparent);
        myDanmakuView.setRollVisibility(shieldRoll);
        myDanmakuView.setTopVisibility(shieldTop);
        myDanmakuView.setBottomVisibility(shieldBottom);
        // Each change from the settings panel is written at once with commit() and applied to the
        // live bullet view.
        bulletView.setSelectListener(new ColorAdapter.SelectColorListener() {
            @Override
            public void addKeyword(Set<String> text, String content) {
                preferences.edit().putStringSet("user_bullet_shield_keyword", text).commit();
                myDanmakuView.setKeyword(text);
            }

            @Override
            public void display(int displays) {
                bulletDisplay = displays;
                preferences.edit().putInt("user_bullet_display", bulletDisplay).commit();
                myDanmakuView.setMaximumLines(bulletDisplay);
            }

            @Override
            public void select(String color) {
                preferences.edit().putString("user_bullet_color", color).commit();
                bulletView.setColor(color);
                bulletColor = color;
            }

            @Override
            public void selectPosition(int positions) {
                preferences.edit().putInt("user_bullet_position", positions).commit();
                bulletPosition = positions;
            }

            @Override
            public void shieldType(int type, boolean isSelect) {
                // Shield type 0 is scrolling, 1 top and 2 bottom comments; other values are
                // ignored.
                if (type != 0) {
                    if (type != 1) {
                        if (type == 2) {
                            preferences.edit().putBoolean("user_bullet_shield_bottom", isSelect).commit();
                            bulletView.setShieldBottom(isSelect);
                            myDanmakuView.setBottomVisibility(isSelect);
                        }
                    } else {
                        preferences.edit().putBoolean("user_bullet_shield_top", isSelect).commit();
                        bulletView.setShieldTop(isSelect);
                        myDanmakuView.setTopVisibility(isSelect);
                    }
                } else {
                    preferences.edit().putBoolean("user_bullet_shield_roll", isSelect).commit();
                    bulletView.setShieldRoll(isSelect);
                    myDanmakuView.setRollVisibility(isSelect);
                }
            }

            @Override
            public void speed(int speed) {
                preferences.edit().putInt("user_bullet_speed", speed).commit();
                myDanmakuView.setSpeed(speed);
            }

            @Override
            public void textSize(int textSizes) {
                bulletTextSize = textSizes;
                preferences.edit().putInt("user_bullet_text_size", textSizes).commit();
                bulletView.setTextSize(textSizes);
                myDanmakuView.setTextSize(textSizes);
            }

            @Override
            public void transparency(int transparency) {
                preferences.edit().putInt("user_bullet_transparent", transparency).commit();
                bulletView.setTransparent(transparency);
                myDanmakuView.setTransparency(transparency);
            }
        });
        // The hzh button goes to onClick, whose branches do nothing for that id.
        stopProjectionView.findViewById(R.id.hzh).setOnClickListener(this);
        stopProjectionView.enableSkip(preferences.getBoolean("authSkip", false));
        // The skip button toggles authSkip. Turning it on also leaves full screen and opens the
        // skip time dialog.
        stopProjectionView.setOnOperationListener(new MyDiyView.OnOperationListener() {
            @Override
            public void click(int buttonId) {
                if (buttonId == R.id.skip) {
                    boolean skipEnabled = preferences.getBoolean("authSkip", false);
                    // The old value is read first, so the saved and shown state are both the
                    // inverse of it.
                    preferences.edit().putBoolean("authSkip", !skipEnabled).commit();
                    stopProjectionView.enableSkip(!skipEnabled);
                    if (!skipEnabled) {
                        exitFullScreen();
                        showSkip();
                    }
                }
            }
        });
        // Retry on the error view reloads through the details fragment; feedback leaves full
        // screen and opens the feedback panel.
        errorView.findViewById(R.id.status_btn).setOnClickListener(v -> onErrorRetryClick(v));
        errorView.findViewById(R.id.feed_btn).setOnClickListener(v -> onErrorFeedbackClick(v));
        errorView.setClickListener(() -> requestCurrentVideo());
        errorView.findViewById(R.id.error_back).setOnClickListener(v -> onErrorBackClick(v));
        vodControlView.findViewById(R.id.next_collection).setOnClickListener(v -> onNextCollectionClick(v));
        vodControlView.findViewById(R.id.bullet_setting).setOnClickListener(v -> onBulletSettingClick(v));
        // End of an episode: sleeping after the episode comes first, then
        // auto_play_next_collection, otherwise the complete view is shown.
        completeView.setListener(new CompleteView.PlayVideoEndListener() {
            @Override
            public void end() {
                // The next episode is queued for after waking, and sleep starts on the next main
                // loop.
                if (sleepAfterEpisode) {
                    pendingNextAfterSleep = true;
                    mainHandler.post(sleepRunnable);
                    return;
                }
                if (preferences.getBoolean("auto_play_next_collection", false)) {
                    autoPlayNextCollection();
                } else {
                    completeView.show();
                }
            }

            @Override
            public void reload(int position) {
                // The reload position from the complete view becomes the resume point before
                // asking for another route.
                detailsFragment.lastTameVideoProgress = position;
                reloadVideo();
            }
        });
        vodControlView.findViewById(R.id.danm).setOnClickListener(this);
        vodControlView.findViewById(R.id.danm_send).setOnClickListener(this);
        vodControlView.findViewById(R.id.double_speed).setOnClickListener(this);
        vodControlView.findViewById(R.id.select_collection).setOnClickListener(v -> onSelectCollectionClick(v));
        vodControlView.findViewById(R.id.picture).setOnClickListener(v -> onPictureButtonClick(v));
        popDanmakuView.findViewById(R.id.btn_pop_danmaku).setOnClickListener(this);
        myDanmakuView.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200, and only once the details exist. A true "flag" extra turns off ads
        // for this session.
        if (resultCode == 200 && detailsFragment != null) {
            if (data.getBooleanExtra("flag", false)) {
                playerAd = false;
            }
            // Resets the shared watch counter before requesting the video.
            Constant.watchCount = 0;
            requestVideoAfterAd();
        }
    }

    public void onButtonClick(View view) {
        // The screenshot button shows a frame grabbed from the player.
        if (view.getId() == R.id.screen_shot) {
            ((ImageView) findViewById(R.id.iv_screen_shot)).setImageBitmap(videoView.doScreenShot());
        }
    }

    @Override
    public void onClick(View view) {
        // Shared click handler for speed, options, direct URL play and the bullet controls; clicks
        // from hzh fall through without effect.
        int id = view.getId();
        if (id == R.id.double_speed) {
            doubleSpeedView.show();
            videoController.hide();
        } else if (id == R.id.iv_option) {
            stopProjectionView.show();
            videoController.hide();
        } else if (id == R.id.btn_start_play) {
            EditText text = (EditText) findViewById(R.id.et_other_video);
            videoView.release();
            videoView.setUrl(text.getText().toString());
            videoView.start();
        } else if (id != R.id.hzh) {
            if (id == R.id.danm) {
                // Turning bullets off stores user_bullet_chat 1 and swaps the send button for its
                // placeholder; turning them on stores 0, the value loadVideoDetail reads as on.
                if (view.isSelected()) {
                    preferences.edit().putInt("user_bullet_chat", 1).commit();
                    myDanmakuView.hide();
                    view.setSelected(false);
                    findViewById(R.id.danm_send).setVisibility(View.GONE);
                    findViewById(R.id.danm_substitute_view).setVisibility(View.VISIBLE);
                } else {
                    preferences.edit().putInt("user_bullet_chat", 0).commit();
                    myDanmakuView.show();
                    view.setSelected(true);
                    findViewById(R.id.danm_substitute_view).setVisibility(View.GONE);
                    findViewById(R.id.danm_send).setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.danm_send) {
                // Sending requires bullets to be on, so a comment is never typed while they are
                // hidden.
                if (!vodControlView.findViewById(R.id.danm).isSelected()) {
                    Toast.makeText(this, "请先开启弹幕", Toast.LENGTH_SHORT).show();
                    return;
                }
                popDanmakuView.setVisibility(View.VISIBLE);
                EditText text = (EditText) popDanmakuView.findViewById(R.id.et_pop_danmaku);
                text.setTextColor(Color.BLACK);
                // The input is made focusable and focused before showSoftInput, which needs a
                // focused view.
                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                text.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
                videoController.hide();
                // Playback pauses while typing; the send result or the input area click resumes
                // it.
                videoView.pause();
            } else if (id == R.id.btn_pop_danmaku) {
                EditText bulletInput = (EditText) popDanmakuView.findViewById(R.id.et_pop_danmaku);
                // The comment is sent with the video id, device id, episode index, chosen colour
                // and position, and the current time as a formatted string.
                int vodId = videoInformation.vod_id;
                String content = bulletInput.getText().toString();
                String deviceId = DeviceDataUtils.getDeviceId(MyApplication.getInstance());
                String time = PlayerUtils.stringForTime((int) videoView.getVideoPlayProgress());
                networkService.vbsSend(vodId, deviceId, content, detailsFragment.selectCollectionIndex, bulletColor, bulletPosition, time)
                        .enqueue(new MyCallback<VideoBulletScreen>() {
                            @Override
                            public void success(VideoBulletScreen data) {
                                if (data != null) {
                                    SystemUtils.clearKeyboard(PlayVideoActivity.this);
                                    // A comment the server accepts is shown at once in the chosen
                                    // style, using the type the server returned.
                                    myDanmakuView.addendum(content, true, bulletColor, bulletTextSize, bulletPosition, data.type);
                                    popDanmakuView.setVisibility(View.GONE);
                                    videoView.resume();
                                    bulletInput.setText("");
                                }
                            }

                            @Override
                            public void error(String error) {
                                // On failure the video resumes and the text is cleared, so a retry
                                // starts empty.
                                videoView.resume();
                                Toasty.warning(PlayVideoActivity.this, error).show();
                                bulletInput.setText("");
                                SystemUtils.clearKeyboard(PlayVideoActivity.this);
                            }
                        });
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The debug overlay switches between portrait and landscape layouts.
        if (debugInfoView != null) {
            updateDebug();
        }
        // Portrait drops the keyboard listener and hides the network label; landscape adds both
        // and refreshes the line limit and network type.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KeyboardChangeListener.removeListener(this, keyboardListener);
            ((TextView) titleView.findViewById(R.id.network_type)).setVisibility(View.GONE);
            isLandscape = false;
        } else {
            myDanmakuView.setMaximumLines(bulletDisplay);
            KeyboardChangeListener.setListener(this, keyboardListener);
            isLandscape = true;
            ((TextView) titleView.findViewById(R.id.network_type)).setVisibility(View.VISIBLE);
            ((TextView) titleView.findViewById(R.id.network_type)).setText(IntenetUtil.getNetworkState(this));
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // The comment object was stored in BaseUtils by whoever opened the context menu; the
        // chosen item id says which action to take.
        VideoComment.VideCommentData object = (VideoComment.VideCommentData) BaseUtils.getObject();
        commentFragment.deleteComment(object, item.getItemId());
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().setCurrentActivity(this);
        // If the app has not gone through its normal start (APP_STATUS is not 1), the splash
        // screen opens in a cleared task and this activity closes.
        if (AppStatus.APP_STATUS != 1) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners and timers are removed first, so none of them fires into a destroyed activity.
        unregisterReceiver(screenOffReceiver);
        mainHandler.removeCallbacks(sleepRunnable);
        switchHandler.removeCallbacksAndMessages(null);
        ReceiverUtils.removeNetWorkReceiver(netStateListener);
        GlobalMonitoringListener.removeVideoProgressListener(skipEndListener);
        AppManager.getAppManager().setCurrentActivity(null);
        // Cleared before releasing the player, so state callbacks still queued see it and release
        // instead of playing.
        isExit = false;
        // With exit_screen on, leaving the page also stops the cast.
        if (isScreen && preferences.getBoolean("exit_screen", false)) {
            ScreenSDK.getInstance().stopScreen();
        }
        if (videoView != null) {
            videoView.pause();
            videoView.release();
        }
        // History is written only if the current episode reached playback.
        if (isPlay) {
            recordVideo();
        }
        // Device discovery is always stopped on leaving.
        ScreenSDK.getInstance().stopSearchDevice();
        ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
    }

    /**
     * 表情包删除事件
     *
     * @param v 删除按钮
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(mEditEmojicon);
    }

    /**
     * 表情包点击事件
     *
     * @param emojicon 点击的表情包
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mEditEmojicon, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are handled in order. A locked controller swallows them, then come the
        // exit-casting confirmation and the portrait device search. Tiny window, full screen and
        // the overlays and dialogs follow, and only then does the page record history and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning false here means the back key is not handled, so the default action does
            // not run either.
            if (videoController.isLock()) {
                return false;
            }
            // With exit_screen on, the first back press shows a toast and the second one within
            // 3000 ms stops casting.
            if (isScreen && preferences.getBoolean("exit_screen", false)) {
                if (!isExitScreenPending) {
                    isExitScreenPending = true;
                    Toast.makeText(this, "在三米内再点击一次退出投屏", Toast.LENGTH_SHORT).show();
                    // exitScreenHandler clears the pending flag after 3000 ms.
                    exitScreenHandler.sendEmptyMessageDelayed(0, 3000L);
                } else {
                    restartScreenPlayback();
                }
                return false;
            }
            // An open portrait device search is closed, discovery stopped and playback resumed.
            if (screenFunction.verticalSeekDeviceLayout.getVisibility() == View.VISIBLE) {
                screenFunction.clearVerticalSearchDeviceLayout();
                ScreenSDK.getInstance().stopSearchDevice();
                ScreenSDK.getInstance().cloneConnectService(MyApplication.getInstance());
                videoView.start();
                return false;
            }
        }
        // This chain also runs for repeated back presses, which the checks above skip.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView.isTinyScreen()) {
                exitWindowMode();
                return false;
            }
            if (videoView.isFullScreen()) {
                exitFullScreen();
                return false;
            }
            // An open poster is closed before anything on the details or comment pages.
            if (posterShown) {
                clearPoster();
                return false;
            }
            // Before details load there are no fragments to check, so back simply closes the page.
            if (detailsFragment == null) {
                finish();
                return false;
            }
            if (commentFragment == null) {
                finish();
                return false;
            }
            if (commentFragment.isEmoji) {
                commentFragment.hide();
                return false;
            }
            if (commentFragment.isCommentDetails) {
                commentFragment.clearCommentDetails();
                return false;
            }
            // Overlays owned by the details fragment are closed one per press: episode list,
            // introduction, download list, then feedback and route panel.
            VideoAnthologyDialogObj dialogObj = detailsFragment.dialogObj;
            if (dialogObj.isAnthology) {
                dialogObj.clearAnthology();
                return false;
            }
            if (dialogObj.isIntroduce) {
                dialogObj.clearIntroduce();
                return false;
            }
            VideoDownLoadAnthologyDialogObj downLoadAnthologyDialogObj = detailsFragment.downLoadAnthologyDialogObj;
            if (downLoadAnthologyDialogObj.isDownLoadDialog) {
                downLoadAnthologyDialogObj.clearAnthology();
                return false;
            }
            if (isFeedbackShown) {
                clearFeedbackWindow();
                return false;
            }
            if (detailsFragment.isChanRoute) {
                detailsFragment.clearRouteLayout();
                return false;
            }
            // Leaving the page normally saves history before finishing.
            recordVideo();
            finish();
        }
        // While casting, the volume keys change the remote device's volume by one step from its
        // current value and are consumed, so the phone volume is not changed. ScreenSDK.setVolume
        // takes the phone's 0-15 steps, so the device's 0-100 is turned back into steps first.
        if (isScreen) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // For example, a remote volume of 50 gives round(49 / 6.66) = 7 steps, so up sends
                // 8 and down sends 6.
                ScreenSDK.getInstance().getVolume(info -> ScreenSDK.getInstance().setVolume(Math.round((info.volume - 1) / 6.66f) + 1));
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ScreenSDK.getInstance().getVolume(info -> ScreenSDK.getInstance().setVolume(Math.round((info.volume - 1) / 6.66f) - 1));
                return true;
            }
        }
        // Keys not consumed above fall through as unhandled.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as no longer resumed, so late player states pause instead of playing.
        isStop = false;
        // Only a plain move to another app or screen leaves isLeavingActivity false, which lets
        // onStop open the floating window.
        if (!isFinishing() && !isChangingConfigurations() && !DeviceDataUtils.isSwitchingToLauncher(this)) {
            isLeavingActivity = false;
        } else {
            isLeavingActivity = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            return;
        }
        if (requestCode == 403 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toasty.error(this, "没有存储权限，无法下载视频").show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityManager.setCurrentActivity(this);
        // Runs once per resume. Playback restarts only if the episode had started, and the
        // floating window closes since the page is visible again.
        if (!isStop) {
            isStop = true;
            if (isPlay) {
                videoView.start();
            }
            if (videoView.isTinyScreen()) {
                videoView.stopWindow();
            }
        }
        // While casting, local playback stays paused.
        if (isScreen) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // History is saved every time the page stops after playback started.
        if (isPlay) {
            recordVideo();
        }
        // When the page is only hidden and still playing, the floating window opens if
        // enable_window is on. It is opened without the settings jump, so a missing overlay
        // permission just pauses; otherwise playback pauses unless already in the tiny window.
        if (!isFinishing() && !isChangingConfigurations() && !isLeavingActivity) {
            if (videoView.isPlaying()) {
                if (preferences.getBoolean("enable_window", false)) {
                    showWindow(false);
                } else if (!videoView.isTinyScreen()) {
                    videoView.pause();
                }
            }
        } else if (videoView.getCurrentPlayState() == VideoView.STATE_PREPARING) {
            // On finishing or changing configuration, a stream still preparing is paused so it
            // does not start afterwards.
            videoView.pause();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The 500 ms delay comes before copyReplyTextToClipboard checks that this activity is
        // still the current one.
        mainHandler.postDelayed(() -> copyReplyTextToClipboard(), 500L);
    }

    public void playVideo(String showProcess, String source, String collection, String videoURL, Map<String, String> headers) {
        // Entry point used once a play URL is resolved. It stores the parameters, resets isPlay
        // and subtitles, then starts local playback or casting and updates the title and
        // next-episode button.
        this.showProcess = showProcess;
        this.source = source;
        this.collection = collection;
        this.videoUrl = videoURL;
        this.headers = headers;
        // Cleared so that isPlay only turns true again when this URL reaches STATE_PLAYING or a
        // cast starts.
        isPlay = false;
        subtitleView.close();
        // Subtitle keys come from the parse result; top and bottom subtitle URLs are set only when
        // not empty.
        if (videoAnalysisData != null) {
            subtitleView.setKey(videoAnalysisData.appid, videoAnalysisData.key);
            String zm_url_top = videoAnalysisData.zm_url_top;
            if (zm_url_top != null && !"".equals(zm_url_top)) {
                subtitleView.setTURL(videoAnalysisData.zm_url_top);
            }
            String zm_url = videoAnalysisData.zm_url;
            if (zm_url != null && !"".equals(zm_url)) {
                subtitleView.setBURL(videoAnalysisData.zm_url);
            }
        }
        // Removed here and added again on STATE_PLAYING with the new end position, so an old
        // episode's end cannot trigger.
        GlobalMonitoringListener.removeVideoProgressListener(skipEndListener);
        // The quality label shows the selected entry's name whenever the route has quality
        // options.
        if (detailsFragment.getPictureQualityPropertiesList().size() != 0) {
            setPictureText(detailsFragment.getPictureQualityPropertiesList()
                    .get(detailsFragment.getPictureSelectIndex()).getPictureName());
        }
        // Local playback when neither casting nor waiting for a cast.
        if (!isScreen && !isProjectionPending) {
            videoView.pause();
            videoView.release();
            videoView.setUrl(videoURL, headers);
            // The first play on mobile data autostarts only if both
            // mobile_auto_play_next_collection and auto_play_video are on. On Wi-Fi or with no
            // network info, auto_play_video alone decides. Otherwise the prepare view waits for a
            // tap.
            if (isFirstPlay) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (preferences.getBoolean("mobile_auto_play_next_collection", false)) {
                            if (preferences.getBoolean("auto_play_video", false)) {
                                videoView.start();
                            } else {
                                prepareView.show();
                                videoView.pause();
                            }
                        } else {
                            prepareView.show();
                        }
                    } else if (preferences.getBoolean("auto_play_video", false)) {
                        videoView.start();
                    } else {
                        prepareView.show();
                    }
                } else if (preferences.getBoolean("auto_play_video", false)) {
                    videoView.start();
                } else {
                    prepareView.show();
                }
                // Later calls, such as next episode or route switch, always start at once.
                isFirstPlay = false;
            } else {
                videoView.start();
            }
            int typeId = videoInformation.type_id;
            // Fallback timer: if STATE_PLAYING is not reached within 10000 ms (10 s), switchHandler
            // asks DetailsFragment to switch analysis for the same collection and source.
            switchHandler.sendEmptyMessageDelayed(RELOAD_VIDEO, 10000L);
            // Listener for this URL; it clears itself when STATE_PLAYING arrives.
            videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                /**
                 * 加载当前选集的弹幕
                 */
                private void loadBulletScreens() {
                    myDanmakuView danmakuView = myDanmakuView;
                    if (danmakuView == null) {
                        return;
                    }
                    // Existing bullets are cleared before the new list arrives, so an empty or
                    // failed response leaves none shown.
                    danmakuView.clearVbsMap();
                    networkService.getVbsList(videoInformation.vod_id, 0L, detailsFragment.selectCollectionIndex)
                            .enqueue(new MyCallback<List<VideoBulletScreen>>() {
                                @Override
                                public void error(String error) {
                                    Toasty.error(PlayVideoActivity.this, "弹幕加载失败").show();
                                }

                                @Override
                                public void success(List<VideoBulletScreen> data) {
                                    //按出现时间分组
                                    Map<String, List<VideoBulletScreen>> map = new HashMap<>();
                                    // Comments are grouped by delay_time, so all comments for the
                                    // same moment share one list in the map passed to the view.
                                    for (int i = 0; i < data.size(); i++) {
                                        VideoBulletScreen screen = data.get(i);
                                        if (map.containsKey(screen.delay_time)) {
                                            map.get(screen.delay_time).add(screen);
                                        } else {
                                            List<VideoBulletScreen> list = new ArrayList<>();
                                            list.add(screen);
                                            map.put(screen.delay_time, list);
                                        }
                                    }
                                    myDanmakuView.setData(map);
                                }
                            });
                }

                // Runs on every player state change until STATE_PLAYING (marked "开始播放" below)
                // clears the listener. While isStop is false (between onPause and onResume) the
                // player is paused unless it is in the tiny window, so a stream that becomes ready
                // in the background does not start. After onDestroy (isExit false) it is paused and
                // released.
                @Override
                public void onPlayStateChanged(int playState) {
                    if (!isStop && !videoView.isTinyScreen()) {
                        videoView.pause();
                        return;
                    }
                    if (!isExit) {
                        videoView.pause();
                        videoView.release();
                        return;
                    }
                    Log.i("播放器状态", String.valueOf(playState));
                    //开始播放
                    if (playState == VideoView.STATE_PLAYING) {
                        Log.i("视频解析", "开始播放");
                        // STATE_PLAYING: the manual-switch mark is cleared, auto next is allowed
                        // again, this listener is removed and pending switch timers are cancelled.
                        detailsFragment.manualCut = false;
                        canAutoNext = true;
                        videoView.setOnStateChangeListener(null);
                        switchHandler.removeCallbacksAndMessages(null);
                        // Episode 0 always tries to add the official text (limited by
                        // needOfficialBarrage); another episode re-enables it only when the index
                        // differs from the last one.
                        if (detailsFragment.selectCollectionIndex == 0) {
                            addOfficialBarrage();
                        } else if (localIndex != detailsFragment.selectCollectionIndex) {
                            needOfficialBarrage = true;
                            localIndex = detailsFragment.selectCollectionIndex;
                            addOfficialBarrage();
                        }
                        // Parent type 25 skips all duration checks.
                        if (videoInformation.type_id_1 != 25) {
                            //检查视频长度，长度异常时自动切换线路
                            if (videoView.getDuration() <= 0L) {
                                ToastUtil.showShort(PlayVideoActivity.this, "当前路线视频长度出现问题，正在为您自动切换另一条路线");
                                loadVideoView.show();
                                detailsFragment.switchAnalysis(collection, source);
                                videoView.pause();
                                return;
                            }
                            // A duration shorter than the video's vod_duration also counts as a
                            // broken route.
                            if (videoView.getDuration() < videoInformation.vod_duration) {
                                ToastUtil.showShort(PlayVideoActivity.this, "当前路线视频长度出现问题，正在为您自动切换另一条路线");
                                loadVideoView.show();
                                detailsFragment.switchAnalysis(collection, source);
                                videoView.pause();
                                return;
                            }
                            // If the source is missing, the rest of the set-up (isPlay, seek,
                            // bullets, skip) does not run for this start.
                            if (detailsFragment.getSource() == null) {
                                return;
                            }
                            // A duration shorter than the source's own duration switches routes
                            // when vod_duration is 0 or the duration is also shorter than
                            // vod_duration.
                            int sourceDuration = detailsFragment.getSource().duration;
                            if (videoView.getDuration() < sourceDuration) {
                                if (videoInformation.vod_duration == 0) {
                                    ToastUtil.showShort(PlayVideoActivity.this, "当前路线视频长度出现问题，正在为您自动切换另一条路线");
                                    detailsFragment.switchAnalysis(collection, source);
                                    videoView.pause();
                                    return;
                                }
                                if (videoView.getDuration() < videoInformation.vod_duration) {
                                    ToastUtil.showShort(PlayVideoActivity.this, "当前路线视频长度出现问题，正在为您自动切换另一条路线");
                                    detailsFragment.switchAnalysis(collection, source);
                                    videoView.pause();
                                    return;
                                }
                            }
                            // Set only when every duration check passed.
                            isDownLoad = true;
                        }
                        // From here the episode counts as started for history, resume and watch
                        // together.
                        isPlay = true;
                        errorView.clear();
                        // Timer that later asks the details fragment to update its parse result.
                        switchHandler.sendEmptyMessageDelayed(UPDATE_ANALYSIS, 300000L);
                        // Playback uses the speed the user last chose.
                        videoView.setSpeed(doubleSpeedView.defaultRecordSpeed);
                        // auto_full_screen applies once per activity instance.
                        if (!hasAutoFullScreen && preferences.getBoolean("auto_full_screen", false)) {
                            hasAutoFullScreen = true;
                            vodControlView.toggleFullScreen();
                        }
                        // The complete view's end offset is reset for each episode.
                        completeView.setEnd_duration(0);
                        detailsFragment.nextUpdateSource();
                        loadVideoView.clear();
                        // A positive duration means on-demand: the seek bar is enabled and
                        // playback jumps to the start position if it lies before the end.
                        // Otherwise the stream is treated as live.
                        if (videoView.getDuration() > 0L) {
                            vodControlView.setEnable(true);
                            liveControlView.setEnable(false);
                            long position = getStartProgress();
                            if (position < videoView.getDuration()) {
                                videoView.seekTo(position);
                            }
                        } else {
                            vodControlView.setEnable(false);
                            liveControlView.setEnable(true);
                        }
                        // Bullets load now and again whenever the user changes the progress bar.
                        loadBulletScreens();
                        vodControlView.setMyListener(new VodControlView.MyListener() {
                            @Override
                            public void progressChange(long progress) {
                                loadBulletScreens();
                            }
                        });
                        // Skip to end is armed only with authSkip on.
                        if (preferences.getBoolean("authSkip", false)) {
                            // End time from the user's "mm:ss" outro setting, in ms.
                            skipEndPosition = DateTimeFormatUtils.schedule(skipVideo.afterTime);
                            // An outro time of 0 means no outro, so the sentinel disables the
                            // jump.
                            skipEndPosition = skipEndPosition == 0L ? 999999999L : skipEndPosition;
                            // The jump needs at least 3000 ms before the end. For example, with a
                            // 2400000 ms video, an outro at 2398000 fails 2401000 < 2400000 and is
                            // disabled.
                            skipEndPosition = skipEndPosition + 3000L < videoView.getDuration() ? skipEndPosition : 999999999L;
                            GlobalMonitoringListener.addVideoProgressListener(skipEndListener);
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                }
            });
        } else {
            // Casting branch: a pending cast first stops device discovery.
            if (isProjectionPending) {
                ScreenSDK.getInstance().stopSearchDevice();
                isProjectionPending = false;
            }
            // Local files are not cast. For streams, the player position is set to
            // recordScreenPosition, which is reset, and casting starts with the seek bar and
            // labels to update.
            if (!detailsFragment.localURL) {
                videoView.setmCurrentPosition(recordScreenPosition);
                recordScreenPosition = 0L;
                ScreenSDK.getInstance().startScreen(videoURL, screenSeekBar, screenFunction.screenSchedule, screenFunction.screenDuration);
            }
        }
        // Title uses "第N集" for types other than 1 and 3 unless the collection name is already a
        // spliced one; otherwise the name and collection are joined with a space.
        titleView.setTitle("");
        if (videoInformation.type_id != 1 && videoInformation.type_id_1 != 1 && videoInformation.type_id != 3 && videoInformation.type_id_1 != 3
                && !StringCheckUtils.isCollectionSplicing(collection)) {
            titleView.setTitle(videoInformation.vod_name + "  第" + collection + "集");
        } else {
            titleView.setTitle(videoInformation.vod_name + " " + collection);
        }
        // The cast controls show the same title.
        screenFunction.setText(titleView.getTitle());
        titleView.setSource(showProcess);
        // The marked episode button's tag decides whether a next episode exists.
        VideoCollectionButtonTag tag = (VideoCollectionButtonTag) recordCollection.getTag();
        // The route label prefers the episode's translation_url when not empty, otherwise the
        // source name.
        if (detailsFragment != null && detailsFragment.getCurrentSetNumber() != null) {
            titleView.setSource(!"".equals(detailsFragment.getCurrentSetNumber().translation_url)
                    ? detailsFragment.getCurrentSetNumber().translation_url : source);
            if (detailsFragment.isNext(tag)) {
                vodControlView.findViewById(R.id.next_collection).setVisibility(View.VISIBLE);
            } else {
                vodControlView.findViewById(R.id.next_collection).setVisibility(View.GONE);
            }
        }
        // Loading visuals end here, whether playback started or is waiting.
        loadVideoView.clear();
        load.dismiss();
    }

    /**
     * 记录观看历史
     */
    public void recordVideo() {
        // Does nothing unless record_video is on.
        if (!preferences.getBoolean("record_video", false)) {
            return;
        }
        AppHistorySQLOperationUtils historyUtils = AppHistorySQLOperationUtils.getInstance(this);
        HistoryVideo video = new HistoryVideo();
        video.typeId = videoInformation.type_id;
        video.typePid = videoInformation.type_id_1;
        video.videoId = videoInformation.vod_id;
        // Needs the current source of the details fragment and the loaded video information.
        video.sourceId = detailsFragment.getSource().id;
        video.videoName = videoInformation.vod_name;
        video.vodPic = videoInformation.vod_pic;
        video.vodPicSlide = videoInformation.vod_pic_slide;
        video.collection = collection;
        video.position = detailsFragment.selectCollectionIndex;
        video.time = new Date().getTime();
        // Progress is stored only at 63800 ms or more; it also updates the favourites entry. An
        // update that matches nothing becomes an insert.
        if (videoView.getVideoPlayProgress() >= minRecordProgress) {
            video.progress = videoView.getVideoPlayProgress();
            CollectionSQLOperationUtils.getInstance(this).updateVideoProcess(videoInformation.vod_id, video.progress, collection);
            if (!historyUtils.updateHistory(video)) {
                historyUtils.addHistory(video);
            }
        } else if (!historyUtils.updateHistoryPart(video)) {
            // Short viewing updates only part of the record, keeping any earlier progress; a
            // missing record is added.
            historyUtils.addHistory(video);
        }
    }

    public void reloadVideo() {
        // While the player is playing, the route is kept.
        if (videoView.isPlaying()) {
            return;
        }
        Log.i("视频解析", "reloadVideo视频加载失败");
        detailsFragment.switchAnalysis(collection, source);
    }

    public void saveBitmap(Bitmap bitmap) {
        // Always writes userImage.jpg in external files, overwriting it, as a JPEG at quality 100.
        String path = getExternalFilesDir(null).getPath() + "/userImage.jpg";
        try {
            File file = new File(path);
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择设备后开始投屏
     */
    public void selectDeviceStartScreen() {
        // Starts casting to the chosen device.
        load.showLoad();
        // In screen_patten mode the local player pauses, the page goes portrait and the cast
        // screen shows before the URL arrives.
        if (preferences.getBoolean("screen_patten", false)) {
            videoView.pause();
            isScreen = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleView.getmControlWrapper().stopFullScreen();
            screenFunction.showScreenDialog();
        } else {
            // Otherwise the cast waits for the next playVideo call.
            isProjectionPending = true;
        }
        screenSearchDeviceView.clear();
        screenFunction.clearVerticalSearchDeviceLayout();
        // Appending "&projection=1" to the source asks for a URL meant for casting; playVideo then
        // takes the casting branch.
        detailsFragment.requestVideo(collection, source + "&projection=1", detailsFragment.selectCollectionIndex, detailsFragment.selectSourceIndex, detailsFragment.selectAnalysisIndex);
    }

    public void setButtonClick(boolean isClick) {
        // Toggles details and comments together; the watch-together tab is left alone.
        detailButton.setClickable(isClick);
        commentButton.setClickable(isClick);
    }

    public void setControllerListener() {
        // Controls of the floating window.
        functionView.findViewById(R.id.small_window).setOnClickListener(v -> onSmallWindowClick(v));
        windowControllerView.setOnWindowIconClickListener(new WindowControllerView.OnWindowIconClickListener() {
            private void enterFullScreen() {
                // Landscape orientation is set before entering full screen.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoView.startFullScreen();
            }

            @Override
            public void clearWindow() {
                exitWindowMode();
            }

            @Override
            public void fullScreen() {
                // Leaves the floating window, brings this activity to the front, then enters full
                // screen after 100 ms.
                videoView.stopWindow();
                Intent intent = new Intent(PlayVideoActivity.this, PlayVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                mainHandler.postDelayed(() -> enterFullScreen(), 100L);
            }

            @Override
            public void seek(boolean flag, long position) {
                // Seeks by position ms relative to the current one: back when flag is false,
                // forward when true.
                if (!flag) {
                    videoView.seekTo(videoView.getCurrentPosition() - position);
                } else {
                    videoView.seekTo(videoView.getCurrentPosition() + position);
                }
            }

            @Override
            public void updatePlayStatus(boolean isPlaying) {
                if (isPlaying) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        });
    }

    public void setPictureShow(boolean isShow) {
        // The quality button shows only when asked and the current source has picture_quality 1.
        if (isShow && detailsFragment.getSource() != null && detailsFragment.getSource().picture_quality == 1) {
            vodControlView.findViewById(R.id.picture).setVisibility(View.VISIBLE);
            return;
        }
        vodControlView.findViewById(R.id.picture).setVisibility(View.GONE);
    }

    public void setPictureText(String text) {
        ((TextView) vodControlView.findViewById(R.id.picture)).setText(text);
    }

    public void setPlayerKernel(PlayerFactory playerFactory) {
        videoView.setPlayerFactory(playerFactory);
    }

    public void setRecommendButtonText(int count) {
        // Display clamps at 3000, so 4521 shows "3000" while recordCount keeps 4521.
        recordCount = count;
        ((TextView) findViewById(R.id.comment_size)).setText(count >= 3000 ? "3000" : String.valueOf(count));
    }

    public void setSlide(boolean isSlide) {
        // Turns swiping between tabs on or off.
        contentPager.setUserInputEnabled(isSlide);
    }

    public void setVideoURL(String videoURL) {
        // Only replaces the stored URL; the player is not restarted.
        videoUrl = videoURL;
    }

    public void setWindowViewSize(int width, int height) {
        // Subtitles and the window controller are sized to match the player.
        subtitleView.setSize(width, height);
        windowControllerView.setSize(width, height);
    }

    public void shareShow() {
        // Listeners are set on opening and removed in shareClear.
        invitationParentLayout.setVisibility(View.VISIBLE);
        invitationParentLayout.setOnClickListener(v -> onInvitationParentClick(v));
        invitationShareLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anthology_appearance);
        invitationShareLayout.startAnimation(animation);
        findViewById(R.id.invitation_cancel).setOnClickListener(v -> onInvitationCancel(v));
        findViewById(R.id.share_copy_app_link).setOnClickListener(v -> copyShareLink(v));
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(v -> onPosterShareClick(v));
    }

    public void showFeedbackWindow() {
        // The adapter is refreshed before the panel animates in.
        isFeedbackShown = true;
        feedbackAdapter.notifyDataSetChanged();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.feedback_start);
        findViewById(R.id.feedback_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.feedback_layout).startAnimation(animation);
        findViewById(R.id.clear_feedback).setOnClickListener(v -> onClearFeedbackClick(v));
        findViewById(R.id.video_feedback_button).setOnClickListener(v -> onVideoFeedbackClick(v));
        findViewById(R.id.submit).setOnClickListener(v -> submitFeedback(v));
        // An empty listener consumes taps on the panel so they do not reach the page below.
        findViewById(R.id.feedback_layout).setOnClickListener(v -> {
        });
    }

    /**
     * 显示投屏设备搜索
     */
    public void showScreen() {
        // Routes with is_screen 0 cannot be cast.
        if (detailsFragment.getSource().is_screen == 0) {
            Toasty.warning(this, "当前线路不支持使用投屏功能").show();
            return;
        }
        // Clears the devices of the last search before starting a new one.
        deviceDisplays.clear();
        int layoutId;
        // Portrait uses the page list and pauses playback; landscape uses the overlay list and
        // keeps playing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.vertical_seek_item;
            currentDeviceList = verticalDeviceList;
            screenFunction.isScreenDirection = true;
            screenFunction.showVerticalSearchDeviceLayout();
            videoView.pause();
        } else {
            layoutId = R.layout.seek_item;
            currentDeviceList = deviceList;
            screenFunction.isScreenDirection = false;
            screenSearchDeviceView.show();
        }
        // Each row shows the device's toString.
        deviceAdapter = new GeneralAdapter<DeviceDisplay>(this, layoutId, deviceDisplays) {
            @Override
            public void convert(GeneralAdapter.ViewHolder holder, DeviceDisplay item, int position) {
                holder.setText(com.allenex.dlna.R.id.device_name, PlayVideoActivity.this.deviceDisplays.get(position).toString());
            }
        };
        currentDeviceList.setAdapter(deviceAdapter);
        // Each device found is added or refreshed through updateDeviceDisplay.
        ScreenSDK.getInstance().searchDevice(display -> updateDeviceDisplay(display));
    }

    /**
     * 设置片头片尾跳过时间
     */
    public void showSkip() {
        // Waits until loadSkipVideo has run, since the dialog edits skipVideo.
        if (!hasVideoData) {
            Toasty.warning(this, "请等待视频数据加载完成再添加", Toast.LENGTH_LONG).show();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.schedule_select_view, null);
        TextView beforeMinute = (TextView) view.findViewById(R.id.before_minute);
        TextView beforeSecond = (TextView) view.findViewById(R.id.before_second);
        TextView afterMinute = (TextView) view.findViewById(R.id.after_minute);
        TextView afterSecond = (TextView) view.findViewById(R.id.after_second);
        String beforeTime = skipVideo.beforeTime;
        String afterTime = skipVideo.afterTime;
        // Stored "mm:ss" strings are split on ':'. Null, empty or "0" shows "00" for both fields.
        if (beforeTime != null && !"".equals(beforeTime) && !"0".equals(beforeTime)) {
            String[] times = beforeTime.split(":");
            beforeMinute.setText(times[0]);
            beforeSecond.setText(times[1]);
        } else {
            beforeMinute.setText("00");
            beforeSecond.setText("00");
        }
        if (afterTime != null && !"".equals(afterTime) && !"0".equals(afterTime)) {
            String[] times = afterTime.split(":");
            afterMinute.setText(times[0]);
            afterSecond.setText(times[1]);
        } else {
            afterMinute.setText("00");
            afterSecond.setText("00");
        }
        beforeMinute.setOnClickListener(v -> onBeforeMinuteClick(beforeMinute, v));
        beforeSecond.setOnClickListener(v -> onBeforeSecondClick(beforeSecond, v));
        afterMinute.setOnClickListener(v -> onAfterMinuteClick(afterMinute, v));
        afterSecond.setOnClickListener(v -> onAfterSecondClick(afterSecond, v));
        view.findViewById(R.id.before_reset).setOnClickListener(v -> {
            beforeMinute.setText("00");
            beforeSecond.setText("00");
        });
        view.findViewById(R.id.after_reset).setOnClickListener(v -> {
            afterMinute.setText("00");
            afterSecond.setText("00");
        });
        new AlertDialog.Builder(this).setTitle("设置视频片头 | 片尾").setView(view)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are joined back to "mm:ss".
                        String before = beforeMinute.getText().toString() + ":" + beforeSecond.getText().toString();
                        String after = afterMinute.getText().toString() + ":" + afterSecond.getText().toString();
                        skipVideo.beforeTime = before;
                        skipVideo.afterTime = after;
                        // Insert first; if that fails, the record is updated.
                        if (!SkipSQLOperationUtils.getInstance(PlayVideoActivity.this).addSkip(skipVideo)) {
                            SkipSQLOperationUtils.getInstance(PlayVideoActivity.this).updateSkip(skipVideo);
                        }
                        // Saving any non-zero time turns on authSkip; saving both as "00:00"
                        // leaves the switch as it was.
                        if (!"00:00".equals(before) || !"00:00".equals(after)) {
                            preferences.edit().putBoolean("authSkip", true).commit();
                            stopProjectionView.enableSkip(true);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void showTogether() {
        // Watch together needs a started episode; in landscape it first leaves full screen.
        if (isPlay) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                exitFullScreen();
            }
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra("vod", videoInformation);
            startActivity(intent);
        } else {
            Toasty.warning(this, "等待视频加载完成").show();
        }
    }

    /**
     * 进入小窗口模式
     *
     * @param skip 没有悬浮窗权限时是否跳转到设置页面
     */
    public void showWindow(boolean skip) {
        // No floating window while sleeping.
        if (isSleeping) {
            return;
        }
        // Stored size is used; missing or non-positive values fall back to full width at 16:9.
        int width = preferences.getInt("video_window_width", screenWidth);
        int height = preferences.getInt("video_window_height", windowHeight);
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = windowHeight;
        }
        setWindowViewSize(width, height);
        // From Android 6.0 the overlay permission is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // Without permission, a call from onStop (skip false) only pauses; a button press
                // also opens the settings page.
                if (!skip) {
                    videoView.pause();
                    return;
                }
                Toasty.error(this, "请在设置中打开悬浮窗权限，否则无法使用小窗口功能").show();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                videoView.pause();
            } else {
                if (videoView.isFullScreen()) {
                    exitFullScreen();
                }
                // The floating window can be resized between 555×310 px and the full-width 16:9
                // size.
                videoView.getWindow_2().setMaxSize(screenWidth, windowHeight);
                videoView.getWindow_2().setMinSize(555, 310);
                videoView.startWindow(width, height, windowGestureListener);
            }
        } else {
            if (videoView.isFullScreen()) {
                exitFullScreen();
            }
            videoView.getWindow_2().setMaxSize(screenWidth, windowHeight);
            videoView.getWindow_2().setMinSize(555, 310);
            videoView.startWindow(width, height, windowGestureListener);
        }
    }

    /**
     * 切换到推荐的视频
     */
    public void text(int videoId) {
        // Switches the page to a recommended video: clears the fragments and loads its details
        // without restarting the activity.
        recommend = false;
        hasVideoData = false;
        // The list is emptied before removing the fragments, so fragments.get(0) is not used until
        // new ones are added.
        fragments.clear();
        load.showLoad();
        // The old fragments are removed from the fragment manager before new ones replace them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(detailsFragment);
        transaction.remove(commentFragment);
        transaction.remove(talkTogetherFragment);
        transaction.commit();
        // On failure the content pager hides, playback pauses and the title error view shows.
        networkService.getVideoDetailedData(videoId).enqueue(new MyCallback<VideoInformation>() {
            @Override
            public void error(String error) {
                loadError.showError(error);
                contentPager.setVisibility(View.GONE);
                videoView.pause();
                titleErrorView.show();
                errorView.setVisibility(View.GONE);
                load.dismiss();
            }

            @Override
            public void success(VideoInformation data) {
                // A null body goes through the same error path.
                if (data == null) {
                    error("服务器异常，请稍后重试");
                    return;
                }
                // Resets the resume position and rebuilds the three fragments in the same order as
                // loadVideoDetail.
                recommend = true;
                loadSkipVideo(data);
                videoProcess = 0L;
                setRecommendButtonText(data.comment_count);
                videoInformation = data;
                load.dismiss();
                detailsFragment = new DetailsFragment(data);
                commentFragment = new CommentFragment(data.vod_id);
                talkTogetherFragment = new TalkTogetherFragment(data);
                fragments.add(detailsFragment);
                fragments.add(commentFragment);
                fragments.add(talkTogetherFragment);
                contentPager.setAdapter(new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), fragments));
                loadError.dismiss();
                load.dismiss();
                contentPager.setVisibility(View.VISIBLE);
                titleErrorView.clear();
            }
        });
    }

    public void updateDebug() {
        // Landscape shows the full debug layout and portrait the short one.
        if (debugInfoView != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                debugInfoView.show(false);
            } else {
                debugInfoView.show(true);
            }
        }
    }

    /**
     * Converts a string to UTF-8 encoding,
     * returns {@code defultReturn} if catches {@code UnsupportedEncodingException}.
     *
     * @return the converted string. The string that is UTF-8 encoding
     * or will be {@code defultReturn} if catches {@code UnsupportedEncodingException}
     */
    public static String utf8Encode(String value, String defultReturn) {
        // Same check as the one-argument utf8Encode, but returns defultReturn instead of throwing
        // when UTF-8 is unsupported.
        if (!isEmpty(value) && value.getBytes().length != value.length()) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return defultReturn;
            }
        }
        return value;
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                            String error_correction_level, String margin, int color_black, int color_white) {
        // Unlike the three-argument version, empty content returns null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Negative sizes return null; hints are only added when not empty, and each module uses
        // the given colours.
        if (width >= 0 && height >= 0) {
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                if (!TextUtils.isEmpty(error_correction_level)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = color_black;
                        } else {
                            pixels[y * width + x] = color_white;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                            String error_correction_level, String margin, int color_black, int color_white, Bitmap logoBitmap,
                                            float logoPercent) {
        // Same as the overload above, with an optional centred logo.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width >= 0 && height >= 0) {
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                if (!TextUtils.isEmpty(error_correction_level)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction_level);
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = color_black;
                        } else {
                            pixels[y * width + x] = color_white;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // With a logo, addLogo draws it centred at logoPercent of the size.
                if (logoBitmap != null) {
                    return addLogo(bitmap, logoBitmap, logoPercent);
                }
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public int getDuration(int duration) {
        // Seconds to ms; for example, 90 gives 90000. Above 2147483 s the int overflows.
        return duration * 1000;
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_play_video;
    }
}
