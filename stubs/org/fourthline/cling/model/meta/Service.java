// Stand-in for Cling's Service (org.fourthline.cling.model.meta), not served: a device's service and its actions.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

public class Service {
    private final ServiceType serviceType;
    private final Action[] actions;
    Device device;

    public Service(ServiceType serviceType, Action... actions) {
        this.serviceType = serviceType;
        this.actions = actions;
        for (Action action : actions) {
            action.service = this;
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public Action[] getActions() {
        return actions;
    }

    public Action getAction(String name) {
        for (Action action : actions) {
            if (action.getName().equals(name)) {
                return action;
            }
        }
        return null;
    }

    public Device getDevice() {
        return device;
    }
}
