package com.huawei.hiai.cloudpdk.unifiedaccess;

import com.huawei.hiai.cloudpdk.utils.PdkLog;

/**
 * Token with its expiry instant, compared against System.currentTimeMillis, so the expiry is epoch
 * milliseconds.
 */
public class AuthTokenInfo {
    private static final String TAG = "AuthTokenInfo";

    private long mExpiredTime;

    private String mToken;

    /**
     * Get expired time stamp
     *
     * @return expired time stamp
     */
    public long getExpiredTime() {
        return this.mExpiredTime;
    }

    /**
     * Get token
     *
     * @return token
     */
    public String getToken() {
        return this.mToken;
    }

    public boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        PdkLog.i(TAG, "check token,current time:" + currentTime + "expireTime:" + mExpiredTime);
        // Strictly greater: the token still counts as valid at exactly the expiry millisecond.
        // With the default expiry of 0 it always reads as expired.
        return currentTime > mExpiredTime;
    }

    /**
     * Set expired time stamp
     *
     * @param expireTime expired time stamp
     */
    public void setExpiredTime(long expireTime) {
        this.mExpiredTime = expireTime;
    }

    /**
     * Set token
     *
     * @param token token
     */
    public void setToken(String token) {
        this.mToken = token;
    }
}
