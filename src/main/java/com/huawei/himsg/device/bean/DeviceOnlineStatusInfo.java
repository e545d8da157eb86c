/*
 * Gson holder for a device's numeric online status and a work-state string, mapping the same JSON
 * keys as WorkState but also offering setters.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceOnlineStatusInfo {
    @SerializedName("onlineStatus")
    private int onlineStatus;

    @SerializedName("workState")
    private String workState;

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getWorkState() {
        return workState;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }
}
