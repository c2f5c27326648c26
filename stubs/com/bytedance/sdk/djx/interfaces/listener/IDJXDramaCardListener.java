// Stand-in for the ByteDance short-drama SDK's IDJXDramaCardListener, not served: drama card events.
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDramaCardListener {

    public void onDJXVideoPlay(Map<String, Object> map) {
    }

    public void onDJXVideoCompletion(Map<String, Object> map) {
    }
}
