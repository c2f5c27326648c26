// Stand-in for the Lelink (hpplay) SDK's LelinkPlayerInfo (com.hpplay.sdk.source.api), not served: what to cast and where.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.MediaAssetBean;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private int type;
    private LelinkServiceInfo serviceInfo;
    private MediaAssetBean mediaAsset;
    private String localPath;

    public void setType(int type) {
        this.type = type;
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setMediaAsset(MediaAssetBean mediaAsset) {
        this.mediaAsset = mediaAsset;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
