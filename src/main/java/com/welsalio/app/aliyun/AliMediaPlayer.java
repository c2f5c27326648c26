/*
 * Adapts the Aliyun player to ijk's AbstractMediaPlayer interface. setDataSource only records a
 * UrlSource and headers. prepareAsync then starts a background thread that creates the Aliyun
 * player, applies the stored surface, trace id and headers, registers the listeners and prepares.
 * The Aliyun callbacks are translated into ijk notify* calls, and the position, buffered position
 * and download speed are cached from info events. reset and release tear the player down, and a
 * token lets reset cancel a background creation that has not yet run.
 */
package com.welsalio.app.aliyun;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Size;

import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class AliMediaPlayer extends AbstractMediaPlayer {
    protected com.aliyun.player.AliPlayer aliPlayer;
    protected Context context;
    protected String dataSource;
    protected Surface surface;
    protected int videoWidth;
    protected int videoHeight;
    protected Map<String, String> headers = new HashMap<>();
    private String tag = AliMediaPlayer.class.getSimpleName();
    /**
     * Both values are cached from info events and returned as they are, without querying the
     * player.
     */
    private long bufferedPosition = 0, currentPosition = 0;

    //播放器状态
    private int playerState = -1;
    /**
     * seekTo sets this flag and prepareAsync clears it; while it is set, updateInfo ignores every
     * info code.
     */
    private boolean seeking = false;
    protected int audioSessionId = 0;
    protected boolean looping = false;

    /**
     * Playback starts as soon as preparation finishes, without a separate start() call: from
     * position 0, or from where the prepared listener seeks to.
     */
    IPlayer.OnPreparedListener preparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            aliPlayer.seekTo(0);
            notifyOnPrepared();
            aliPlayer.start();
        }
    };
    IPlayer.OnRenderingStartListener renderingStartListener =
            new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    // Rendering start is reported to ijk listeners as
                    // MEDIA_INFO_VIDEO_RENDERING_START with extra 0.
                    notifyOnInfo(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            };
    IPlayer.OnLoadingStatusListener loadingStatusListener =
            new IPlayer.OnLoadingStatusListener() {

                @Override
                public void onLoadingBegin() {
                    // Loading begin and end are reported as ijk buffering start and end, both with
                    // extra 1.
                    notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 1);
                }

                @Override
                public void onLoadingProgress(int i, float v) {
                }

                @Override
                public void onLoadingEnd() {
                    notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_END, 1);
                }
            };
    IPlayer.OnStateChangedListener stateChangedListener =
            new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newStart) {
                    // This overwrites the values that start() and pause() set optimistically with
                    // the state the player actually reports.
                    playerState = newStart;
                }
            };
    IPlayer.OnCompletionListener completionListener =
            new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // A looping player starts again from 0 instead of reporting completion.
                    if (looping) {
                        aliPlayer.seekTo(0);
                        aliPlayer.start();
                        return;
                    }
                    notifyOnCompletion();
                }
            };
    IPlayer.OnErrorListener errorListener =
            new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    // The ErrorInfo details are dropped; every Aliyun error reaches ijk listeners
                    // as MEDIA_ERROR_UNKNOWN with extra 1.
                    Log.i("播放器-提示", "错误信息");
                    notifyOnError(IMediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
                }
            };
    /**
     * Tracks the playback position, buffered position and download speed; other info codes are
     * ignored.
     */
    IPlayer.OnInfoListener infoListener =
            new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    // The position is updated here as well because updateInfo returns early while
                    // seeking, so the position keeps moving even then.
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        currentPosition = infoBean.getExtraValue();
                    }
                    updateInfo(infoBean);
                }
            };

    IPlayer.OnVideoSizeChangedListener videoSizeChangedListener =
            new IPlayer.OnVideoSizeChangedListener() {

                @Override
                public void onVideoSizeChanged(int i, int i1) {
                    videoWidth = i;
                    videoHeight = i1;
                    // The sample aspect ratio is always reported as 1:1.
                    notifyOnVideoSizeChanged(i, i1, 1, 1);
                }
            };

    public AliMediaPlayer(Context context) {
        // Only the application context is kept, so the player does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs on the background thread under the lock taken in prepareInBackground, and needs
     * urlSource to have been set by setDataSource first.
     */
    private void createPlayer() {
        aliPlayer = AliPlayerFactory.createAliPlayer(context);
        aliPlayer.enableHardwareDecoder(true);
        // A surface given before preparation was only stored, and it is applied here.
        if (surface != null) {
            aliPlayer.setSurface(surface);
        }
        if (deviceId != null && deviceId.length() > 0) {
            aliPlayer.setTraceId(deviceId);
        }

        // Each header becomes one "key:value" string; for example {"Referer":"x"} becomes
        // "Referer:x". The config is replaced only when the player returns one.
        if (headers != null && headers.size() > 0 && aliPlayer.getConfig() != null) {
            PlayerConfig playerConfig = aliPlayer.getConfig();
            String[] httpHeaderApend = new String[headers.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpHeaderApend[index] = entry.getKey() + ":" + entry.getValue();
                index++;
            }
            playerConfig.setCustomHeaders(httpHeaderApend);
            aliPlayer.setConfig(playerConfig);
        }

        // Listeners are registered before prepare() so the callbacks raised during preparation
        // reach them.
        aliPlayer.setOnPreparedListener(preparedListener);
        aliPlayer.setOnRenderingStartListener(renderingStartListener);
        aliPlayer.setOnLoadingStatusListener(loadingStatusListener);
        aliPlayer.setOnStateChangedListener(stateChangedListener);
        aliPlayer.setOnCompletionListener(completionListener);
        aliPlayer.setOnErrorListener(errorListener);
        aliPlayer.setOnInfoListener(infoListener);
        aliPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

        aliPlayer.setDataSource(urlSource);
        aliPlayer.prepare();
    }

    /**
     * Only download speed, buffered position and current position are kept; all other info codes
     * are dropped.
     */
    private void updateInfo(InfoBean infoBean) {
        if (seeking) {
            return;
        }
        if (infoBean.getCode() == InfoCode.CurrentDownloadSpeed) {
            netSpeed = infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
            bufferedPosition = infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            currentPosition = infoBean.getExtraValue();
        }
    }

    @Override
    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    /**
     * Computes the buffered share of the duration. For example, 30000 ms buffered of 120000 ms
     * gives 25. A duration of 0 returns 0, which avoids dividing by zero.
     */
    public int getBufferedPercentage() {
        if (aliPlayer == null) {
            return 0;
        }
        int percentage = 0;
        if (getDuration() > 0) {
            percentage = (int) (bufferedPosition / (float) getDuration() * 100);
        }
        return percentage;
    }

    @Override
    public long getCurrentPosition() {
        if (aliPlayer == null) {
            return 0;
        }
        return currentPosition;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public long getDuration() {
        if (aliPlayer == null) {
            return 0;
        }
        return aliPlayer.getDuration();
    }

    /**
     * Holds -1 until the first download-speed info event arrives.
     */
    private long netSpeed = -1;

    public long getNetSpeed() {
        return netSpeed;
    }

    public float getSpeed() {
        if (aliPlayer == null) {
            return 0;
        }
        return aliPlayer.getSpeed();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (aliPlayer == null) {
            return false;
        }
        // Only state 3 counts as playing; start() sets it and the state listener may overwrite it.
        return playerState == 3;
    }

    /**
     * Identifies the latest pending background preparation; it is null when none is pending.
     */
    private Object prepareToken;

    /**
     * Each call makes a new token. The thread locks this same object as reset and prepareAsync do,
     * and builds the player only if its token is still current, so a reset that clears the token
     * first cancels creation.
     */
    protected void prepareInBackground() {
        final Object token = new Object();
        prepareToken = token;
        new Thread(() -> {
            synchronized (this) {
                if (prepareToken != token) {
                    return;
                }
                prepareToken = null;
                createPlayer();
            }
        }).start();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (aliPlayer == null) {
            return;
        }
        // The state is set before the player reports it, so isPlaying turns false at once.
        playerState = 4;
        aliPlayer.pause();
    }

    @Override
    public synchronized void prepareAsync() throws IllegalStateException {
        // A second prepareAsync without a reset in between throws, whether the player already
        // exists or its creation is still pending.
        if (aliPlayer != null || prepareToken != null) {
            throw new java.lang.IllegalStateException("can't prepare a prepared player");
        }
        prepareInBackground();
        seeking = false;
    }

    @Override
    public synchronized void release() {
        // Resets only when there is a player or a pending preparation to tear down.
        if (aliPlayer != null || prepareToken != null) {
            reset();
        }
    }

    @Override
    public synchronized void reset() {
        // The token is cleared first, so a background thread that has not yet taken the lock
        // returns without creating a player.
        prepareToken = null;
        if (aliPlayer != null) {
            // Playback is stopped before the native player is released and the reference is
            // dropped. The headers, urlSource, looping and deviceId survive a reset.
            stop();
            aliPlayer.release();
            aliPlayer = null;
        }
        surface = null;
        dataSource = null;
        videoWidth = 0;
        videoHeight = 0;
        playerState = -1;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (aliPlayer == null) {
            return;
        }
        // Out-of-range targets are ignored without error; for example, with a duration of 60000
        // ms, seekTo(70000) does nothing, and while the duration is 0 every positive target is
        // ignored.
        if (msec < 0 || msec > getDuration()) {
            return;
        }

        seeking = true;
        // The cached position jumps to the target at once, so getCurrentPosition reflects the seek
        // before the player reports it.
        currentPosition = msec;
        aliPlayer.seekTo(msec);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Null headers keep the previously stored ones, and non-null headers replace them
        // completely.
        if (headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }

        setDataSource(context, uri);
    }

    private String deviceId;//打点id

    /**
     * The id only takes effect as the trace id on the next createPlayer.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    protected UrlSource urlSource;

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder clears the surface.
        if (sh == null) {
            setSurface(null);
        } else {
            setSurface(sh.getSurface());
        }
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    /**
     * The speed is not stored, so a call made before the player is created has no effect.
     */
    public void setSpeed(@Size(min = 0) float speed) {
        if (aliPlayer != null) {
            aliPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is stored even without a player so that createPlayer can apply it later; an
        // invalid surface is replaced by null.
        this.surface = surface;
        if (aliPlayer != null) {
            if (surface != null && !surface.isValid()) {
                this.surface = null;
            }
            aliPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (aliPlayer != null) {
            // The player takes a single volume, so the two channels are averaged; for example, 1.0
            // and 0.5 give 0.75.
            aliPlayer.setVolume((leftVolume + rightVolume) / 2);
        }

    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    @Override
    public void start() throws IllegalStateException {
        if (aliPlayer == null) {
            return;
        }
        // The state is set to 3 before the player confirms it, so isPlaying turns true at once.
        playerState = 3;
        aliPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.stop();
    }

    @Override
    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, Uri.parse(path));
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The URI is only recorded here; it is not opened until preparation.
        dataSource = uri.toString();
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri.toString());
        this.urlSource = urlSource;
    }

    @Override
    public void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException {
        throw new UnsupportedOperationException("no support");
    }
}
