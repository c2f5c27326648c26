/*
 * Forwards each LeLink device search result to every page registered through addUIListener. One
 * shared instance holds both the listener list and the single browse listener that is handed to
 * the SDK, so one registered browse callback can serve several pages.
 */
package com.welsalio.app.view.activity.video.manager;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.welsalio.app.view.activity.video.IUIUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the LeLink search results to the pages listening for devices.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final List<IUIUpdateListener> listeners = new ArrayList<>();
    /**
     * The result code is ignored. Each listener gets the device list as delivered.
     */
    private final IBrowseListener browseListener = (resultCode, list) -> {
        // The loop iterates over a copy, so a listener that registers another listener during the
        // callback does not break it.
        for (IUIUpdateListener listener : new ArrayList<>(listeners)) listener.onUpdateDevices(list);
    };

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void addUIListener(IUIUpdateListener listener) {
        // Registering the same listener twice is a no-op, so each listener receives one update per
        // result.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public IBrowseListener getBrowseListener() {
        return browseListener;
    }
}
