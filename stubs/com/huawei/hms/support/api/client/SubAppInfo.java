package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS SDK's sub-application id, for an app that calls on behalf of another.
 */
public class SubAppInfo {
    private String subAppID;

    public SubAppInfo(String subAppID) {
        this.subAppID = subAppID;
    }

    public SubAppInfo(SubAppInfo subAppInfo) {
        if (subAppInfo != null) {
            this.subAppID = subAppInfo.getSubAppID();
        }
    }

    public String getSubAppID() {
        return subAppID;
    }
}
