// Stand-in for the ByteDance short-drama SDK's IDJXElement (com.bytedance.sdk.djx), not served: a drama card view.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXElement {

    View getView();

    void start();

    void pause();

    boolean isPlaying();
}
