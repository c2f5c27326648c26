/*
 * Runs a watch-together room screen: a video player, a tabbed panel of room fragments, and a
 * WebSocket link to the room server that is handed to a bound TogetherService. Startup goes
 * onCreate, initView, initPlayer and updateFunction, then a notification check before connecting.
 * Once the handshake succeeds, the activity requests the room snapshot, and the reply loads the
 * current episode at the shared position. Incoming messages are handled on the UI thread: level
 * 8001 room updates apply to everyone, while other levels are dropped unless isFollow is set. When
 * isHomeowner is true, the player listener turns local play, pause, seek, speed and episode
 * changes into broadcasts of the same message types that followers consume.
 */
package com.welsalio.socket.together;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.app.dkplayer.widget.component.myDanmakuView;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.player.other.line.LanLanVideoParser;
import com.welsalio.player.other.line.VideoEntry;
import com.welsalio.player.other.line.VideoParser;
import com.welsalio.short_video.utils.BaseLoader;
import com.welsalio.socket.SocketBaseGestureVideoController;
import com.welsalio.socket.core.AndroidWebSocketClient;
import com.welsalio.socket.core.encrptor.RSAEncryption;
import com.welsalio.socket.core.message.AndroidClientResponseMessage;
import com.welsalio.socket.core.message.AndroidClientWebSocketMessage;
import com.welsalio.socket.core.message.SocketMessage;
import com.welsalio.socket.http.entry.Room;
import com.welsalio.socket.together.fragment.MessageFragment;
import com.welsalio.socket.together.fragment.SettingsFragment;
import com.welsalio.socket.together.fragment.UserListFragment;
import com.welsalio.socket.together.fragment.VideoInfoFragment;
import com.welsalio.socket.video.TogetherTitleView;
import com.welsalio.socket.video.TogtherVodController;
import com.welsalio.videocontroller.component.GestureView;
import com.welsalio.videocontroller.component.PrepareView;
import com.welsalio.videocontroller.component.VideoStyleCollectionView;
import com.welsalio.videoplayer.listener.BaseVideoListener;
import com.welsalio.videoplayer.listener.OnVideoListener;
import xyz.doikki.videoplayer.player.VideoView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.java_websocket.handshake.ServerHandshake;

public class TogetherActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private ViewPager2 viewPager;
    private LinearLayout tabLayout;
    /**
     * Position applied once, after the next episode load first reaches STATE_PLAYING. It is set
     * from the snapshot or a refresh reply, and zeroed before episode changes so they start at the
     * beginning.
     */
    private long seekProgress;
    private MessageFragment messageFragment;
    private VideoInfoFragment videoInfoFragment;
    private UserListFragment userListFragment;
    private SettingsFragment settingsFragment;
    private List<Fragment> fragments;
    private BasePageViewAdapter pageAdapter;
    private List<View> tabViews;
    /**
     * Index into tabViews of the highlighted tab; highlightTab needs it to stay within the current
     * size of tabViews.
     */
    private int selectedTab = 0;
    /**
     * When false, neither tab taps nor ViewPager swipes switch pages; see setEnableSwitch.
     */
    private boolean switchEnabled = true;
    private VideoView videoView;
    private PrepareView prepareView;
    private TogetherTitleView titleView;
    private VideoStyleCollectionView styleView;
    public myDanmakuView danmakuView;
    /**
     * Set before any close this activity causes, so the socket's onClose callback does not treat
     * that close as a server disconnect.
     */
    private boolean exiting = false;
    private static final int BLACK_COLOR = Color.BLACK;
    private static final int SELECTED_TAB_COLOR = Color.parseColor("#03A9F4");
    /**
     * True until the first denial sends the user to notification settings; a later check with
     * notifications still off exits the room instead of prompting again.
     */
    private boolean notificationPromptShown = true;
    /**
     * Guards unbindService in onDestroy, so unbinding only happens after connectSocket has run.
     */
    private boolean serviceBound = false;
    private int playIndex;
    /**
     * Cleared by each playEpisode call and set once the stored seekProgress has been applied to
     * that load.
     */
    private boolean progressRestored = false;
    /**
     * The shared room play state rather than the player's own. The load listener pauses the player
     * at STATE_PLAYING while it is false, and pausePlayback and resumePlayback act only when it
     * changes.
     */
    private boolean playing = true;
    private GestureView gestureView;
    private SocketBaseGestureVideoController gestureController;
    private TogtherVodController vodController;
    public BaseLoader loader;
    public VideoInformation vodData;
    private String token;
    public Room room;
    /**
     * Set only from room messages; it decides whether player events are broadcast and which tabs
     * and control buttons are shown.
     */
    public boolean isHomeowner = false;
    /**
     * While true, playback commands from the server are applied; while false the viewer plays
     * independently and may seek and change episodes locally.
     */
    public boolean isFollow = true;
    public boolean openness = true;
    public AndroidWebSocketClient socketClient;
    public LanLanVideoParser parser;
    /**
     * Callbacks arrive from the socket client's own thread; those that touch views go through
     * handleMessage and onSocketClosed, which switch to the UI thread.
     */
    AndroidWebSocketClient.OnSocketListener socketListener = new AndroidWebSocketClient.OnSocketListener() {
        @Override
        public void onConnectionDenied() {
        }

        @Override
        public void onSuccess(ServerHandshake serverHandshake) {
            Log.i("socket-测试", "连接成功");
            // Asks for the room state as soon as the handshake completes; nothing plays until that
            // reply arrives and is handled in handleMessage.
            AndroidClientWebSocketMessage message = new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                    .setMessageType(9001)
                    .setOptionLevel(8001)
                    .setOptionType(3001)
                    .setOptionRange(3)
                    .build();
            socketClient.send(message);
        }

        @Override
        public void onMessage(ByteBuffer bytes) {

        }

        @Override
        public void onClose(int code, String msg) {
            // exitRoom and onDestroy set exiting first, so closes they cause end here without any
            // toast or reconnect loader.
            if (!exiting) {
                onSocketClosed(code, msg);
            }
        }

        @Override
        public void onMessage(AndroidClientResponseMessage message) {
            handleMessage(message);
        }

        @Override
        public void onError(Exception ex) {
        }
    };

    /**
     * Below Android 8.0 it connects directly. From there on it needs app notifications enabled:
     * the first denial shows a toast, opens the app's notification settings and clears the prompt
     * flag, and any later check with notifications still off exits the room.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager.areNotificationsEnabled()) {
                startConnection();
            } else if (notificationPromptShown) {
                Toasty.error(this, "请前往设置开启通知权限，否则无法使用一起看服务").show();
                SystemUtils.openNotificationSettingsForApp(this);
                notificationPromptShown = false;
            } else {
                Toasty.error(this, "未开启通知权限，无法使用一起看功能").show();
                exitRoom();
            }
        } else {
            startConnection();
        }
    }

    /**
     * Marks the exit before closing so the resulting onClose is ignored, then finishes. The socket
     * is closed only when it is open, so calling this before connecting just finishes the
     * activity.
     */
    private void exitRoom() {
        exiting = true;
        if (socketClient != null && socketClient.isOpen()) {
            socketClient.close();
        }
        finish();
    }

    private void onSocketClosed(int code, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1006 is the WebSocket code for an abnormal closure; it shows a reconnecting
                // loader that the service's onSuccess or onError callback later dismisses. Code -1
                // is ignored, and any other code shows the server's message and leaves the room.
                if (code == 1006) {
                    loader.show("服务断开，正在重连中...");
                } else if (code != -1) {
                    Toasty.warning(TogetherActivity.this, msg).show();
                    exitRoom();
                }
            }
        });
    }

    private void handleMessage(AndroidClientResponseMessage message) {
        // Runs on the UI thread because every case touches views, fragments or the player, and
        // socket messages arrive on the client's own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMessage socketMessage = message.getBody();

                SocketMessage.VideoInfo videoInfo = socketMessage.videoInfo;
                SocketMessage.RoomInfo roomInfo = socketMessage.roomInfo;

                // Level 8001 room messages are always applied. Every other level is dropped while
                // isFollow is false, and after that only level 8002 is acted on.
                if (message.getLevel() == 8001) {
                    switch (message.getType()) {
                        // Full room snapshot, the reply to the 3001 request sent in onSuccess.
                        // playing and seekProgress must be set before playEpisode, because its
                        // play-state listener reads both once the player reaches STATE_PLAYING.
                        case 3001:
                            playing = videoInfo.playing;
                            room.room_number = roomInfo.room_number;
                            room.userSize = roomInfo.user_size;
                            isHomeowner = roomInfo.isHomeowner;
                            openness = roomInfo.openness;
                            seekProgress = videoInfo.currentProgress;
                            playIndex = videoInfo.currentIndex;

                            playEpisode(playIndex);
                            updateFunction();
                            gestureController.setCanChangePosition(isHomeowner);
                            gestureController.setDoubleTapTogglePlayEnabled(isHomeowner);
                            break;
                        // Updates the shown user count and posts the carried chat message; case
                        // 3014 does exactly the same.
                        case 3015:
                            room.userSize = roomInfo.user_size;
                            videoInfoFragment.updateUserSize();
                            messageFragment.addMessage(socketMessage.message);
                            break;
                        // Re-reads the homeowner and openness flags, resets the gesture
                        // permissions to match, and rebuilds the tabs and buttons through
                        // updateFunction.
                        case 3012:
                            isHomeowner = message.getBody().roomInfo.isHomeowner;
                            openness = message.getBody().roomInfo.openness;

                            gestureController.setCanChangePosition(isHomeowner);
                            gestureController.setDoubleTapTogglePlayEnabled(isHomeowner);
                            updateFunction();
                            break;
                        case 3014:
                            room.userSize = roomInfo.user_size;
                            videoInfoFragment.updateUserSize();
                            messageFragment.addMessage(socketMessage.message);
                            break;
                        // Posts the message to the chat list and, after EmojiUtils converts its
                        // text, also as a danmaku line.
                        case 3007:
                            messageFragment.addMessage(socketMessage.message);
                            addDanmaku(EmojiUtils.getEmoji(TogetherActivity.this, socketMessage.message.text));
                            break;
                        // Reply to the refresh request sent by onRefreshClick. Example: local
                        // index 2 with a reply of index 4 at 60000 stores 60000 and loads episode
                        // 4, which seeks there once it plays; when the index already matches, it
                        // seeks immediately.
                        case 3017:
                            if (parser.getCurrentSetNumberIndex() != videoInfo.currentIndex) {
                                seekProgress = videoInfo.currentProgress;
                                playEpisode(videoInfo.currentIndex);
                            } else {
                                videoView.seekTo(videoInfo.currentProgress);
                            }
                            break;
                    }
                } else {
                    if (!isFollow) return;
                    if (message.getLevel() == 8002) {
                        switch (message.getType()) {
                            case 3004:
                                // pausePlayback and resumePlayback act only on a change of the
                                // playing flag, so a repeated state does nothing.
                                if (videoInfo.playing) {
                                    resumePlayback();
                                } else {
                                    pausePlayback();
                                }
                                break;
                            case 3009:
                                // A seek command is ignored while the room is paused locally.
                                if (playing)
                                    videoView.seekTo(message.getBody().videoInfo.currentProgress);
                                break;
                            case 3008:
                                // A new episode starts at its beginning, so any stored position is
                                // cleared before loading.
                                seekProgress = 0;
                                playEpisode(message.getBody().videoInfo.currentIndex);
                                break;
                            case 3005:
                                applySpeed(videoInfo.enableSpeed);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the player's control stack, registers the player event listener and wires the control
     * bar buttons. It must run before updateFunction, which shows and hides buttons inside
     * vodController.
     */
    private void initPlayer() {
        videoView = findViewById(R.id.video_view);

        // 初始化弹幕控件
        danmakuView = new myDanmakuView(this);
        danmakuView.setActivity(this);
        // Starts hidden; it is shown only in landscape while the danmaku toggle is selected.
        danmakuView.hide();

        gestureView = new GestureView(this);
        prepareView = new PrepareView(this);
        gestureController = new SocketBaseGestureVideoController(this);
        vodController = new TogtherVodController(this);
        titleView = new TogetherTitleView(this);
        titleView.findViewById(R.id.back).setOnClickListener(this::onBackClick);
        styleView = new VideoStyleCollectionView(this);

        gestureController.addControlComponent(vodController);
        gestureController.addControlComponent(titleView);
        gestureController.addControlComponent(styleView);
        gestureController.addControlComponent(prepareView);
        gestureController.addControlComponent(gestureView);
        gestureController.addControlComponent(danmakuView);

        videoView.setVideoController(gestureController);

        // 设置监听器
        BaseVideoListener.setOnVideoListener(new OnVideoListener() {
            @Override
            public void onCompleted() {
                // Advances only when there is a next episode. The homeowner broadcasts the
                // next index, an independent viewer plays it locally, and a follower waits for the
                // broadcast.
                int index = parser.getCurrentSetNumberIndex();
                if (index + 1 < parser.getCurrentPlaySource().maxPlaySourceSetNumber.size()) {
                    if (isHomeowner) {
                        socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                                .setMessageType(9001)
                                .setOptionLevel(8002)
                                .setOptionType(3008)
                                .setOptionRange(1)
                                .setBody(new SocketMessage.Builder()
                                        .buildVideoInfo()
                                        .setIndex(index + 1)
                                        .build())
                                .build());
                    } else if (!isFollow) {
                        updatePosition(index + 1);
                    }
                }
            }

            // A long press plays at 2x. The homeowner applies it and broadcasts 3005, an
            // independent viewer applies it only locally, and a follower does nothing here.
            @Override
            public void onLong() {
                if (isHomeowner) {
                    applySpeed(true);
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8002)
                            .setOptionType(3005)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setEnableSpeed(true)
                                    .build())
                            .build());
                } else if (!isFollow) {
                    applySpeed(true);
                }
            }

            // Releasing the long press returns to 1x under the same three-way rule as onLong.
            @Override
            public void onLongUp() {
                if (isHomeowner) {
                    applySpeed(false);
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8002)
                            .setOptionType(3005)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setEnableSpeed(false)
                                    .build())
                            .build());
                } else if (!isFollow) {
                    applySpeed(false);
                }
            }

            @Override
            public void onPause() {
                // Only the homeowner broadcasts pauses and starts, as 3004 carrying the new
                // playing value; pauses by other viewers stay local.
                if (isHomeowner) {
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8002)
                            .setOptionType(3004)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setPlaying(false)
                                    .build())
                            .build());
                }
            }

            @Override
            public void onProgress(int duration, int currentPosition) {
                // Homeowner progress reports go out at level 8001 type 3002 with the current
                // position, once for each callback.
                if (isHomeowner) {
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8001)
                            .setOptionType(3002)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setProgress(currentPosition)
                                    .build())
                            .build());
                }
            }

            @Override
            public void onSeekTo(long seekPosition) {
                // Homeowner seeks go out as 3009, which followers apply in handleMessage only
                // while playing.
                if (isHomeowner) {
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8002)
                            .setOptionType(3009)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setProgress(seekPosition)
                                    .build())
                            .build());
                }
            }

            @Override
            public void onStart() {
                if (isHomeowner) {
                    socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                            .setMessageType(9001)
                            .setOptionLevel(8002)
                            .setOptionType(3004)
                            .setOptionRange(1)
                            .setBody(new SocketMessage.Builder()
                                    .buildVideoInfo()
                                    .setPlaying(true)
                                    .build())
                            .build());
                }
            }
        });
        vodController.findViewById(R.id.next_collection).setOnClickListener(this::onNextClick);
        vodController.findViewById(R.id.refresh).setOnClickListener(this::onRefreshClick);
        vodController.findViewById(R.id.danm).setOnClickListener(this::onDanmakuClick);

        // The danmaku toggle starts selected, so turning to landscape shows the overlay until the
        // user switches it off.
        vodController.findViewById(R.id.danm).setSelected(true);
    }

    /**
     * Builds the client with an RSAEncryption encryptor, the token header and the room number
     * parameter, then binds TogetherService. socketClient must be assigned before binding because
     * onServiceConnected passes it to the service.
     */
    private void connectSocket() {
        socketClient = new AndroidWebSocketClient.Builder(this)
                .setEncryptor(new RSAEncryption())
                .setURL(Constant.SOCKET_SERVER_HOST + "video_room")
                .addHeader("token", token)
                .addParam("room_number", room.room_number)
                .setSocketListener(socketListener)
                .build();
        Intent serviceIntent = new Intent(this, TogetherService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    /**
     * Hands the built client to the service and follows its state: a failure leaves the room, and
     * a reconnect dismisses the loader shown for code 1006.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TogetherService.TogetherServiceBinder binder = ((TogetherService.TogetherServiceBinder) service);
            binder.startSocketService(socketClient);
            binder.setOnSocketStateListener(new TogetherService.onSocketStateListener() {
                @Override
                public void onError() {
                    loader.dismiss();
                    Toasty.error(TogetherActivity.this, "连接失败，请检查网络").show();
                    exitRoom();
                }

                @Override
                public boolean onDisconnect() {
                    return true;
                }

                @Override
                public void onSuccess() {
                    Toasty.success(TogetherActivity.this, "重连成功").show();
                    loader.dismiss();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * In portrait the back button leaves the room; in landscape it only leaves full screen.
     */
    private void onBackClick(View view) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            exitRoom();
        } else {
            vodController.stopFullScreen();
        }
    }

    /**
     * Next is offered only while a further episode exists. The homeowner broadcasts index+1, an
     * independent viewer plays it locally, and a follower does nothing. Example: at index 4 of 5
     * episodes, 5 < 5 fails and nothing happens.
     */
    private void onNextClick(View view) {
        int index = parser.getCurrentSetNumberIndex();
        if (index + 1 < parser.getCurrentPlaySource().maxPlaySourceSetNumber.size()) {
            if (isHomeowner) {
                socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                        .setMessageType(9001)
                        .setOptionLevel(8002)
                        .setOptionType(3008)
                        .setOptionRange(1)
                        .setBody(new SocketMessage.Builder()
                                .buildVideoInfo()
                                .setIndex(index + 1)
                                .build())
                        .build());
            } else if (!isFollow) {
                updatePosition(index + 1);
            }
        }
    }

    /**
     * Non-homeowners ask the server for the current index and position, and the reply is case 3017
     * in handleMessage. updateFunction hides this button for the homeowner.
     */
    private void onRefreshClick(View view) {
        if (!isHomeowner) {
            socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                    .setMessageType(9001)
                    .setOptionLevel(8001)
                    .setOptionType(3017)
                    .setOptionRange(1)
                    .build());
        }
    }

    /**
     * Flips the button's selected state. Turning it on shows danmaku only in landscape;
     * onConfigurationChanged shows it later on rotation.
     */
    private void onDanmakuClick(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                danmakuView.show();
            }
        } else {
            danmakuView.hide();
        }
    }

    private void onTabClick(int index, View view) {
        if (switchEnabled) {
            viewPager.setCurrentItem(index);
            highlightTab(index);
        }
    }

    /**
     * Guarded by playing so repeated pause commands never call the player twice; the flag also
     * tells the load listener to hold a new episode paused.
     */
    private void pausePlayback() {
        if (playing) {
            playing = false;
            videoView.pause();
        }
    }

    private void resumePlayback() {
        if (!playing) {
            playing = true;
            videoView.start();
        }
    }

    /**
     * Each call resets progressRestored, so seekProgress is applied exactly once per load, on the
     * first time the player reaches STATE_PLAYING. The old stream is released before parsing, and
     * the parser listener is replaced on every call.
     */
    private void playEpisode(int index) {
        progressRestored = false;
        videoView.release();
        prepareView.showLoad();

        parser.setOnParserStateListener(new VideoParser.ParserStateListener() {
            @Override
            public void success(VideoEntry entry) {
                // When either type field is 1 or 3, the source's episode name is appended;
                // otherwise a one-based number is used, so index 0 shows episode 1.
                if (vodData.type_id == 1 || vodData.type_id_1 == 1 || vodData.type_id == 3 || vodData.type_id_1 == 3) {
                    titleView.setTitle(vodData.vod_name + " " + parser.getCurrentPlaySource().data.get(index).name);
                } else {
                    titleView.setTitle(vodData.vod_name + "  第" + (index + 1) + "集");
                }
                titleView.setSource(parser.getCurrentPlaySource().data.get(index).translation_url);

                // The player factory comes from the current play source and is set before the URL
                // and headers are given to the view.
                videoView.setPlayerFactory(parser.getCurrentPlaySource().getPlayer());
                videoView.setUrl(entry.getPlayUrl(), entry.getHeader());

                videoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {
                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        if (playState == VideoView.STATE_PLAYING) {
                            // While the room is paused, a load that starts playing is paused
                            // straight away. progressRestored stays false, so the seek waits for
                            // the next time it plays.
                            if (!playing) {
                                videoView.pause();
                            } else {
                                if (!progressRestored) {
                                    progressRestored = true;
                                    videoView.seekTo(seekProgress);
                                }
                            }
                        }
                    }
                });
                videoView.start();
            }

            @Override
            public void error(String message) {
                Log.i("错误", message);
            }
        });

        // Starts parsing; the listener above sets the URL and starts the player once an entry is
        // ready. The collect state in the info tab is refreshed right away, before parsing
        // finishes.
        parser.parserPosition(index);
        videoInfoFragment.updateCollect();
    }

    /**
     * true shows a speed badge and plays at 2x; false clears the badge and returns to 1x.
     */
    private void applySpeed(boolean isSpeed) {
        if (isSpeed) {
            styleView.showSpeedIcon(2f);
            videoView.setSpeed(2f);
        } else {
            styleView.clearSpeedIcon();
            videoView.setSpeed(1f);
        }
    }

    private void startConnection() {
        connectSocket();
    }

    /**
     * Resets the previous tab's colour before storing and colouring the new one, so both indices
     * must be valid in tabViews.
     */
    private void highlightTab(int index) {
        ((TextView) tabViews.get(selectedTab)).setTextColor(BLACK_COLOR);
        selectedTab = index;
        ((TextView) tabViews.get(selectedTab)).setTextColor(SELECTED_TAB_COLOR);
    }

    /**
     * The order matters here. The fragment list and adapter exist before updateFunction fills
     * them, initPlayer runs before updateFunction touches the control bar, and the permission
     * check, which may connect the socket, comes last so incoming messages find every view ready.
     */
    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.page);
        // Keeps the tab highlight in step with swipes as well as taps.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }
        });

        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();
        messageFragment = new MessageFragment();
        videoInfoFragment = new VideoInfoFragment();
        userListFragment = new UserListFragment();
        settingsFragment = new SettingsFragment();

        pageAdapter = new BasePageViewAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(pageAdapter);

        initPlayer();
        updateFunction();

        checkNotificationPermission();
    }

    /**
     * The 10dp value is converted to pixels for the current screen density.
     */
    public void addDanmaku(String text) {
        danmakuView.newAddendum(text, true, 0, -1, AutoSizeUtils.dp2px(this, 10), 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under request code 200 re-runs the notification check. The prompt flag was
        // cleared on the first denial, so this time it either connects or exits.
        if (requestCode == 200) {
            checkNotificationPermission();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Danmaku is never shown in portrait; on turning to landscape it returns only if the
        // toggle is selected.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            danmakuView.hide();
        } else if (vodController.findViewById(R.id.danm).isSelected()) {
            danmakuView.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.together_layout);
        loader = new BaseLoader(this);
        // vod, room and token come from the launching intent. vod must be present, because the
        // parser is initialised from its play URL before initView starts the connection.
        vodData = (VideoInformation) getIntent().getSerializableExtra("vod");
        room = (Room) getIntent().getSerializableExtra("room");
        token = getIntent().getStringExtra("token");
        parser = new LanLanVideoParser();
        parser.init(this, vodData.vod_play_url);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set so a close arriving during teardown is ignored instead of calling exitRoom on a
        // destroyed activity.
        exiting = true;
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        // Clears the listener registered through BaseVideoListener in initPlayer.
        BaseVideoListener.removeOnVideoListener();
        if (videoView != null) {
            videoView.pause();
            videoView.release();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // updateFunction always places messageFragment first, so index 0 is the chat fragment that
        // owns the text input.
        MessageFragment fragment = (MessageFragment) fragments.get(0);
        EmojiconsFragment.backspace(fragment.getInput());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        MessageFragment fragment = (MessageFragment) fragments.get(0);
        EmojiconsFragment.input(fragment.getInput(), emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It leaves full screen first, then closes the emoji panel,
        // and only then leaves the room.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoView.isFullScreen()) {
                vodController.stopFullScreen();
                return true;
            } else {
                MessageFragment fragment = (MessageFragment) fragments.get(0);
                if (fragment.isEmoji) {
                    fragment.closeEmoji();
                    return true;
                } else {
                    exitRoom();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Blocks both tab taps, through switchEnabled, and swipes, through the pager's user input.
     */
    public void setEnableSwitch(boolean enable) {
        switchEnabled = enable;
        viewPager.setUserInputEnabled(enable);
    }

    /**
     * Following locks local seeking and double-tap play toggling, and independent viewing unlocks
     * them. Room messages 3001 and 3012 later reset both to match isHomeowner.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
        gestureController.setCanChangePosition(!follow);
        gestureController.setDoubleTapTogglePlayEnabled(!follow);
    }

    /**
     * Rebuilds the tabs for the current role: chat, info and settings for everyone, plus the user
     * list and its fourth tab view for the homeowner. Tab views are collected from visible
     * children, so the layout order must match the fragment order for tab i to open page i. The
     * old highlight is cleared first because tabViews may shrink.
     */
    public void updateFunction() {
        fragments.clear();
        if (selectedTab < tabViews.size()) {
            ((TextView) tabViews.get(selectedTab)).setTextColor(BLACK_COLOR);
        }
        tabViews.clear();
        fragments.add(messageFragment);
        fragments.add(videoInfoFragment);
        fragments.add(settingsFragment);
        if (isHomeowner) {
            fragments.add(userListFragment);
            tabLayout.getChildAt(3).setVisibility(View.VISIBLE);
            vodController.findViewById(R.id.next_collection).setVisibility(View.VISIBLE);
            vodController.findViewById(R.id.refresh).setVisibility(View.GONE);
        } else {
            tabLayout.getChildAt(3).setVisibility(View.GONE);
            vodController.findViewById(R.id.next_collection).setVisibility(View.GONE);
            vodController.findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        }
        pageAdapter.setFragmentList(fragments);
        pageAdapter.notifyDataSetChanged();

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View childView = tabLayout.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                tabViews.add(childView);
            }
        }
        for (int i = 0; i < tabViews.size(); i++) {
            // A copy made on each pass so every click listener keeps its own index; it shadows the
            // field of the same name.
            int selectedTab = i;
            tabViews.get(i).setOnClickListener(v -> {
                onTabClick(selectedTab, v);
            });
        }
        selectedTab = 0;
        viewPager.setCurrentItem(selectedTab);
        highlightTab(selectedTab);
    }

    /**
     * Jumps to an episode from its beginning. It returns true when something happens: the
     * homeowner broadcasts 3008 without loading anything locally, and an independent viewer loads
     * it locally. A follower gets false and nothing loads, while seekProgress is zeroed in every
     * case.
     */
    public boolean updatePosition(int index) {
        seekProgress = 0;
        if (isHomeowner) {
            socketClient.send(new AndroidClientWebSocketMessage.Builder(TogetherActivity.this)
                    .setMessageType(9001)
                    .setOptionLevel(8002)
                    .setOptionType(3008)
                    .setOptionRange(1)
                    .setBody(new SocketMessage.Builder()
                            .buildVideoInfo()
                            .setIndex(index)
                            .build())
                    .build());
            return true;
        } else {
            if (!isFollow) {
                playEpisode(index);
                return true;
            }
            return false;
        }
    }
}
