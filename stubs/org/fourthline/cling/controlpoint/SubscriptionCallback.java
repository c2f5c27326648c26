// Stand-in for Cling's SubscriptionCallback (org.fourthline.cling.controlpoint), not served: hears the evented state
// of one service of a device.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.meta.Service;

public abstract class SubscriptionCallback {
    protected final Service service;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    protected abstract void eventReceived(GENASubscription subscription);

    /** Called by the device with the values of the event. */
    public void event(GENASubscription subscription) {
        eventReceived(subscription);
    }
}
