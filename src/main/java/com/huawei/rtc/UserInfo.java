/*
 * Holds a user id together with a token, the token's type and a time stamp; each of the four
 * fields is read through a getter, and none has a setter.
 */
package com.huawei.rtc;

/**
 * UserInfo
 */
public class UserInfo {
    private String userId;
    private String tokenType;
    private String token;
    private long tokenTimeStamp;

    public UserInfo(String userId, String tokenType, String token, long tokenTimeStamp) {
    }

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getToken() {
        return token;
    }

    public long getTokenTimeStamp() {
        return tokenTimeStamp;
    }
}
