// Stand-in for Cling's Action (org.fourthline.cling.model.meta), not served: a named action of a service.
package org.fourthline.cling.model.meta;

public class Action {
    private final String name;
    Service service;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }
}
