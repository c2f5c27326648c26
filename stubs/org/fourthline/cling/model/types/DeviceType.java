// Stand-in for Cling's DeviceType (org.fourthline.cling.model.types), not served.
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String type;

    public DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
