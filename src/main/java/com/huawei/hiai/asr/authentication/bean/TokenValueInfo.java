package com.huawei.hiai.asr.authentication.bean;

/**
 * A stored access token: its text, when it was requested and how long it lives (milliseconds).
 */
public class TokenValueInfo {
    private String token;
    private long lastRequestTime;
    private long atExpireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public long getAtExpireTime() {
        return atExpireTime;
    }

    public void setAtExpireTime(long atExpireTime) {
        this.atExpireTime = atExpireTime;
    }
}
