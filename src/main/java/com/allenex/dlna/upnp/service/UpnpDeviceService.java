/*
 * Runs the Cling UPnP stack as an Android service whose configuration changes only the registry
 * maintenance interval, keeping the rest of the Android defaults.
 */
package com.allenex.dlna.upnp.service;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class UpnpDeviceService extends AndroidUpnpServiceImpl {

    @Override
    protected UpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration() {
            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // Registry maintenance runs every 7000 milliseconds, that is, every seven seconds.
                return 7000;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
