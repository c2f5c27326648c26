/*
 * Runs a shared watch-together room in which a bound websocket service carries encrypted,
 * comma-separated text records and raw audio frames between this client and the room server.
 * Incoming records become player commands, episode switches, host changes, and chat or danmaku
 * lines. Local player events (progress, seek, pause, play, speed, episode choice) are wrapped by
 * encryptMessage and sent through socketBinder. Whether they are sent depends on whether this
 * device is the room's landlord (host) and on the room type: type 0 locks non-host controls, and
 * type 1 lets anyone seek. The flags synced, autoPlay, pausedByUser and exiting are shared by
 * socket callbacks, player state listeners and lifecycle methods. initView must run first, because
 * it reads the Room and VideoInformation extras, builds the player components and installs
 * listeners before it binds the socket service.
 */
package com.welsalio.app.view.activity.room;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.welsalio.app.AppConfig;
import com.welsalio.app.api.pojo.user.RoomUser;
import com.welsalio.app.api.pojo.video.Message;
import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.Room;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.audio.AudioState;
import com.welsalio.app.audio.AudioUtils;
import com.welsalio.app.dkplayer.activity.BaseActivity;
import com.welsalio.app.dkplayer.widget.component.myDanmakuView;
import com.welsalio.app.receiver.NetWorkStateReceiver;
import com.welsalio.app.socket.service.JWebSocketClientService;
import com.welsalio.app.utlis.DeviceUtils;
import com.welsalio.app.utlis.ImageCompressUtils;
import com.welsalio.app.utlis.ImagePreviewDialog;
import com.welsalio.app.utlis.KeyboardUtils;
import com.welsalio.app.utlis.NetworkStateManager;
import com.welsalio.app.utlis.NoticeUtils;
import com.welsalio.app.utlis.UriUtils;
import com.welsalio.app.utlis.often.ClipboardUtils;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.often.PromptDialog;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.app.utlis.user.NetworkUtils;
import com.welsalio.app.view.ad.adapter.room.ChatMessageAdapter;
import com.welsalio.app.view.ad.adapter.room.RoomUserAdapter;
import com.welsalio.app.view.ad.adapter.video.collection.CollectionAdapter;
import com.welsalio.app.view.custom.KeyboardHeightObserver;
import com.welsalio.app.view.obj.video.AnthologyPanel;
import com.welsalio.app.view.obj.video.VideoSourceHelper;
import com.welsalio.videocontroller.VideoControlManager;
import com.welsalio.videocontroller.adapter.BulletSettingAdapter;
import com.welsalio.videocontroller.component.BulletView;
import com.welsalio.videocontroller.component.DoubleSpeedVIew;
import com.welsalio.videocontroller.component.ErrorView;
import com.welsalio.videocontroller.component.GestureView;
import com.welsalio.videocontroller.component.LiveBroadTitleView;
import com.welsalio.videocontroller.component.LiveBroadVodControlView;
import com.welsalio.videocontroller.component.LiveCompleteView;
import com.welsalio.videocontroller.component.LiveControlView;
import com.welsalio.videocontroller.component.DanmakuInputView;
import com.welsalio.videocontroller.component.NewStandardVideoController;
import com.welsalio.videocontroller.component.PrepareView;
import com.welsalio.videocontroller.component.VideoStyleCollectionView;
import com.welsalio.videoplayer.FunctionOpenAndClose;
import com.welsalio.videoplayer.controller.GestureVideoController;
import com.welsalio.videoplayer.player.PlayerFactory;
import com.welsalio.videoplayer.player.VideoView;
import com.xiafantv.app.R;

import api.DialogButtonListener;
import api.RoomApi;
import api.UploadApi;
import callback.RequestCallback;
import es.dmoral.toasty.Toasty;
import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import network.RetrofitClient;
import progress.VideoProgressListener;
import resource.UrlConfig;
import socket.SocketMessageListener;
import top.zibin.luban.OnCompressListener;
import voice.AudioStateListener;
import websocket.Handshake;
import xiaowei.encrypt.AesUtils;
import xiaowei.encrypt.EncodeUtils;
import xiaowei.encrypt.RsaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewLiveBroadcastRoomActivity extends BaseActivity<VideoView> implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        View.OnClickListener {
    /**
     * Room REST calls (user list and user removal) go through this, created in initView from the
     * shared RetrofitClient; image uploads use create() instead.
     */
    private RoomApi roomApi;
    private UploadApi imageApi;
    private ImageView switchAnalysisButton;
    public LinearLayout editLayout;
    /**
     * Name attached to outgoing danmaku, image records and own chat lines. It is set from "url"
     * records, "房主" for the host and a name taken from the record's last field otherwise, and
     * again when the host changes.
     */
    private String nickname;
    private TextView roomIdText;
    /**
     * 用户列表是否显示
     */
    private boolean userListShown;
    /**
     * 用户列表布局
     */
    private LinearLayout roomUserListLayout;
    /**
     * Kept so that onDestroy unbinds and stops the same service component that initView bound and
     * started.
     */
    private Intent socketServiceIntent;
    /**
     * 当前活动的意图
     */
    private Intent activityIntent;

    /**
     * 表情栏是否打开
     */
    private boolean emojiShown;
    /**
     * 用户列表UI
     */
    private RecyclerView roomUserList;
    /**
     * 用户列表适配器
     */
    private RoomUserAdapter roomUserAdapter;
    private ImageView microphoneButton;

    private ImageView hornButton;
    private TextView itemAnthologyButton;
    private TextView getRoomUserButton;
    /**
     * Episode index of the latest playUrl or playVideo call; the error view's retry re-resolves
     * this index rather than the anthology selection.
     */
    private int currentIndex;


    /**
     * 聊天列表
     */
    RecyclerView chatList;
    /**
     * 聊天适配器
     */
    ChatMessageAdapter chatAdapter;
    /**
     * 当前用户id
     */
    String userId;

    /**
     * 评论输入框
     */
    private EmojiconEditText commentInput;
    private FrameLayout emojiLayout;
    /**
     * 音频工具
     */
    private AudioUtils audioUtils;
    private NoticeUtils noticeUtils;
    /**
     * 房间信息
     */
    Room room;

    /**
     * 暂停状态
     */
    private boolean paused;

    /**
     * Null until onServiceConnected runs. canControl tests for that before progress is sent.
     */
    JWebSocketClientService.ClientBinder socketBinder;
    /**
     * 表情按钮
     */
    private ImageView emojiButton;
    /**
     * Resolves episode addresses and holds the selected collection index. Results come back
     * through the listener that playUrl or playVideo installs, and each call replaces the previous
     * listener.
     */
    VideoSourceHelper videoModel;
    /**
     * 视频信息
     */
    VideoInformation videoInfo;
    /**
     * Storage permissions needed before the gallery picker opens; requestPermissions asks for both
     * together under request code 400.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private NewStandardVideoController controller;
    private GestureView gestureView;
    private AnthologyPanel anthologyView;
    private ErrorView errorView;
    private LiveCompleteView completeView;

    private TextView userCountText;
    PrepareView prepareView;
    LiveBroadVodControlView vodControlView;
    LiveControlView liveControlView;
    /**
     * Set by requestSync when a -5 order goes out, and cleared when a "progress" record arrives.
     */
    private boolean seeking = false;
    /**
     * True after a local or remote pause. onResume and onStop reapply the pause while it is set,
     * and play() clears it on the UI thread.
     */
    private boolean pausedByUser = false;
    /**
     * Set once the room is being left: on socket close, on a confirmed exit, on back by a
     * non-host, or in onDestroy. The state listeners then release the player instead of
     * continuing, onStop releases it, and onClose acts only while this is still false.
     */
    private boolean exiting = false;
    private DoubleSpeedVIew doubleSpeedView;
    private SharedPreferences prefs;
    private PromptDialog dialog;
    private VideoStyleCollectionView styleView;
    private LiveBroadTitleView titleView;
    private View backgroundView;
    private DanmakuInputView sendBulletView;
    public myDanmakuView danmakuView;
    private BulletView bulletView;
    /**
     * Loaded from preferences in initPlayerViews and updated by the bullet setting callbacks.
     * Position and color travel with each sent danmaku, and text size is applied to every incoming
     * line drawn in addMessage.
     */
    private int bulletTextSize, bulletPosition, bulletDisplay;
    private String bulletColor;
    private ImagePreviewDialog pictureDialog;
    private ImageView titleHornButton;
    private ImageView titleMicrophoneButton;
    LoadingDialog loadingDialog;
    /**
     * Backing list shared with ChatMessageAdapter. loadHistory and addMessage append to it, and
     * the adapter notifications are posted afterwards through handler.
     */
    List<Message> messages = new ArrayList<>();
    /**
     * Built during activity construction on the main thread, so the delayed chat refreshes posted
     * to it run on the main looper.
     */
    private Handler handler = new Handler();
    /**
     * Taken from the third field of a "url" record. While false, play() first sends a -5 sync
     * order, and a "progress" record starts the player and waits for STATE_PLAYING before seeking
     * instead of seeking directly.
     */
    private boolean autoPlay = true;
    /**
     * Once the service binds, this opens the room socket with the room id, this device id and the
     * client id, and routes every text, binary, close and handshake event of that socket into this
     * activity.
     */
    private ServiceConnection socketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The binder is kept for all later sends; the cast relies on the service returning its
            // ClientBinder.
            socketBinder = (JWebSocketClientService.ClientBinder) iBinder;
            socketBinder.getService().initSocketClient(AppConfig.SERVER_URL + "video",
                    new SocketMessageListener() {
                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            // The exiting check makes close handling happen once. Audio is
                            // released immediately, while the toast and finish are posted to the
                            // UI thread.
                            if (!exiting) {


                                exiting = true;
                                audioUtils.release();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Close code 1010 with the reason "退出" (exit) finishes
                                        // quietly; any other close first warns that the room was
                                        // closed or this user was removed.
                                        if (code == 1010 && "退出".equals(reason)) {
                                            finish();
                                        } else {
                                            Toasty.warning(NewLiveBroadcastRoomActivity.this, "房间已关闭或者您被移除房间").show();
                                            finish();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            // Every text frame arrives encrypted. decryptMessage yields the plain
                            // body, or null, and a null drops the frame.
                            message = decryptMessage(message);
                            if (message == null) {
                                return;
                            }
                            // The body is split on every comma, and the field count picks the
                            // branch: 2 for "operation" and "progress", 3 for "tips" and
                            // "landlord", 5 for "url_and_progress" and "url", and any other count
                            // for chat lines. Each field therefore has to be free of commas to
                            // land in its slot.
                            String[] strings = message.split(",");
                            switch (strings.length) {
                                case 2:
                                    switch (strings[0]) {
                                        case "operation":
                                            // Operation codes are -4 (normal speed), -3 (double
                                            // speed), -2 (pause) and -1 (play). A non-numeric code
                                            // or any other number does nothing here; for example,
                                            // "operation,-2" runs pause().
                                            Integer operation = parseInteger(strings[1]);
                                            if (operation == null) {
                                                break;
                                            }
                                            switch (operation) {
                                                case -4:
                                                    reduceSpeed();
                                                    break;
                                                case -3:
                                                    increaseSpeed();
                                                    break;
                                                case -2:
                                                    pause();
                                                    break;
                                                case -1:
                                                    play();
                                                    break;
                                            }
                                            break;

                                    }
                                    // A second switch on the same first field handles "progress".
                                    // The first switch never matches that value, so a two-field
                                    // record is acted on by at most one of them.
                                    switch (strings[0]) {
                                        case "progress":
                                            final Integer parsedProgress = parseInteger(strings[1]);
                                            if (parsedProgress == null) {
                                                break;
                                            }
                                            final int progress = parsedProgress;
                                            // A progress record answers a sync request, so the
                                            // pending-sync flag is cleared before the seek or
                                            // start below.
                                            seeking = false;
                                            // Once synced with autoplay on, a progress record only
                                            // seeks. Otherwise the player is started and the seek
                                            // waits for STATE_PLAYING. The one-shot listener then
                                            // marks the room synced, turns autoplay on, and
                                            // removes itself.
                                            if (synced && autoPlay) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        videoView.seekTo(progress);
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        videoView.start();
                                                        videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                                                            @Override
                                                            public void onPlayerStateChanged(int playerState) {
                                                            }

                                                            @Override
                                                            public void onPlayStateChanged(int playState) {
                                                                if (playState == VideoView.STATE_PLAYING) {
                                                                    synced = true;
                                                                    autoPlay = true;
                                                                    videoView.seekTo(progress);
                                                                    videoView.setOnStateChangeListener(null);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (strings[0]) {
                                        case "tips":
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // "tips,<text>,<count>" adds the text as a type 2
                                                    // system line and writes the count into the viewer
                                                    // label; for example, "tips,hello,5" shows "5人在观看".
                                                    addMessage(new Message(strings[1], 2, ""));
                                                    userCountText.setText(strings[2] + "人在观看");
                                                }
                                            });

                                            break;
                                        // "landlord,<new host id>,<other id>". The room and chat
                                        // adapter take the new host id before any UI work, so
                                        // canControl and host checks switch at once. The UI
                                        // branches below run only on a device whose id matches the
                                        // second or third field.
                                        case "landlord"://房主转让
                                            final String landlordId = strings[1];
                                            final String landlordName2 = strings[2];
                                            room.setLandlordUid(landlordId);
                                            chatAdapter.setAdministratorId(landlordId);
                                            if (userId.equals(landlordId)) {//新房主
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The new host leaves fullscreen and has controls
                                                        // unlocked first. It then gets the host-only buttons
                                                        // (next episode, re-analysis, anthology) and loses
                                                        // the sync button, since it now sets the room's
                                                        // progress.
                                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                        vodControlView.stopFullScreen();
                                                        restoreControls();
                                                        if (videoModel.isNext()) {
                                                            vodControlView.setNextButton(true);
                                                        }
                                                        switchAnalysisButton.setVisibility(View.VISIBLE);
                                                        switchAnalysisButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                loadingDialog.setLoadText("刷新视频中......");
                                                                videoModel.switchAnalysis(videoModel.getSelectCollectionIndex(), videoView.getVideoPlayProgressSecond());
                                                            }
                                                        });
                                                        titleView.findViewById(R.id.anthology_button).setVisibility(View.VISIBLE);
                                                        titleView.findViewById(R.id.anthology_button).setOnClickListener(anthologyClickListener);
                                                        vodControlView.findViewById(R.id.synchronization).setVisibility(View.GONE);
                                                        nickname = "房主";
                                                        dialog.setTitle("房间提示").setContent("您成为该房间新的房主").setButtonTitle("取消", "收到").setButtonClickListener(new DialogButtonListener() {
                                                            @Override
                                                            public void cancel() {
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void confirm() {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                            }
                                            if (userId.equals(landlordName2)) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The device matching the third field gets the
                                                        // nickname "前房主-" plus the last four characters of
                                                        // its id, so "a1b2c3d4" gives "前房主-c3d4". It loses
                                                        // the host-only buttons, regains the sync button
                                                        // and, in a public room (type 0), has its controls
                                                        // locked again.
                                                        nickname = "前房主-" + userId.substring(userId.length() - 4, userId.length());
                                                        vodControlView.setNextButton(false);
                                                        titleView.findViewById(R.id.anthology_button).setVisibility(View.GONE);
                                                        titleView.findViewById(R.id.anthology_button).setOnClickListener(null);
                                                        switchAnalysisButton.setVisibility(View.GONE);
                                                        switchAnalysisButton.setOnClickListener(null);
                                                        vodControlView.findViewById(R.id.synchronization).setVisibility(View.VISIBLE);
                                                        if (room.getRoomType() == 0) {
                                                            disableControls();
                                                        }
                                                        dialog.setTitle("房间提示").setContent("您已将房主转让给指定用户").setButtonTitle("取消", "确定").setButtonClickListener(new DialogButtonListener() {
                                                            @Override
                                                            public void cancel() {
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void confirm() {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                            }
                                            break;
                                    }
                                    break;
                                case 5:
                                    // "url_and_progress,<url>,<progress>,<index>,<name>": both
                                    // numbers must parse or the record is dropped. playUrl then
                                    // loads that episode and seeks to the progress once playback
                                    // starts.
                                    if ("url_and_progress".equals(strings[0])) {
                                        final Integer urlProgress = parseInteger(strings[2]);
                                        final Integer urlIndex = parseInteger(strings[3]);
                                        if (urlProgress == null || urlIndex == null) {
                                            break;
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The host keeps "房主"; anyone else takes the
                                                // record's last field unchanged as nickname.
                                                if (room.getLandlordUid().equals(userId)) {
                                                    nickname = "房主";
                                                } else {
                                                    nickname = strings[4];
                                                }
                                                playUrl(strings[1], urlProgress, urlIndex);

                                            }
                                        });
                                        break;
                                    }
                                    // "url,<url>,<autoPlay>,<index>,<id>": a url of "null" or an
                                    // unparsable index ends handling. Boolean.valueOf yields true
                                    // only for "true" in any letter case, so "url,h,false,2,9"
                                    // loads episode index 2 with autoPlay off.
                                    if ("url".equals(strings[0])) {
                                        if ("null".equals(strings[1])) {
                                            return;
                                        }
                                        final Integer videoIndex = parseInteger(strings[3]);
                                        if (videoIndex == null) {
                                            return;
                                        }
                                        if (room.getLandlordUid().equals(userId)) {
                                            nickname = "房主";
                                        } else {
                                            // Non-hosts are named "用户_" plus the last field.
                                            nickname = "用户_" + strings[4];
                                        }
                                        // synced is cleared before the new episode loads, so the
                                        // next "progress" record takes the start-then-seek path
                                        // rather than a bare seek.
                                        synced = false;
                                        final Boolean c = Boolean.valueOf(strings[2]);
                                        autoPlay = c;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                playVideo(strings[1], c, videoIndex);
                                            }
                                        });
                                    }
                                    break;
                                default:
                                    // Chat records are named by their last field. A "text" record
                                    // needs at least six fields: text, two fields passed to
                                    // Message, an integer position and a color string. An "img"
                                    // record needs at least four. A bad number or color throws
                                    // IllegalArgumentException (NumberFormatException is a
                                    // subclass), which leaves message1 null so nothing is shown.
                                    String[] strings2 = message.split(",");
                                    Message message1 = null;
                                    try {
                                        if ("text".equals(strings2[strings2.length - 1]) && strings2.length >= 6) {
                                            message1 = new Message(strings2[0], 0, strings2[1], strings2[2], Integer.valueOf(strings2[3]), Color.parseColor(strings2[4]));
                                        } else if ("img".equals(strings2[strings2.length - 1]) && strings2.length >= 4) {
                                            Log.i("提示", Arrays.toString(strings2));
                                            message1 = new Message(strings2[0], 0, strings2[1], strings2[2], 0, 0, 1);
                                        }
                                    } catch (IllegalArgumentException e) {
                                        message1 = null;
                                    }
                                    if (message1 != null) {
                                        final Message chatMessage = message1;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addMessage(chatMessage);
                                            }
                                        });
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(Handshake handShake) {
                            NewLiveBroadcastRoomActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After the handshake, the anthology panel is built from the
                                    // recorded source. The host also shows the next button when a
                                    // later episode exists and broadcasts the recorded episode's
                                    // address as a "url" record through sendUrl.
                                    showSources(videoModel.getRecordSource());

                                    if (room.getLandlordUid().equals(userId)) {
                                        if (videoModel.isNext()) {
                                            vodControlView.setNextButton(true);
                                        }

                                        sendUrl(videoModel.getRecordSetNumber().url);
                                    }
                                }
                            });
                            // The notices state that type 0 is public and only the host controls
                            // the player, while other values are private. addMessage is called
                            // here outside runOnUiThread and relies on its handler post for the
                            // adapter refresh.
                            if (room.getRoomType() == 0) {
                                addMessage(new Message("当前属于公开房间，只有房主可以控制播放器哦", 2, ""));
                                addMessage(new Message("如果感觉进度条不一致，可以在全屏中点击暂停右边的同步按钮进行同步进度哦", 2, ""));
                            } else {
                                addMessage(new Message("当前属于私有房间，全体都能操控播放器，不要捣蛋哦！", 2, ""));
                            }
                        }

                        @Override
                        public void onMessage(ByteBuffer bytes) {
                            // Binary frames carry voice audio. The whole backing array of the
                            // buffer is copied and handed to audioUtils.write; an IOException is
                            // only printed.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            try {
                                outputStream.write(bytes.array());
                                byte[] bytes1 = outputStream.toByteArray();
                                audioUtils.write(bytes1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    }, room.getRoomId(), userId, AppConfig.CLIENT_ID);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    private List<String> lacks = new ArrayList<>();


    /**
     * 同步
     */
    private boolean synced;


    /**
     * Writes the reported network type into the title bar's network label; onDestroy unregisters
     * it.
     */
    private NetWorkStateReceiver.NetWorkStateListener netStateListener = new NetWorkStateReceiver.NetWorkStateListener() {
        @Override
        public void onChange(String type) {
            TextView textView = titleView.findViewById(R.id.network_type);
            textView.setText(type);
        }
    };


    /**
     * Registered with VideoControlManager in setListeners and removed in onDestroy, this turns
     * local player events into room orders. Periodic progress passes canControl (bound, host,
     * socket open) and goes out as "<userId>,<roomId>,position,<progress>", for example
     * "d1,42,position,3000".
     */
    VideoProgressListener progressListener = new VideoProgressListener() {
        @Override
        public void progress(int duration, int progress) {
            if (canControl()) {
                socketBinder.getSocketClick().send(encryptMessage(userId + "," + room.getRoomId() + ",position," + progress));
            }
        }

        @Override
        public void clickProgressBar(long progress) {
            // A tap on the progress bar, or the end of a slide, sends the target position in the
            // slot the negative codes use. It is allowed for the host, or for anyone in a private
            // room (type 1), and the long is narrowed to int, so 95000 stays 95000.
            if (NewLiveBroadcastRoomActivity.this.canControl() || room.getRoomType() == 1) {
                socketBinder.getSocketClick().send(orderMessage((int) progress));
            }
        }

        @Override
        public void pause() {
            if (canControl()) {
                // pausedByUser is set before -2 goes out, so onResume and onStop keep the host's
                // own pause.
                pausedByUser = true;
                socketBinder.getSocketClick().send(orderMessage(-2));
            }
        }

        @Override
        public void play() {
            if (canControl()) {
                pausedByUser = false;
                socketBinder.getSocketClick().send(orderMessage(-1));
            }
        }

        @Override
        public void slideEnd(long progress) {
            if (NewLiveBroadcastRoomActivity.this.canControl() || room.getRoomType() == 1) {
                socketBinder.getSocketClick().send(orderMessage((int) progress));
            }
        }

    };
    /**
     * Links AudioUtils to the socket and the buttons. Captured microphone buffers go out as binary
     * frames while the socket is open, and any send exception is swallowed. Horn and microphone
     * state changes keep the bottom-bar and title-bar buttons selected together.
     */
    private AudioStateListener audioListener = new AudioStateListener() {
        @Override
        public void read(byte[] buffer) {
            if (!socketBinder.getSocketClick().isClosed()) {
                try {
                    socketBinder.getSocketClick().send(ByteBuffer.wrap(buffer));
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void hornState(AudioState state) {
            // The selection state set here is what the horn and microphone click handlers read to
            // choose between open and shutdown.
            switch (state) {

                case START:
                    hornButton.setSelected(true);
                    titleHornButton.setSelected(true);
                    break;
                case STOP:
                    hornButton.setSelected(false);
                    titleHornButton.setSelected(false);
                    break;

            }
        }

        @Override
        public void microphoneState(AudioState state) {
            switch (state) {

                case START:
                    microphoneButton.setSelected(true);
                    titleMicrophoneButton.setSelected(true);
                    break;
                case STOP:
                    microphoneButton.setSelected(false);
                    titleMicrophoneButton.setSelected(false);
                    break;

            }
        }
    };
    /**
     * 选集点击事件
     */
    public View.OnClickListener anthologyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The anthology panel is shown from portrait, so a fullscreen player is returned to
            // portrait first. The panel then gets the vod id, the secondary type id and the
            // selected index to mark.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                titleView.getmControlWrapper().stopFullScreen();
            }
            anthologyView.showAnthology(videoInfo.vod_id,
                    videoInfo.type_id_1,
                    videoModel.getSelectCollectionIndex());
        }
    };
    /**
     * 双击暂停/播放，房主同步给其他成员
     */
    private GestureVideoController.GestureListener gestureListener = new GestureVideoController.GestureListener() {
        @Override
        public void onclick() {

        }

        @Override
        public void doubleClick(boolean play) {
            // Only the host's double tap is broadcast: play true sends -2 (pause) and play false
            // sends -1 (play), with pausedByUser set to match.
            if (room.getLandlordUid().equals(userId)) {
                if (play) {
                    pausedByUser = true;
                    socketBinder.getSocketClick().send(orderMessage(-2));
                } else {
                    pausedByUser = false;
                    socketBinder.getSocketClick().send(orderMessage(-1));
                }
            }
        }
    };

    /**
     * 是否跟新聊天列表滚动
     */
    boolean autoScroll = true;

    @Override
    protected int getLayoutId() {
        return R.layout.live_broadcast_room_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        pictureDialog = new ImagePreviewDialog(this);
        // REORDER_TO_FRONT makes this intent bring an existing instance of this activity forward
        // instead of stacking a new one.
        activityIntent = new Intent(this, NewLiveBroadcastRoomActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        backgroundView = findViewById(R.id.background_view);
        roomUserListLayout = findViewById(R.id.room_user_list_layout);
        roomUserList = findViewById(R.id.room_user_list);
        roomUserList.setLayoutManager(new LinearLayoutManager(this));
        // The device id serves as the user id in every order, REST call and host comparison below.
        userId = DeviceUtils.getDeviceId(this);
        roomApi = RetrofitClient.create(RoomApi.class);
        imageApi = create(UploadApi.class);

        findViewById(R.id.select_image).setOnClickListener(this::onRequestPermissionClick);
        // Both extras are used below without null checks, so the starting intent must carry "room"
        // and "vod".
        room = (Room) getIntent().getSerializableExtra("room");
        videoInfo = (VideoInformation) getIntent().getSerializableExtra("vod");
        noticeUtils = new NoticeUtils.NoticeBuilder(this).build();
        microphoneButton = findViewById(R.id.microphone);
        hornButton = findViewById(R.id.horn);
        audioUtils = AudioUtils.init(this);
        audioUtils.setAudioListener(audioListener);
        NetworkStateManager.addNetStateListener(netStateListener);
        switchAnalysisButton = findViewById(R.id.switch_analysis_button);
        roomIdText = findViewById(R.id.room_id_text);
        roomIdText.setText("房间号：" + room.getRoomId());
        roomIdText.setOnClickListener(this::onCopyRoomId);
        anthologyView = new AnthologyPanel(this);
        videoView = findViewById(R.id.player);
        videoModel = new VideoSourceHelper(this, videoInfo);
        // The layout extends under the status bar, which is painted black.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.BLACK);
        loadingDialog = new LoadingDialog(this);
        itemAnthologyButton = findViewById(R.id.item_anthology_button);
        getRoomUserButton = findViewById(R.id.get_room_user_button);
        chatList = findViewById(R.id.chat_content);

        // A one-column vertical StaggeredGridLayoutManager stacks chat lines top to bottom.
        chatList.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayout.VERTICAL));
        chatAdapter = new ChatMessageAdapter(this, room.getLandlordUid(), userId, messages);
        chatAdapter.setSelectImageView(new ChatMessageAdapter.SelectImageListener() {
            // A loaded bitmap is previewed directly. If the drawable is not a BitmapDrawable, or
            // anything else throws, the preview falls back to the URL stored in the view's tag.
            @Override
            public void selectImg(ImageView imageView) {
                try {
                    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    pictureDialog.setBitmap(bitmap);
                    pictureDialog.setTopAndBottomBackgroundColor(Color.WHITE);
                } catch (Exception e) {
                    String imageUrl = (String) imageView.getTag();
                    pictureDialog.setUrl(imageUrl);
                    pictureDialog.setTopAndBottomBackgroundColor(Color.WHITE);
                }
                pictureDialog.show();
            }
        });
        chatList.setAdapter(chatAdapter);
        // Zero durations and no change animations let the frequent full refreshes from addMessage
        // redraw without fades or moves.
        RecyclerView.ItemAnimator itemAnimator = chatList.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // Up to 1024 off-screen items stay cached, and the dedicated pool keeps up to 100 recycled
        // holders of view type 0.
        chatList.setItemViewCacheSize(1024);
        androidx.recyclerview.widget.RecyclerView.RecycledViewPool pool = new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 100);
        chatList.setRecycledViewPool(pool);
        // History lines go into the list the adapter already wraps; the adapter is refreshed 100
        // ms later.
        loadHistory();
        editLayout = findViewById(R.id.edit_layout);
        userCountText = findViewById(R.id.user_count);
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        ((TextView) findViewById(R.id.room_name)).setText(room.getRoomName());
        commentInput = findViewById(R.id.comment_input);
        emojiLayout = findViewById(R.id.emoji_layout);
        emojiButton = findViewById(R.id.emoji_button);

        EmojiconsFragment fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, fragment).commit();
        // prefs must be ready before initPlayerViews, which reads every bullet setting from it.
        prefs = getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);


        // initPlayerViews creates the controller, danmakuView, vodControlView and title buttons
        // that the preference branch and setListeners use, so this call must come first.
        initPlayerViews();
        // "user_bullet_chat" 0, the default, means danmaku is on: the toggle is selected, the send
        // button is visible and the overlay is shown. The value 1 hides them, and onClick writes
        // the same values.
        if (prefs.getInt("user_bullet_chat", 0) == 0) {
            vodControlView.findViewById(R.id.danm).setSelected(true);
            vodControlView.findViewById(R.id.danm_send).setVisibility(View.VISIBLE);
            danmakuView.show();
        } else {
            vodControlView.findViewById(R.id.danm).setSelected(false);
            vodControlView.findViewById(R.id.danm_send).setVisibility(View.GONE);
            danmakuView.hide();
        }
        setListeners();
        // Binding delivers the binder to socketConnection, and startService also starts the
        // service so that it runs as a started service. onDestroy undoes both.
        socketServiceIntent = new Intent(this, JWebSocketClientService.class);
        bindService(socketServiceIntent, socketConnection, Context.BIND_AUTO_CREATE);
        startService(socketServiceIntent);
    }

    private void restoreControls() {
        // Reverses disableControls by clearing the two lock flags, which are set through their
        // class names, and re-enabling double-tap play toggling. onDestroy calls this too, so the
        // player is not left locked after the room closes.
        VideoControlManager.operationLocked = false;
        FunctionOpenAndClose.operation = false;
        controller.setDoubleTapTogglePlayEnabled(true);
    }

    private void requestPermissions() {

        // lacks is rebuilt on each call. If any permission is missing, the whole array is
        // requested under code 400, and the result handler opens the picker when the first result
        // is granted.
        lacks.clear();
        for (String i : permissions) {
            if (ContextCompat.checkSelfPermission(this, i) != PackageManager.PERMISSION_GRANTED) {
                lacks.add(i);
            }
        }
        if (lacks.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, 400); // 请求权限
        } else {
            pickImage();
        }
    }

    private void hideUserList() {
        // The flag is cleared first so that the back-key chain and removeUser treat the panel as
        // closed. The exit animation plays on the layout as it is hidden.
        userListShown = false;
        roomUserListLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_stop);
        roomUserListLayout.startAnimation(animation);
        roomUserListLayout.setOnClickListener(null);
        findViewById(R.id.clear_user_list_button).setOnClickListener(null);
    }

    private void setListeners() {
        microphoneButton.setOnClickListener(this::onMicrophoneClick);
        titleMicrophoneButton.setOnClickListener(this::onTitleMicrophoneClick);
        hornButton.setOnClickListener(this::onHornClick);
        titleHornButton.setOnClickListener(this::onTitleHornClick);
        // When the finished episode is not the last (index differs from size - 1), the host
        // advances, broadcasts the new address and updates the anthology marks, while others get
        // the complete view. With 10 episodes, index 9 does nothing and index 3 moves the host to
        // 4.
        completeView.setListener(new LiveCompleteView.CompleteListener() {
            @Override
            public void end() {
                if (videoModel.getSetNumberList().size() - 1 != videoModel.getSelectCollectionIndex()) {
                    if (room.getLandlordUid().equals(userId)) {
                        videoModel.setSelectCollectionIndex(videoModel.getSelectCollectionIndex() + 1);
                        sendUrl(videoModel.getCollection(videoModel.getSelectCollectionIndex()).url);
                        anthologyView.adapter.setSelectIndex(videoModel.getSelectCollectionIndex());
                        anthologyView.adapter.setCurrentSetNumber(videoModel.getCollection(videoModel.getSelectCollectionIndex()));
                        anthologyView.adapter.notifyDataSetChanged();
                    } else {
                        completeView.show();
                    }
                }
            }

            @Override
            public void reload(int currentProgress) {
                // Only the host acts on a reload, by broadcasting the current episode's address
                // again.
                if (room.getLandlordUid().equals(userId)) {
                    sendUrl(videoModel.getCollection(videoModel.getSelectCollectionIndex()).url);
                }
            }
        });
        // A finger going down or a scroll stops auto-scroll, and lifting the finger restores it.
        // Returning false leaves the list's own scrolling intact.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScroll = true;
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        autoScroll = false;
                        break;
                }
                return false;
            }
        });

        // Only the host's long press is broadcast: holding sends -3 and switches to 2x locally
        // with the speed icon, and releasing sends -4 and returns to 1x. Other devices mirror this
        // through increaseSpeed and reduceSpeed.
        controller.setOnLongListener(new GestureVideoController.VideoOnLongListener() {
            @Override
            public void onLong(MotionEvent e, boolean status) {
                if (room.getLandlordUid().equals(userId)){
                    if (status) {
                        socketBinder.getSocketClick().send(orderMessage(-3));
                        doubleSpeedView.setVideoSpeed(2f);
                        styleView.showSpeedIcon();
                    } else {
                        socketBinder.getSocketClick().send(orderMessage(-4));
                        doubleSpeedView.setVideoSpeed(1.0f);
                        styleView.clearSpeedIcon();
                    }
                }

            }
        });
        // Both listeners are registered through class-level calls and are removed again in
        // onDestroy.
        VideoControlManager.addVideoProgressListener(progressListener);
        GestureVideoController.setGestureListener(gestureListener);

        commentInput.setOnClickListener(this::onCommentClick);
        // While the keyboard is up, the input bar sits above it by the keyboard height, a backdrop
        // closes the keyboard on tap, and the emoji panel takes the keyboard's height so it can
        // take its place.
        KeyboardHeightObserver.setListener(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.BOTTOM;
                param.bottomMargin = height;
                editLayout.setLayoutParams(param);
                backgroundView.setVisibility(View.VISIBLE);
                backgroundView.setOnClickListener(this::hideKeyboardPanel);

                FrameLayout.LayoutParams emojiParam = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                emojiParam.gravity = Gravity.BOTTOM;
                emojiParam.height = height;
                emojiLayout.setLayoutParams(emojiParam);
                emojiButton.setVisibility(View.VISIBLE);
                emojiButton.setOnClickListener(this::showEmojiPanel);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i("提示", "keyBoardHide");
                // Skipping the collapse while emojiShown is true lets the emoji panel replace the
                // keyboard without the input bar dropping.
                if (!emojiShown) {
                    hideEmoji();
                }
            }

            private void showEmojiPanel(View v) {
                // emojiShown is set before the keyboard is cleared, so the keyBoardHide that
                // follows keeps the layout.
                emojiShown = true;

                KeyboardUtils.clearKeyboard(NewLiveBroadcastRoomActivity.this);
                emojiLayout.setVisibility(View.VISIBLE);
                emojiLayout.setOnClickListener(this::onEmojiPanelClick);
            }

            private void hideKeyboardPanel(View v) {
                KeyboardUtils.clearKeyboard(NewLiveBroadcastRoomActivity.this);
                emojiShown = false;
                hideEmoji();
            }

            // Having a click listener at all makes the emoji panel consume taps on its empty area.
            private void onEmojiPanelClick(View view) {

            }
        });
        prepareView.setListener(new PrepareView.PrepareClickListener() {
            @Override
            public void click() {
                // Only the host's tap on the prepare view starts playback, and it broadcasts -1 so
                // the room plays too.
                if (userId.equals(room.getLandlordUid())) {
                    prepareView.clear();
                    videoView.start();
                    socketBinder.getSocketClick().send(orderMessage(-1));
                }
            }
        });
        dialog = new PromptDialog(this);
        vodControlView.setIconButtonListener(new LiveBroadVodControlView.IconButtonListener() {
            @Override
            public void synchronization() {
                // A sync is requested only while playing. requestSync sends -5, and a later
                // "progress" record clears seeking and seeks.
                if (videoView.isPlaying()) {
                    requestSync();
                }

            }

            @Override
            public void next() {
                // The index is advanced, the anthology marks are updated and the new address is
                // broadcast; local playback is not started here.
                if (videoModel.isNext()) {
                    videoModel.setSelectCollectionIndex(videoModel.getSelectCollectionIndex() + 1);
                    updateCollection(videoModel.getCollection(videoModel.getSelectCollectionIndex()), videoModel.getSelectCollectionIndex());
                    sendUrl(videoModel.getCollection(videoModel.getSelectCollectionIndex()).url);

                }
            }
        });
        titleView.setTitleButtonListener(new LiveBroadTitleView.TitleButtonListener() {
            @Override
            public void exit() {
                // In portrait the host gets the exit dialog, and others leave with exiting set
                // first. In landscape the button only leaves fullscreen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (room.getLandlordUid().equals(userId))
                        showExitDialog();
                    else {
                        exiting = true;
                        finish();
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    vodControlView.stopFullScreen();
                }

            }
        });

        errorView.setErrorAndButtonClickListener(new ErrorView.OnErrorClickListener() {
            @Override
            public void error() {
                // The error view's retry re-resolves currentIndex at the current playback second.
                videoModel.switchAnalysis(currentIndex, videoView.getVideoPlayProgressSecond());
            }

            @Override
            public void errorButton() {

            }
        });
    }


    private void initPlayerViews() {
        // Builds every player overlay and wires them into one controller. The title-bar microphone
        // and horn buttons are looked up here because setListeners binds their clicks.
        controller = new NewStandardVideoController(this);
        gestureView = new GestureView(this);
        prepareView = new PrepareView(this);
        doubleSpeedView = new DoubleSpeedVIew(this);
        styleView = new VideoStyleCollectionView(this);
        completeView = new LiveCompleteView(this);
        titleView = new LiveBroadTitleView(this);
        titleView.setSource(room.getRoomName());
        titleMicrophoneButton = titleView.findViewById(R.id.microphone);
        titleHornButton = titleView.findViewById(R.id.horn);
        bulletView = new BulletView(this);
        danmakuView = new myDanmakuView(this);
        danmakuView.setActivity(this);
        danmakuView.hide();
        sendBulletView = new DanmakuInputView(this);
        sendBulletView.setOnListener(new DanmakuInputView.OnViewClickListener() {
            @Override
            public void onClick() {
                // inputShowing is set by the landscape keyboard listener, so the keyboard is
                // closed only when that listener saw it open.
                if (inputShowing) {
                    EditText editText = sendBulletView.findViewById(R.id.et_pop_danmaku);
                    InputMethodManager imm = (InputMethodManager) NewLiveBroadcastRoomActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }

            }
        });
        sendBulletView.findViewById(R.id.btn_pop_danmaku).setOnClickListener(this);
        // The host-only buttons start visible for the host; a "landlord" record can later move
        // them between devices.
        if (room.getLandlordUid().equals(userId)) {
            titleView.findViewById(R.id.anthology_button).setVisibility(View.VISIBLE);
            titleView.findViewById(R.id.anthology_button).setOnClickListener(anthologyClickListener);
            switchAnalysisButton.setVisibility(View.VISIBLE);
            switchAnalysisButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.setLoadText("刷新视频中......");
                    videoModel.switchAnalysis(videoModel.getSelectCollectionIndex(), videoView.getVideoPlayProgressSecond());
                }
            });
        }
        titleView.findViewById(R.id.user_list_button).setOnClickListener(this::onUserListClick);
        errorView = new ErrorView(this);
        vodControlView = new LiveBroadVodControlView(this);
        vodControlView.findViewById(R.id.danm).setOnClickListener(this);
        vodControlView.findViewById(R.id.danm_send).setOnClickListener(this);
        liveControlView = new LiveControlView(this);
        // Vod controls start enabled and live controls disabled, until playUrl checks the stream's
        // duration.
        vodControlView.setEnable(true);
        liveControlView.setEnable(false);
        controller.addControlComponent(bulletView);
        controller.addControlComponent(danmakuView);
        controller.addControlComponent(sendBulletView);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(liveControlView);
        controller.addControlComponent(gestureView);
        controller.addControlComponent(titleView);
        controller.addControlComponent(prepareView);
        controller.addControlComponent(errorView);
        controller.addControlComponent(doubleSpeedView);
        controller.addControlComponent(styleView);
        controller.addControlComponent(completeView);
        videoView.setVideoController(controller);
        controller.setVodControlView(vodControlView);
        // Defaults are white color, text size 14, position 0, display 4, speed 1 and transparency
        // 100; an absent keyword set stays null.
        bulletColor = prefs.getString("user_bullet_color", "#FFFFFF");
        bulletTextSize = prefs.getInt("user_bullet_text_size", 14);
        bulletPosition = prefs.getInt("user_bullet_position", 0);
        bulletDisplay = prefs.getInt("user_bullet_display", 4);
        int speed = prefs.getInt("user_bullet_speed", 1);
        int transparent = prefs.getInt("user_bullet_transparent", 100);
        boolean shieldRoll = prefs.getBoolean("user_bullet_shield_roll", false);
        boolean shieldTop = prefs.getBoolean("user_bullet_shield_top", false);
        boolean shieldBottom = prefs.getBoolean("user_bullet_shield_bottom", false);
        Set<String> key = prefs.getStringSet("user_bullet_shield_keyword", null);
        bulletView.setDisplay(bulletDisplay);
        bulletView.setPosition(bulletPosition);
        bulletView.setColor(bulletColor);
        bulletView.setTextSize(bulletTextSize);
        bulletView.setSpeed(speed);
        bulletView.setTransparent(transparent);
        bulletView.setShieldRoll(shieldRoll);
        bulletView.setShieldTop(shieldTop);
        bulletView.setShieldBottom(shieldBottom);
        bulletView.setKeywordList(key);
        danmakuView.setKeyword(key);
        danmakuView.setTextSize(bulletTextSize);
        danmakuView.setMaximumLines(bulletDisplay);
        danmakuView.setSpeed(speed);
        danmakuView.setTransparency(transparent);
        danmakuView.setRollVisibility(shieldRoll);
        danmakuView.setTopVisibility(shieldTop);
        danmakuView.setBottomVisibility(shieldBottom);
        // Each setting is saved with commit, a synchronous write, and applied to the overlays.
        // Position and color are only stored and attached to outgoing danmaku, while text size is
        // also kept for incoming lines.
        bulletView.setSelectListener(new BulletSettingAdapter.OnSettingListener() {
            @Override
            public void display(int display) {
                bulletDisplay = display;
                prefs.edit().putInt("user_bullet_display", bulletDisplay).commit();
                danmakuView.setMaximumLines(bulletDisplay);

            }

            @Override
            public void shieldType(int type, boolean open) {
                // Shield type 0 is scrolling lines, 1 is top and 2 is bottom; any other type is
                // ignored.
                switch (type) {
                    case 0:
                        prefs.edit().putBoolean("user_bullet_shield_roll", open).commit();
                        bulletView.setShieldRoll(open);
                        danmakuView.setRollVisibility(open);
                        break;
                    case 1:
                        prefs.edit().putBoolean("user_bullet_shield_top", open).commit();
                        bulletView.setShieldTop(open);
                        danmakuView.setTopVisibility(open);
                        break;
                    case 2:
                        prefs.edit().putBoolean("user_bullet_shield_bottom", open).commit();
                        bulletView.setShieldBottom(open);
                        danmakuView.setBottomVisibility(open);
                        break;
                }
            }

            @Override
            public void select(String color) {
                prefs.edit().putString("user_bullet_color", color).commit();
                bulletView.setColor(color);
                bulletColor = color;
            }

            @Override
            public void speed(int speed) {
                prefs.edit().putInt("user_bullet_speed", speed).commit();
                danmakuView.setSpeed(speed);
            }

            @Override
            public void textSize(int textSize) {
                bulletTextSize = textSize;
                prefs.edit().putInt("user_bullet_text_size", textSize).commit();
                bulletView.setTextSize(textSize);
                danmakuView.setTextSize(textSize);
            }

            @Override
            public void transparency(int transparency) {
                prefs.edit().putInt("user_bullet_transparent", transparency).commit();
                bulletView.setTransparent(transparency);
                danmakuView.setTransparency(transparency);
            }

            @Override
            public void selectPosition(int type) {
                prefs.edit().putInt("user_bullet_position", type).commit();
                bulletPosition = type;
            }

            @Override
            public void addKeyword(Set<String> data, String text) {
                prefs.edit().putStringSet("user_bullet_shield_keyword", data).commit();
                danmakuView.setKeyword(data);
            }
        });
        vodControlView.findViewById(R.id.bullet_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bulletView.show();
            }
        });
        // Non-hosts get the sync button, and in a public room (type 0) their controls are locked.
        if (!room.getLandlordUid().equals(userId)) {
            vodControlView.findViewById(R.id.synchronization).setVisibility(View.VISIBLE);
            if (room.getRoomType() == 0) {
                disableControls();
            }
        }
    }

    private static Integer parseInteger(String value) {
        // Returns null instead of throwing, so socket handlers can drop malformed fields: "12"
        // gives 12, and "1.5" or "" gives null.
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String decryptMessage(String message) {
        // The frame is JSON with "sign" and "text". The sign is RSA-decrypted with the public key
        // into JSON holding "key", and that AES key decrypts "text" into JSON whose "body" is
        // returned. A missing sign, or any exception in the steps, yields null.
        Gson gson = new Gson();
        Map<String, String> textMap = gson.fromJson(message, Map.class);

        String sign = textMap.get("sign");
        String text = textMap.get("text");
        if (sign != null) {
            try {
                String decryptSign = RsaUtils.decryptByPublicKey(sign);
                Map<String, String> signMap = gson.fromJson(decryptSign, Map.class);
                String aesKey = signMap.get("key");
                String decrypt = AesUtils.decrypt(text, aesKey);
                Map<String, String> camp = gson.fromJson(decrypt, Map.class);
                return camp.get("body");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private String encryptMessage(String message) {
        // Mirrors decryptMessage: the message is wrapped as {"body":...} and a fresh AES key is
        // drawn for each call. The key and an EncodeUtils encoding of the body are placed in JSON
        // that is RSA-encrypted with the private key. The body is AES-encrypted, and both parts
        // are returned as {"sign","text"}. On any exception the plain message is returned
        // unchanged.
        try {
            JsonObject body = new JsonObject();
            body.addProperty("body", message);
            String key = AesUtils.getAESSecureKey();
            String sign = EncodeUtils.encode(body.toString());
            JsonObject signMap = new JsonObject();
            signMap.addProperty("key", key);
            signMap.addProperty("sign", sign);
            String signStr = signMap.toString();
            String encryptSign = RsaUtils.encryptByPrivateKey(signStr);
            String encrypt = AesUtils.encrypt(body.toString(), key);
            JsonObject textMap = new JsonObject();
            textMap.addProperty("sign", encryptSign);
            textMap.addProperty("text", encrypt);
            String returnValue = textMap.toString();
            Log.e("发送消息", returnValue);
            return returnValue;
        } catch (Exception exception) {
            Log.e("发送消息", "加密异常 = " + exception.getMessage());
            return message;
        }
    }

    private void showExitDialog() {
        // The middle "转让房主" button sends order -9. Confirm sets exiting before finish, so onStop
        // releases the player instead of resuming it.
        dialog.setTitle("房间提示").setContent("您当前是房主，如果退出，则房间就会关闭，其他成员都会被踢出房间").setButtonTitle("取消", "退出").setMiddle(true, "转让房主").setButtonClickListener(new DialogButtonListener() {
            @Override
            public void middle() {
                socketBinder.getSocketClick().send(orderMessage(-9));
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void confirm() {
                exiting = true;
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private String encryptSigned(String text, String message) {
        // Builds "<userId>,<roomId>,<kind>,<payload>" before encryption; ("url", "h/e3,3") with
        // user "d1" and room "42" gives "d1,42,url,h/e3,3".
        return encryptMessage(userId + "," + room.getRoomId() + "," + text + "," + message);
    }

    /**
     * 指令加密的固定格式
     */
    final String orderMessage(int mode) {
        // orderMessage(-1) for user "d1" in room "42" yields "d1,42,-1" before encryption. Codes
        // sent by this class are -1 play, -2 pause, -3 and -4 speed, -5 sync request and -9 from
        // the exit dialog; positions of zero or more use the same slot.
        return encryptMessage(userId + "," + room.getRoomId() + "," + mode);
    }

    private void hideEmoji() {
        // Resets the input bar to the bottom with no margin, which undoes keyBoardShow, and hides
        // the emoji panel, the emoji button and the backdrop.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM;
        editLayout.setLayoutParams(param);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    private void loadHistory() {
        // History lines are typed 1 when written by this device and 0 otherwise. They do not pass
        // through addMessage, so they are neither emoji-converted nor shown as danmaku.
        if (room.getRoomHistoryMessageList() != null) {
            for (int i = 0; i < room.getRoomHistoryMessageList().size(); i++) {
                Room.RoomHistoryMessage historyMessage = room.getRoomHistoryMessageList().get(i);
                Message message = new Message(historyMessage.content, historyMessage.userId.equals(userId) ? 1 : 0, historyMessage.userId, historyMessage.userName);
                messages.add(message);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatAdapter.notifyDataSetChanged();
                            if (autoScroll) {
                                chatList.scrollToPosition(messages.size() - 1);
                            }
                        }
                    });
                }
            }, 100L);
        }
    }

    /**
     * 是否可操作
     */
    private boolean canControl() {
        // Requires a bound service, host status and an open socket; only progressListener's
        // progress and play/pause events use this gate.
        return socketBinder != null && room.getLandlordUid().equals(userId) && !socketBinder.getSocketClick().isClosed();
    }

    /**
     * 点击评论
     */
    private void onCommentClick(View view) {
        // Clearing the flag lets the next keyboard hide collapse the input bar instead of keeping
        // room for the emoji panel.
        emojiShown = false;

    }

    private void onMicrophoneClick(View view) {


        // Without RECORD_AUDIO, permission is requested under code 403, and a grant opens the
        // microphone directly from the result handler. With it, the button's selection decides
        // between open and shutdown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 403);
        else {
            if (!microphoneButton.isSelected()) {
                audioUtils.microphoneOpen();
            } else {
                audioUtils.microphoneShutdown();
            }
        }
    }

    private void onTitleMicrophoneClick(View view) {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 403);
        else {
            // Reads the title button's own selection; microphoneState keeps it in step with the
            // bottom button.
            if (!titleMicrophoneButton.isSelected()) {
                audioUtils.microphoneOpen();
            } else {
                audioUtils.microphoneShutdown();
            }
        }
    }

    private void onHornClick(View view) {
        // The horn needs no permission and toggles on the button's selection state.
        if (!hornButton.isSelected()) {
            audioUtils.hornOpen();
        } else {
            audioUtils.hornShutdown();
        }
    }

    private void onTitleHornClick(View view) {
        if (!titleHornButton.isSelected()) {
            audioUtils.hornOpen();
        } else {
            audioUtils.hornShutdown();
        }
    }

    private void onUserListClick(View view) {
        // The user list panel is shown from portrait, so fullscreen is ended first.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            titleView.getmControlWrapper().stopFullScreen();
        }
        showUserList();
    }

    private void onRequestPermissionClick(View view) {
        requestPermissions();
    }

    private void onCopyRoomId(View view) {
        // Copies the room id to the clipboard and confirms with a toast.
        ClipboardUtils.setClipboard(this, room.getRoomId());
        Toasty.success(this, "已将您的房间号复制到粘贴板中，快去邀请小伙伴扒").show();
    }

    private void onExitClick(View view) {
        // Finishes directly; exiting is then set in onDestroy.
        finish();

    }


    private void hideUserListClick(View view) {
        hideUserList();
    }

    /**
     * Used for "url_and_progress". It resolves the episode, then seeks to progress once playback
     * reaches STATE_PLAYING. A duration of 0 or less switches to the live controls instead of
     * seeking.
     */
    private void playUrl(String url, int progress, int index) {
        // The loading dialog stays up until the resolver's success or error callback dismisses it.
        loadingDialog.setLoadText("请求视频资源中......");
        loadingDialog.showLoad();

        // Special types title the episode by number, so index 0 becomes "第1集"; others use the
        // episode's own name.
        if (isSpecialType()) {
            titleView.setTitle(videoInfo.vod_name + " 第" + (index + 1) + "集");
        } else {

            titleView.setTitle(videoInfo.vod_name + " " + videoModel.getCollection(index).name);
        }
        videoModel.requestVideoUrl(url, index);
        currentIndex = index;
        // The listener is installed after the request and replaces any listener from an earlier
        // playUrl or playVideo.
        videoModel.setListener(new VideoSourceHelper.VideoSourceListener() {
            @Override
            public void success(VideoAnalysis analysis) {
                loadingDialog.dismiss();

                // The previous stream is released after the new address is set and before start,
                // so playback restarts on that address.
                videoView.setUrl(analysis.url, analysis.header);
                videoView.release();
                videoView.start();
                // The host broadcasts -1. If this resolve came from a re-analysis, the flag is
                // cleared and the episode address is broadcast again.
                if (room.getLandlordUid().equals(userId)) {
                    socketBinder.getSocketClick().send(orderMessage(-1));
                    if (videoModel.isAnalysis()) {
                        videoModel.setAnalysis(false);
                        sendUrl(videoModel.getCollection(videoModel.getSelectCollectionIndex()).url);

                    }
                }
                videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        if (playState == VideoView.STATE_PLAYING) {
                            // When playback reaches STATE_PLAYING after leaving has begun, the
                            // player is released and paused rather than synced.
                            if (exiting) {
                                videoView.release();
                                videoView.pause();
                            } else {
                                synced = true;
                                autoPlay = true;
                                // The seek happens only for a positive duration; the listener is
                                // then removed so later state changes do not seek again.
                                if (videoView.getDuration() > 0) {
                                    vodControlView.setEnable(true);
                                    videoView.seekTo(progress);
                                    liveControlView.setEnable(false);
                                } else {
                                    vodControlView.setEnable(false);
                                    liveControlView.setEnable(true);
                                }
                                videoView.setOnStateChangeListener(null);

                            }
                        }
                    }
                });

            }

            @Override
            public void error() {
                // Failing to resolve the episode ends the room screen.
                Toasty.error(NewLiveBroadcastRoomActivity.this, "没有找到视频资源").show();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void switchSource(PlaySources playSources, List<SetNumber> setNumbers, int index) {
                showSources(playSources);
            }
        });
    }
    private void disableControls() {
        // Sets both lock flags through their class names and turns off double-tap toggling;
        // restoreControls reverses this.
        VideoControlManager.operationLocked = true;
        FunctionOpenAndClose.operation = true;
        controller.setDoubleTapTogglePlayEnabled(false);
    }

    private void removeUser(String userIds) {
        // Asks the server to remove userIds from the room on behalf of this device. Success toasts
        // the server's text and closes the list if it is open.
        roomApi.removeRoomUser(room.getRoomId(), userId, userIds).enqueue(new RequestCallback<String>() {
            @Override
            public void success(String data) {
                loadingDialog.dismiss();
                Toasty.success(NewLiveBroadcastRoomActivity.this, data).show();
                if (userListShown) {
                    hideUserList();
                }
            }

            @Override
            public void error(String msg) {
                // On failure the loading dialog is dismissed only while the list is shown; the
                // error is toasted and the list is hidden.
                if (userListShown) {
                    loadingDialog.dismiss();
                }
                Toasty.error(NewLiveBroadcastRoomActivity.this, msg).show();
                hideUserList();
            }
        });
    }

    private void showUserList() {
        // Fetches the room's users with a loading dialog. A non-null result builds a fresh adapter
        // that knows this device and the host, so host actions can be offered.
        loadingDialog.setLoadText("获取用户列表中");
        loadingDialog.show();
        roomApi.getRoomUserList(room.getRoomId(), userId).enqueue(new RequestCallback<List<RoomUser>>() {
            @Override
            public void success(List<RoomUser> data) {
                if (data != null) {
                    loadingDialog.dismiss();
                    roomUserAdapter = new RoomUserAdapter(NewLiveBroadcastRoomActivity.this, userId, room.getLandlordUid(), data);
                    roomUserList.setAdapter(roomUserAdapter);
                    roomUserAdapter.setRoomUserRemoveButtonClickListener(new RoomUserAdapter.RoomUserActionListener() {

                        @Override
                        public void remove(String removeUserId) {
                            loadingDialog.setLoadText("正在移除该用户");
                            removeUser(removeUserId);
                        }

                        @Override
                        public void cedeLandlord(String newLandlordId) {
                            // Transferring the host role sends an "updateLandlord" record with the
                            // chosen id and closes the panel.
                            socketBinder.getSocketClick().send(encryptSigned("updateLandlord", newLandlordId));
                            hideUserList();
                        }
                    });
                    showUserListPanel();
                }
            }

            @Override
            public void error(String msg) {
                Toasty.error(NewLiveBroadcastRoomActivity.this, "服务器异常").show();
                loadingDialog.dismiss();
            }
        });
    }

    private void playVideo(String url, final boolean autoPlay, int index) {
        // Differs from playUrl in three ways: it sets the next button for the host only, it does
        // not seek, and it marks synced on STATE_PLAYING only when autoPlay is true.
        loadingDialog.setLoadText("请求视频资源中......");
        loadingDialog.showLoad();

        if (isSpecialType()) {
            titleView.setTitle(videoInfo.vod_name + " 第" + (index + 1) + "集");
        } else {
            titleView.setTitle(videoInfo.vod_name + " " + videoModel.getCollection(index).name);
        }

        videoModel.requestVideoUrl(url, index);
        currentIndex = index;
        if (videoModel.isNext() && room.getLandlordUid().equals(userId)) {
            vodControlView.setNextButton(true);
        } else {
            vodControlView.setNextButton(false);
        }
        videoModel.setListener(new VideoSourceHelper.VideoSourceListener() {
            @Override
            public void success(VideoAnalysis analysis) {
                loadingDialog.dismiss();
                videoView.setUrl(analysis.url, analysis.header); //设置视频地址
                videoView.release();
                videoView.start();

                if (room.getLandlordUid().equals(userId)) {
                    socketBinder.getSocketClick().send(orderMessage(-1));
                    if (videoModel.isAnalysis()) {
                        videoModel.setAnalysis(false);
                        // After a re-analysis the host re-broadcasts the recorded episode's
                        // address.
                        sendUrl(videoModel.getRecordSetNumber().url);
                    }
                }
                videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        if (playState == VideoView.STATE_PLAYING) {
                            if (autoPlay) {
                                synced = true;
                            }
                            if (exiting) {
                                videoView.release();
                                videoView.pause();
                            } else {
                                videoView.setOnStateChangeListener(null);
                                // Once playing, the next button is hidden when no later episode
                                // exists.
                                if (!videoModel.isNext()) {
                                    vodControlView.setNextButton(false);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void error() {
                Toasty.error(NewLiveBroadcastRoomActivity.this, "没有找到视频资源").show();
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void switchSource(PlaySources playSources, List<SetNumber> setNumbers, int index) {
                showSources(playSources);
            }
        });
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // Opens the gallery for images under request code 200, which onActivityResult handles.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 200);
    }

    /**
     * 发送弹幕
     */
    private void sendDanmaku(String message) {
        // Sends "<userId>,<roomId>,msg,<text>,<nickname>,<position>,<color>", for example
        // "d1,42,msg,hi,房主,0,#FFFFFF".
        socketBinder.getSocketClick().send(encryptSigned("msg", message + "," + nickname + "," + bulletPosition + "," + bulletColor));
    }

    /**
     * 房主发送网址给所有人
     */
    final void sendUrl(String url) {
        // Broadcasts "<userId>,<roomId>,url,<address>,<selected index>".
        socketBinder.getSocketClick().send(encryptSigned("url", url + "," + videoModel.getSelectCollectionIndex()));
    }

    /**
     * 显示用户列表
     */
    private void showUserListPanel() {
        // The flag is set so that the back key closes the panel. The entry animation plays, and
        // the clear button closes it.
        userListShown = true;
        roomUserListLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_right_start);
        roomUserListLayout.startAnimation(animation);
        roomUserListLayout.setOnClickListener(NewLiveBroadcastRoomActivity::onUserListBackgroundClick);
        findViewById(R.id.clear_user_list_button).setOnClickListener(this::hideUserListClick);
    }

    /**
     * An empty listener still makes the panel layout consume taps on its background.
     */
    private static void onUserListBackgroundClick(View view) {

    }

    private void requestSync() {
        // Marks a pending sync and sends -5.
        seeking = true;
        socketBinder.getSocketClick().send(orderMessage(-5));
    }

    final void showSources(PlaySources playSources) {
        // && binds tighter than ||, so the list layout is chosen for type 3/3 content or when the
        // first source name exceeds four characters. "第10集" has four characters and gets the
        // five-column grid; "Episode 1" gets the list.
        if (videoInfo.type_id == 3 && videoInfo.type_id_1 == 3 || playSources.data.get(0).name.length() > 4) {
            anthologyView.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayout.VERTICAL));
            anthologyView.adapter = new CollectionAdapter.ListStyleAdapter(NewLiveBroadcastRoomActivity.this, playSources, videoModel.getRecordSetNumber(), videoModel.getSetNumberList(), videoModel.getSelectCollectionIndex());
        } else {
            anthologyView.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, LinearLayout.VERTICAL));

            anthologyView.adapter = new CollectionAdapter.GridStyleAdapter(NewLiveBroadcastRoomActivity.this, playSources, videoModel.getRecordSetNumber(), videoModel.getSetNumberList(), videoModel.getSelectCollectionIndex());
        }

        anthologyView.recyclerView.setAdapter(anthologyView.adapter);
        // Picking an episode sets the index, broadcasts the recorded episode's address, closes the
        // panel and moves the selection mark.
        anthologyView.adapter.setItemListener(new CollectionAdapter.ItemListener() {
            @Override
            public void select(SetNumber setNumber, int currentIndex) {
                videoModel.setSelectCollectionIndex(currentIndex);
                sendUrl(videoModel.getRecordSetNumber().url);
                anthologyView.clearAnthology();
                anthologyView.adapter.setCurrentSetNumber(setNumber);
                anthologyView.adapter.setSelectIndex(currentIndex);
                anthologyView.adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateCollection(SetNumber currentSetNumber, int selectIndex) {
        // Moves the anthology's selection mark to the given episode without sending anything.
        anthologyView.adapter.setCurrentSetNumber(currentSetNumber);
        anthologyView.adapter.setSelectIndex(selectIndex);
        anthologyView.adapter.notifyDataSetChanged();
    }

    private boolean isSpecialType() {
        // A type of 2 or 4 in either type field makes titles use episode numbers.
        if (videoInfo.type_id == 2 || videoInfo.type_id_1 == 2 || videoInfo.type_id == 4 || videoInfo.type_id_1 == 4) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results (code 200) with data are handled. The path comes from UriUtils, and
        // nothing happens if that file does not exist.
        if (requestCode == 200 && data != null && data.getData() != null) {
            final File file;
            String url = UriUtils.getURl(this, data.getData());
            file = new File(url);
            if (file.exists()) {
                ImageCompressUtils.compression(this, file, new OnCompressListener() {
                    @Override
                    public void onStart() {

                        loadingDialog.show();
                    }

                    @Override
                    public void onSuccess(File bytes) {

                        // The compressed image is posted as multipart field "file", with the room
                        // id encrypted as in socket orders.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", bytes.getName(), requestBody);
                        UploadApi uploadApi = create(UploadApi.class);
                        uploadApi.uploadImages(body, "lanlan", encryptMessage(room.getRoomId())).enqueue(new RequestCallback<String>() {
                            @Override
                            public void error(String msg) {
                                loadingDialog.dismiss();
                                bytes.delete();
                                Toasty.error(NewLiveBroadcastRoomActivity.this, msg).show();
                            }

                            @Override
                            public void success(String data) {
                                loadingDialog.dismiss();
                                // The compressed file is deleted after the upload on both success
                                // and error.
                                bytes.delete();
                                String url = UrlConfig.IMAGE_URL_PREFIX + data;
                                // The image line is added locally as type 1 with the image flag
                                // and sent to the room as "image,<url>,<nickname>".
                                Message message = new Message(url, 1, userId, nickname, 0, 0, 1);
                                addMessage(message);
                                socketBinder.getSocketClick().send(encryptSigned("image", url + "," + nickname));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                        loadingDialog.dismiss();
                        Toasty.error(NewLiveBroadcastRoomActivity.this, "发送表情失败").show();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggling danmaku writes "user_bullet_chat" (1 hidden, 0 shown) and flips the overlay,
        // the toggle and the send button.
        if (id == R.id.danm) {
            if (v.isSelected()) {
                prefs.edit().putInt("user_bullet_chat", 1).commit();
                danmakuView.hide();
                v.setSelected(false);
                findViewById(R.id.danm_send).setVisibility(View.GONE);
            } else {
                prefs.edit().putInt("user_bullet_chat", 0).commit();
                danmakuView.show();
                v.setSelected(true);
                findViewById(R.id.danm_send).setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.danm_send) {
            // Opens the danmaku input, focuses it, raises the keyboard and hides the controller so
            // the input is not covered.
            sendBulletView.setVisibility(View.VISIBLE);
            EditText editText = sendBulletView.findViewById(R.id.et_pop_danmaku);
            editText.setTextColor(Color.BLACK);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) NewLiveBroadcastRoomActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
            controller.hide();
        } else if (id == R.id.btn_pop_danmaku) {
            // The typed text is sent and added locally as it is, without the emoji conversion that
            // sendMessage applies.
            EditText editText2 = sendBulletView.findViewById(R.id.et_pop_danmaku);
            String dan2 = editText2.getText().toString();

            sendDanmaku(dan2);
            sendBulletView.setVisibility(View.GONE);
            editText2.setText("");
            EditText editText3 = sendBulletView.findViewById(R.id.et_pop_danmaku);
            InputMethodManager imm2 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm2.hideSoftInputFromWindow(editText3.getWindowToken(), 0);
            addMessage(new Message(dan2, 1, userId, nickname, bulletPosition, Color.parseColor(bulletColor)));
        }
    }

    /**
     * 输入法高度改变
     */
    private boolean isLandscape = false;
    /**
     * True while the landscape keyboard is up; the danmaku input uses it to close the keyboard.
     */
    private boolean inputShowing;
    /**
     * Registered only in landscape by onConfigurationChanged. It lifts the danmaku input bar above
     * the keyboard and hides the input when the keyboard closes.
     */
    KeyboardHeightObserver.KeyboardListener keyBoardListener = new KeyboardHeightObserver.KeyboardListener() {
        @Override
        public void keyBoardShow(int height) {
            if (isLandscape) {
                LinearLayout linearLayout = sendBulletView.findViewById(R.id.send_bullet_layout);
                FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.gravity = Gravity.BOTTOM;
                frameLayout.bottomMargin = height;
                linearLayout.setLayoutParams(frameLayout);
                inputShowing = true;
            }
        }

        @Override
        public void keyBoardHide(int height) {
            if (isLandscape) {
                LinearLayout linearLayout = sendBulletView.findViewById(R.id.send_bullet_layout);
                FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayout.gravity = Gravity.BOTTOM;
                linearLayout.setLayoutParams(frameLayout);
                sendBulletView.setVisibility(View.GONE);
                inputShowing = false;
            }
        }
    };

    public void increaseSpeed() {
        // Posted to the UI thread because it is called from socket message handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doubleSpeedView.setVideoSpeed(2f);
                styleView.showSpeedIcon();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait removes the landscape keyboard listener and hides the network label and
        // danmaku. Landscape reapplies the line limit, registers the listener, shows the current
        // network type, and shows danmaku only if its toggle is selected.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            KeyboardHeightObserver.removeListener(this, keyBoardListener);
            ((TextView) titleView.findViewById(R.id.network_type)).setVisibility(View.GONE);
            danmakuView.hide();
            isLandscape = false;

        } else {
            danmakuView.setMaximumLines(bulletDisplay);
            KeyboardHeightObserver.setListener(this, keyBoardListener);
            isLandscape = true;
            ((TextView) titleView.findViewById(R.id.network_type)).setVisibility(View.VISIBLE);
            String networkState = NetworkUtils.getNetworkState(this);
            ((TextView) titleView.findViewById(R.id.network_type)).setText(networkState);
            if (vodControlView.findViewById(R.id.danm).isSelected()) {
                danmakuView.show();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {

        // Any context menu item removes the user that the chat adapter has selected.
        removeUser(chatAdapter.getSelectUserId());
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Undoes what initView set up: audio, network listener, service binding and start, and
        // player listeners. exiting is set and the control locks are cleared.
        super.onDestroy();
        audioUtils.release();
        NetworkStateManager.removeNetWorkReceiver(netStateListener);
        unbindService(socketConnection);
        stopService(socketServiceIntent);
        VideoControlManager.removeVideoProgressListener(progressListener);
        GestureVideoController.removeGestureListener(gestureListener);
        exiting = true;
        restoreControls();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the comment input, which is also where onEmojiconClicked inserts emoji.
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键拦截
        switch (keyCode) {
            // Back closes, in order, the image preview, the anthology panel, the emoji panel and
            // the user list, then leaves fullscreen. Only after all that does the host get the
            // exit dialog and others leave.
            case KeyEvent.KEYCODE_BACK:
                if (pictureDialog.isShow()) {
                    pictureDialog.dismiss();
                    break;
                }
                if (anthologyView.showing) {
                    anthologyView.clearAnthology();
                    break;
                }
                if (emojiShown) {
                    emojiShown = false;
                    hideEmoji();
                    break;
                }
                if (userListShown) {
                    hideUserList();
                    break;
                }
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    vodControlView.stopFullScreen();
                    break;
                }
                if (room.getLandlordUid().equals(userId)) {
                    showExitDialog();
                } else {
                    exiting = true;
                    finish();
                }
                break;
            default:
                break;
        }
        // false is returned for every key, including a handled back press.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored; otherwise only
        // the first result decides.
        if (grantResults.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 400:
                //读写权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    Toasty.error(this, "无法访问相册").show();
                }
                break;
            case 403:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    audioUtils.microphoneOpen();
                } else {
                    Toasty.error(this, "请给予麦克风权限").show();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pause that was active when the screen left is applied again on return.
        paused = false;
        if (pausedByUser)
            pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If not paused by choice, playback keeps going while stopped unless the room is being
        // left, in which case the player is released.
        paused = true;
        if (pausedByUser)
            pause();
        else {
            if (!exiting)
                play();
            else {
                videoView.release();
            }
        }
    }

    public void pause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because socket operations and lifecycle methods both
                // call this.
                videoView.pause();
                pausedByUser = true;
            }
        });
    }

    public void play() {
        // Without autoPlay the room is asked for progress first, so the start is followed by a
        // seek when the "progress" record arrives.
        if (!autoPlay) {
            requestSync();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.start();
                vodControlView.plays();
                pausedByUser = false;
            }
        });
    }

    public void reduceSpeed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns to normal speed and clears the speed icon; -4 operation records trigger
                // it.
                doubleSpeedView.setVideoSpeed(1f);
                styleView.clearSpeedIcon();
            }
        });
    }

    public void sendMessage(View view) {
        // Non-empty input closes the emoji panel and keyboard, converts emoji, sends the text as
        // danmaku and adds it locally as type 1.
        String messageSend = commentInput.getText().toString();
        if (!"".equals(messageSend) && messageSend != null) {
            emojiShown = false;
            hideEmoji();
            String message = EmojiUtils.getString(messageSend);
            KeyboardUtils.clearKeyboard(this);
            commentInput.setText("");
            sendDanmaku(message);
            addMessage(new Message(message, 1, userId, nickname, bulletPosition, Color.parseColor(bulletColor)));
        }

    }


    public void addMessage(Message message) {
        // Lines from others (type 0) get emoji conversion and are drawn as danmaku with their
        // color and position at the stored text size. The list grows at once, and the adapter
        // refresh follows 100 ms later.
        if (message.type == 0) {
            message.message = EmojiUtils.getEmoji(this, message.message);
            danmakuView.addendum(message.message, false, message.color, bulletTextSize, message.position);
        }
        int size = messages.size();
        messages.add(message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
                // size was captured before the add, so it is the new item's index: with 5
                // messages, the new one is at 5.
                chatAdapter.notifyItemInserted(size);
                if (autoScroll) {
                    chatList.scrollToPosition(messages.size() - 1);
                }

            }
        }, 100);
    }

    public <T> T create(Class<T> calzz) {
        // Builds a new OkHttp client and Retrofit instance against SERVER_URL on every call, with
        // Gson conversion and RxJava2 call adaptation.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.SERVER_URL).client(client).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        return retrofit.create(calzz);
    }

    public void setPlayerKernel(PlayerFactory playerFactory) {
        // Swaps the player's decoding backend for the given factory.
        videoView.setPlayerFactory(playerFactory);
    }

    //低位在前
    public static byte[] toLH(int n) {
        // Stores the int low byte first: 258 gives {2, 1, 0, 0}, and 0x12345678 gives {0x78, 0x56,
        // 0x34, 0x12}.
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

}
