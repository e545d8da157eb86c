package com.huawei.hms.support.hwid.result;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * A signed-in account: its access token and user id.
 */
public class AuthHuaweiId {
    private final String accessToken;

    private final String uid;

    public AuthHuaweiId(String accessToken, String uid) {
        this.accessToken = accessToken;
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }
}
