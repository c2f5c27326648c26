// Stand-in for Cling's Device (org.fourthline.cling.model.meta), not served: a UPnP device with its type and services;
// the control point hands it the actions and subscriptions for its services (a plain device answers none).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public class Device {
    private final DeviceType type;
    private final Service[] services;

    public Device(DeviceType type, Service... services) {
        this.type = type;
        this.services = services;
        for (Service service : services) {
            service.device = this;
        }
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

    public void execute(ActionInvocation invocation) {
        invocation.setFailure("Action not implemented: " + invocation.getAction().getName());
    }

    public void subscribe(SubscriptionCallback callback) {
    }
}
