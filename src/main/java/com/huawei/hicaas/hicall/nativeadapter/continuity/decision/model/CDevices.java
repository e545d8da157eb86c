/*
 * Wraps a list of CDevice. Its toString prints the list through List.toString, so each element
 * shows up in its CDevice.toString form.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model;

import java.util.List;

public class CDevices {
    /**
     * The setter stores the caller's list and the getter returns that same reference; unset, it
     * prints as "null".
     */
    private List<CDevice> devices;

    public List<CDevice> getDevices() {
        return this.devices;
    }

    public void setDevices(List<CDevice> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CDevices { ");
        sb.append("devices=");
        List<CDevice> devices = this.devices;
        if (devices == null) {
            devices = null;
        }
        sb.append(devices);
        sb.append(" }");
        return sb.toString();
    }
}
