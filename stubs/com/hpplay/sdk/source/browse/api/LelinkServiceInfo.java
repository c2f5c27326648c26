// Stand-in for the Lelink (hpplay) SDK's LelinkServiceInfo (com.hpplay.sdk.source.browse.api), not served: a found cast device.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
