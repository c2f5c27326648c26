// Stand-in for the ByteDance short-drama SDK's IDJXWidgetFactory (com.bytedance.sdk.djx), not served: makes the drama views.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

public interface IDJXWidgetFactory {

    IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params);

    void loadDramaCard(DJXWidgetDramaCardParams params, int id, Callback callback);

    interface Callback {
        void onSuccess(IDJXElement element);

        void onError(int code, String msg);
    }
}
