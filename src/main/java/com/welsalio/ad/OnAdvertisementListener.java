// Plain ad stand-in (com.welsalio.ad, with AdSDKUtils): hears an ad's outcome.
package com.welsalio.ad;

public interface OnAdvertisementListener {
    void onShow();

    void onSuccess();

    void onError(ADError error);

    /**
     * @param isPlayCompleted whether the ad ran to its end (reward ads: the reward is earned)
     */
    void onCompleted(boolean isPlayCompleted);
}
