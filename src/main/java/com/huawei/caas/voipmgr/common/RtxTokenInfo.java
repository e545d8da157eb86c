package com.huawei.caas.voipmgr.common;

/**
 * One user's temporary key for the RTX media server, as the server's token answer lists it.
 */
public class RtxTokenInfo {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "RtxTokenInfo{userId=" + com.huawei.caas.common.utils.MoreStrings.toSafeString(userId) + "}";
    }
}
