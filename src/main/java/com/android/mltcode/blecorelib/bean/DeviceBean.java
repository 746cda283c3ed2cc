/*
 * Holds what the library knows of a connected bracelet. The version and project id are fixed when
 * it is built, while the name and address can be set later and have no getters here.
 */
package com.android.mltcode.blecorelib.bean;

/**
 * The connected bracelet: its firmware version, project id, name and address.
 */
public class DeviceBean {
    private String name;
    private String address;
    private final String version;
    private final int projectId;

    public DeviceBean(String version, int projectId) {
        this.version = version;
        this.projectId = projectId;
    }

    public String getVersion() {
        return version;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
