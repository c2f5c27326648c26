// Stand-in for Cling's Service (org.fourthline.cling.model.meta), not served: a device's service and its actions.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {
    private final ServiceType serviceType;
    private final Action[] actions;

    public Service(ServiceType serviceType, Action... actions) {
        this.serviceType = serviceType;
        this.actions = actions;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Action[] getActions() {
        return actions;
    }
}
