package com.huawei.hms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HMS SDK's exception for a failure the user may resolve (through the status's
 * pending intent).
 */
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    public ResolvableApiException(ResponseErrorCode errorCode) {
        super(new Status(errorCode.getErrorCode(), errorCode.getErrorReason(),
            errorCode.getParcelable() instanceof PendingIntent ? (PendingIntent) errorCode.getParcelable() : null));
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        getStatus().startResolutionForResult(activity, requestCode);
    }
}
