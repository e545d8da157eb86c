package com.huawei.hms.common.internal;

import android.app.PendingIntent;
import android.os.Parcelable;

/**
 * Stand-in for the HMS SDK's response header of a remote call: status and error code, reason,
 * and an optional parcelable (a resolution or an out-of-band payload).
 */
public class ResponseErrorCode {
    private final int statusCode;

    private final int errorCode;

    private final String errorReason;

    private final String transactionId;

    private Parcelable parcelable;

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason, String transactionId) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.transactionId = transactionId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    /** A failure carries a resolution when its parcelable is the pending intent that resolves it. */
    public boolean hasResolution() {
        return parcelable instanceof PendingIntent;
    }
}
