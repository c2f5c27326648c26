package com.welsalio.app.view.activity.video;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Hears the LeLink device search: binding, connections and the devices found.
 */
public interface IUIUpdateListener {
    void onBindSuccess();

    void onConnect(LelinkServiceInfo info);

    void onDisconnect(LelinkServiceInfo info);

    void onNetChanged();

    void onUpdateDevices(List<LelinkServiceInfo> list);
}
