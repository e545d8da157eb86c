/*
 * Gson-mapped holder for an action, reading and writing the JSON keys actionName, packageName and
 * url through plain getters and setters.
 */
package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

public class ActionMsg {
    @SerializedName("actionName")
    private String mActionName;

    @SerializedName("packageName")
    private String mPackageName;

    @SerializedName("url")
    private String mUrl;

    /**
     * No field has a default value, so each getter returns null when its key was absent from the
     * parsed JSON.
     */
    public String getActionName() {
        return mActionName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setActionName(String actionName) {
        this.mActionName = actionName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
