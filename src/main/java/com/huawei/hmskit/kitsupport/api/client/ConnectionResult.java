package com.huawei.hmskit.kitsupport.api.client;

/**
 * Why a connection to the kit service failed: 1 service missing, 2 service too old, 3 service
 * disabled, 7 no kit interface on the binder, 12 binding failed or timed out, or the kit server's
 * status code.
 */
public final class ConnectionResult {
    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
