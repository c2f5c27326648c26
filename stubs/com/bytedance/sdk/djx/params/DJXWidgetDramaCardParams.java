// Stand-in for the ByteDance short-drama SDK's DJXWidgetDramaCardParams (com.bytedance.sdk.djx.params), not served: the
// card's listener (the stand-in card has no sound, replay button or size to set).
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener;

public class DJXWidgetDramaCardParams {
    public IDJXDramaCardListener listener;

    public static DJXWidgetDramaCardParams obtain() {
        return new DJXWidgetDramaCardParams();
    }

    public DJXWidgetDramaCardParams muteDefault(boolean mute) {
        return this;
    }

    public DJXWidgetDramaCardParams looping(boolean looping) {
        return this;
    }

    public DJXWidgetDramaCardParams hideSoundButton(boolean hide) {
        return this;
    }

    public DJXWidgetDramaCardParams hideReplayButton(boolean hide) {
        return this;
    }

    public DJXWidgetDramaCardParams listener(IDJXDramaCardListener listener) {
        this.listener = listener;
        return this;
    }

    public DJXWidgetDramaCardParams width(int width) {
        return this;
    }
}
