// Stand-in for the Lelink (hpplay) SDK's MediaAssetBean (com.hpplay.sdk.source.bean), not served: the cast media's name.
package com.hpplay.sdk.source.bean;

public class MediaAssetBean {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
