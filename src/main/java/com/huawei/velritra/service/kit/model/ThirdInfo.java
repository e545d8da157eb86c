/*
 * Carries a single app id string through a public field and its accessors.
 */
package com.huawei.velritra.service.kit.model;

public class ThirdInfo {
    public String mAppId;

    public String getAppId() {
        return this.mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }
}
