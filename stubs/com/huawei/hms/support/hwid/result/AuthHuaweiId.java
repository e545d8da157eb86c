package com.huawei.hms.support.hwid.result;

/**
 * Stands in for the account sign-in kit (com.huawei.hms.support.hwid): there is no account service here, so sign-in fails.
 * A signed-in account: its access token and user id.
 */
public class AuthHuaweiId {
    private final String accessToken;

    private final String uid;

    private String authorizationCode;

    private String displayName;

    private String avatarUriString;

    private String countryCode;

    private int ageRangeFlag;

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

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getAgeRangeFlag() {
        return ageRangeFlag;
    }
}
