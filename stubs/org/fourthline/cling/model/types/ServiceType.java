// Stand-in for Cling's ServiceType (org.fourthline.cling.model.types), not served: a service name with its version.
package org.fourthline.cling.model.types;

public class ServiceType {
    private final String type;
    private final int version;

    public ServiceType(String type, int version) {
        this.type = type;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceType && type.equals(((ServiceType) o).type) && version == ((ServiceType) o).version;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + version;
    }
}
