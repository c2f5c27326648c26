// Stand-in for the Lelink (hpplay) SDK's LelinkSourceSDK (com.hpplay.sdk.source.api), not served: there is no cast
// receiver here, so no search finds a device and nothing is cast.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.IBrowseListener;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        this.browseListener = listener;
    }

    public void stopBrowse() {
    }

    public boolean isBrowseShowing() {
        return false;
    }

    public void dismissBrowserUI() {
    }

    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
    }

    public void stopPlay() {
    }

    public void seekTo(int position) {
    }

    public void addVolume() {
    }

    public void subVolume() {
    }

    public void unBindSdk() {
        browseListener = null;
    }
}
