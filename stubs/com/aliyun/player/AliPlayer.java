// Stand-in for the Aliyun player SDK's AliPlayer (com.aliyun.player), not served: plays through android.media.MediaPlayer
// and reports to the Aliyun listeners.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.NativePlayerBase;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a UrlSource through android.media.MediaPlayer and reports to the listeners in Aliyun's
 * style. setDataSource stores the source, and prepare applies the config's "key:value" headers and
 * prepares asynchronously. Once MediaPlayer reports that it is prepared, start, pause, seek and
 * duration take effect, and a main-thread task reports the play position every 500 ms while
 * playing. Errors, completion and state changes are forwarded to the listener set at that moment.
 */
public class AliPlayer implements IPlayer {
    private final Context mContext;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig mConfig = new PlayerConfig();
    private UrlSource mUrlSource;
    private boolean mPrepared;
    private float mSpeed = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnRenderingStartListener mOnRenderingStartListener;
    private OnLoadingStatusListener mOnLoadingStatusListener;
    private OnStateChangedListener mOnStateChangedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    // Reports the play position every half second while playing, as the SDK does through onInfo.
    private final Runnable mPositionTask = new Runnable() {
        @Override
        public void run() {
            if (mPrepared && mMediaPlayer.isPlaying()) {
                if (mOnInfoListener != null) {
                    InfoBean infoBean = new InfoBean();
                    infoBean.setCode(InfoCode.CurrentPosition);
                    infoBean.setExtraValue(mMediaPlayer.getCurrentPosition());
                    mOnInfoListener.onInfo(infoBean);
                }
                mHandler.postDelayed(this, 500);
            }
        }
    };

    AliPlayer(Context context) {
        mContext = context.getApplicationContext();
        NativePlayerBase.setContext(mContext);
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            changeState(2);
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mOnRenderingStartListener != null) {
                mOnRenderingStartListener.onRenderingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mOnLoadingStatusListener != null) {
                mOnLoadingStatusListener.onLoadingBegin();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mOnLoadingStatusListener != null) {
                mOnLoadingStatusListener.onLoadingEnd();
            }
            return true;
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            changeState(6);
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError();
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mOnVideoSizeChangedListener != null) mOnVideoSizeChangedListener.onVideoSizeChanged(width, height);
        });
    }

    private void changeState(int state) {
        if (mOnStateChangedListener != null) mOnStateChangedListener.onStateChanged(state);
    }

    private void reportError() {
        mPrepared = false;
        changeState(7);
        if (mOnErrorListener != null) mOnErrorListener.onError(new ErrorInfo());
    }

    /**
     * Does nothing in this stub, so decoding is left entirely to MediaPlayer. The SDK uses this
     * flag to choose between hardware and software decoding.
     */
    public void enableHardwareDecoder(boolean enable) {
    }

    public void setTraceId(String traceId) {
    }

    public PlayerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(PlayerConfig config) {
        mConfig = config;
    }

    public void setDataSource(UrlSource urlSource) {
        mUrlSource = urlSource;
    }

    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    public void prepare() {
        // Headers come as "key:value" strings, as PlayerConfig.setCustomHeaders takes them.
        Map<String, String> headers = new HashMap<>();
        if (mConfig.getCustomHeaders() != null) {
            for (String header : mConfig.getCustomHeaders()) {
                int colon = header.indexOf(':');
                if (colon > 0) headers.put(header.substring(0, colon), header.substring(colon + 1));
            }
        }
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mUrlSource.getUri()), headers);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mHandler.post(this::reportError);
        }
    }

    public void start() {
        if (!mPrepared) return;
        mMediaPlayer.start();
        changeState(3);
        mHandler.removeCallbacks(mPositionTask);
        mHandler.post(mPositionTask);
    }

    public void pause() {
        if (!mPrepared) return;
        mMediaPlayer.pause();
        changeState(4);
    }

    public void stop() {
        mHandler.removeCallbacks(mPositionTask);
        if (!mPrepared) return;
        mPrepared = false;
        mMediaPlayer.stop();
        changeState(5);
    }

    public void seekTo(long position) {
        if (mPrepared) mMediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mPrepared) {
            try {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }

    public void release() {
        mHandler.removeCallbacks(mPositionTask);
        mPrepared = false;
        mMediaPlayer.release();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        mOnRenderingStartListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoadingStatusListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
