package com.huawei.appgallery.agd.api;

import android.app.Activity;
import android.content.IntentSender;

/** The result of a request; it has no resolution here. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** There is no market page to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution: " + ApiStatusCodes.getStatusCodeString(statusCode));
    }
}
