// Stand-in for Cling's Device (org.fourthline.cling.model.meta), not served: a UPnP device with its type and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {
    private final DeviceType type;
    private final Service[] services;

    public Device(DeviceType type, Service... services) {
        this.type = type;
        this.services = services;
    }

    public DeviceType getType() {
        return type;
    }

    public Service findService(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
