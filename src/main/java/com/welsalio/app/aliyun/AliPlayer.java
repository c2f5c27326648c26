/*
 * Wraps AliMediaPlayer as the video player library's AbstractPlayer. initPlayer creates the media
 * player and registers this object as each of its ijk listeners, and those callbacks forward to
 * mPlayerEventListener. Control calls delegate to the media player, and most of them turn an
 * IllegalStateException into onError. initPlayer must run before any other method, since
 * mediaPlayer is null until then.
 */
package com.welsalio.app.aliyun;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import xyz.doikki.videoplayer.ijk.RawDataSourceProvider;
import xyz.doikki.videoplayer.player.AbstractPlayer;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AliPlayer extends AbstractPlayer
        implements IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    protected AliMediaPlayer mediaPlayer;
    private final Context appContext;
    /**
     * Holds the last percentage passed to onBufferingUpdate, and 0 until one arrives.
     */
    private int bufferedPercentage;

    public AliPlayer(Context mAppContext) {
        this.appContext = mAppContext;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getTcpSpeed() {
        // Always returns 0; no TCP speed is reported.
        return 0;
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public float getSpeed() {
        return mediaPlayer.getSpeed();
    }

    @Override
    public void initPlayer() {
        mediaPlayer = new AliMediaPlayer(appContext);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setOptions() {
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        mPlayerEventListener.onCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        mPlayerEventListener.onError();
        // Returning true marks the error as handled.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        mPlayerEventListener.onInfo(what, extra);
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        mPlayerEventListener.onPrepared();
    }

    @Override
    public void onVideoSizeChanged(
            IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        // The size is read from the player rather than from the arguments, and sizes with a zero
        // dimension are not forwarded.
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            mPlayerEventListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    public void prepareAsync() {
        try {
            // A second call without a reset throws inside the media player and is reported as an
            // error.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    public void release() {
        // All listeners are detached first so no events arrive after release; the release itself
        // runs on a new thread, off the calling thread.
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.setOnInfoListener(null);
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnVideoSizeChangedListener(null);

        new Thread() {
            @Override
            public void run() {
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reset() {
        mediaPlayer.reset();
        // setOptions does nothing here, so a reset only clears the media player.
        setOptions();
    }

    public void seekTo(long time) {
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            Uri uri = Uri.parse(path);
            // An IOException is printed but not reported to mPlayerEventListener.
            mediaPlayer.setDataSource(appContext, uri, headers);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }

    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setVolume(float v1, float v2) {
        mediaPlayer.setVolume(v1, v2);
    }

    public void start() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        try {
            // Any exception from this data source path is reported as an error.
            mediaPlayer.setDataSource(new RawDataSourceProvider(fd));
        } catch (Exception e) {
            mPlayerEventListener.onError();
        }
    }
}
