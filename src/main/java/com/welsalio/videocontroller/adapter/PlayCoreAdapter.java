/*
 * Only holds the callback that reports the chosen play core together with its index.
 */
package com.welsalio.videocontroller.adapter;

import com.welsalio.videocontroller.component.SelectPlayCoreView;

/**
 * Holds the play-core picker's listener.
 */
public class PlayCoreAdapter {
    public interface SelectSpeedListener {
        void onSelect(SelectPlayCoreView.PlayCore element, int index);
    }
}
