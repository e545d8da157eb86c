package com.huawei.hiassistant.platform.base.adapter.businessadapter;

/**
 * Account sign-in result kept for the cloud requests: the access token and the user id.
 */
public class AuthHuaweiIdConversion {
    private String accessToken;

    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
