// Stand-in for Cling's UpnpServiceConfiguration (org.fourthline.cling), not served: the UPnP service's settings.
package org.fourthline.cling;

public interface UpnpServiceConfiguration {
    int getRegistryMaintenanceIntervalMillis();
}
