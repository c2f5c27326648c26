// Stand-in for Cling's GENASubscription (org.fourthline.cling.model.gena), not served: one event's state variables.
package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.meta.Service;

import java.util.Map;

public class GENASubscription {
    private final Service service;
    private final Map<String, Object> currentValues;

    public GENASubscription(Service service, Map<String, Object> currentValues) {
        this.service = service;
        this.currentValues = currentValues;
    }

    public Service getService() {
        return service;
    }

    /**
     * Values are plain objects in this stub; Cling maps each name to a StateVariableValue.
     */
    public Map<String, Object> getCurrentValues() {
        return currentValues;
    }
}
