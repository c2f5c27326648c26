// Stand-in for Cling's ControlPoint (org.fourthline.cling.controlpoint), not served: there is no UPnP network here, so
// an action or a subscription goes straight to the device that holds its service.
package org.fourthline.cling.controlpoint;

public class ControlPoint {

    public void execute(ActionCallback callback) {
        callback.run();
    }

    public void execute(SubscriptionCallback callback) {
        callback.getService().getDevice().subscribe(callback);
    }
}
