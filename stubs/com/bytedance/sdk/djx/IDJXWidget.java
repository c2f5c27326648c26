// Stand-in for the ByteDance short-drama SDK's IDJXWidget (com.bytedance.sdk.djx), not served: a drama player page.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {

    Fragment getFragment();

    void destroy();

    void seekTo(long position);

    void setCurrentDramaIndex(int index);
}
