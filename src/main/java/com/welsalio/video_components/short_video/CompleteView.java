/*
 * Decides, when playback reports completion, whether the video truly finished or stopped early.
 * setProgress records the latest duration and position, and onPlayStateChanged compares them at
 * STATE_PLAYBACK_COMPLETED. The registered OnVideoCompleteListener then receives either onComplete
 * or onReload. No layout resource is used.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class CompleteView extends BaseComponent  {

    public CompleteView(@NonNull Context context) {
        super(context);
    }

    private OnVideoCompleteListener completeListener;

    /**
     * On STATE_PLAYBACK_COMPLETED with a listener set, a stop more than reloadThreshold before the
     * end calls onReload(position) instead of onComplete. E.g. duration 60000: position 45000 gives
     * 55000 < 60000, so reload; position 52000 gives complete.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        if(playState==VideoView.STATE_PLAYBACK_COMPLETED){
            if(completeListener!=null){
                if(playPosition+reloadThreshold<duration) {
                    completeListener.onReload(playPosition);
                    return;
                }

                completeListener.onComplete();
            }
        }
    }

    public void setOnVideoCompleteListener(OnVideoCompleteListener listener){
        this.completeListener =listener;
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    private int duration; // 总时长
    private int playPosition; // 当前播放位置
    /**
     * 10 * 1000 = 10000, in the same units as position and duration.
     */
    private int reloadThreshold = 10 * 1000;

    /**
     * Stores the values that onPlayStateChanged reads later. A report of duration 0 and position 0
     * asks the listener to reload from 0. Nothing happens without a listener.
     */
    @Override
    public void setProgress(int duration, int position) {
        playPosition = position;
        this.duration = duration;

        if(position==0&&duration==0){
            if(completeListener!=null){
                completeListener.onReload(0);
            }
        }
    }

    public interface OnVideoCompleteListener {
        void onComplete();
        void onReload(int position);
    }
}
