/*
 * Holds two address strings, a contact string and a list of server strings. contact_us and servers
 * can be set through setters, while ip_url1 and ip_url2 have getters only, so no method in this
 * class assigns them.
 */
package com.welsalio.app.api.pojo;

import java.util.List;

public class OSS {
    private String ip_url1;
    private String ip_url2;
    private String contact_us;
    private List<String> servers;

    public String getContact_us() {
        return contact_us;
    }

    public String getIp_url1() {
        return ip_url1;
    }

    public String getIp_url2() {
        return ip_url2;
    }


    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this object's
     * list.
     */
    public List<String> getServers() {
        return servers;
    }

    public void setContact_us(String contact_us) {
        this.contact_us = contact_us;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "OSS{" +
                "ip_url1='" + ip_url1 + '\'' +
                ", ip_url2='" + ip_url2 + '\'' +
                ", contact_us='" + contact_us + '\'' +
                ", servers=" + servers +
                '}';
    }
}
