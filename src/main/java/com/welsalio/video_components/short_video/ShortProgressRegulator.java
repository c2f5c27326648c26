/*
 * Signals completion from progress reports alone. When setProgress receives duration 0 and
 * position 0, the registered RegulatorVideoCompletion is told through onCompletion. Other reports
 * are ignored, and no layout is used.
 */
package com.welsalio.video_components.short_video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;

public class ShortProgressRegulator extends BaseComponent {

    public ShortProgressRegulator(@NonNull Context context) {
        super(context);
    }

    private RegulatorVideoCompletion completionListener;

    public void setOnRegulatorVideoCompletion(RegulatorVideoCompletion completion) {
        completionListener = completion;
    }

    @Override
    public void setProgress(int duration, int position) {
        // Other pairs, such as duration 60000 at position 0, do nothing.
        if (position==0&&duration==0){
            if (completionListener!=null){
                completionListener.onCompletion();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }


    public interface RegulatorVideoCompletion{
        void onCompletion();
    }
}
