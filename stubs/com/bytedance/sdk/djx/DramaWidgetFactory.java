// Part of the stand-in for the ByteDance short-drama SDK (com.bytedance.sdk.djx), not served: makes the detail page
// and the cards for the dramas of DJXSdk's list.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

class DramaWidgetFactory implements IDJXWidgetFactory {

    @Override
    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        return new DramaDetailFragment(params);
    }

    @Override
    public void loadDramaCard(DJXWidgetDramaCardParams params, int id, Callback callback) {
        DJXSdk.load(() -> {
            DJXDrama drama = DJXSdk.findDrama(id);
            if (drama == null) {
                callback.onError(-1, "drama " + id + " not found");
                return;
            }
            DramaCard card = new DramaCard(DJXSdk.context(), drama, params.listener);
            callback.onSuccess(card);
            // The card plays as soon as it is handed over.
            card.start();
        }, msg -> callback.onError(-1, msg));
    }
}
