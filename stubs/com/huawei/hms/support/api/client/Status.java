package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for the HMS SDK's call status: a status code (0 is success) and an optional message
 * and resolution.
 */
public class Status {
    public static final Status SUCCESS = new Status(0);

    public static final Status FAILURE = new Status(1);

    public static final Status RESULT_TIMEOUT = new Status(15);

    private final int statusCode;

    private final String statusMessage;

    private final PendingIntent pendingIntent;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    /**
     * Unlike the SDK's Status, this stub has no hasResolution check, so a caller cannot tell
     * beforehand that this does nothing without a pending intent.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (pendingIntent != null) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "{statusCode: " + statusCode + ", statusMessage: " + statusMessage + "}";
    }
}
