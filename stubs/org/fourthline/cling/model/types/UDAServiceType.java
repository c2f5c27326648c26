// Stand-in for Cling's UDAServiceType (org.fourthline.cling.model.types), not served: a standard UPnP service type.
package org.fourthline.cling.model.types;

public class UDAServiceType extends ServiceType {

    public UDAServiceType(String type, int version) {
        super(type, version);
    }
}
