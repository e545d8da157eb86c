/*
 * Read-only Gson view of the onlineStatus and workState keys. It has no setters, so only
 * deserialization fills its fields.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class WorkState {
    @SerializedName("onlineStatus")
    private int mOnlineStatus;

    @SerializedName("workState")
    private String mWorkState;

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public String getWorkState() {
        return mWorkState;
    }
}
