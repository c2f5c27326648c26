// Stand-in for Cling's AndroidUpnpServiceConfiguration (org.fourthline.cling.android), not served: the Android defaults.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

    @Override
    public int getRegistryMaintenanceIntervalMillis() {
        return 3000;
    }
}
