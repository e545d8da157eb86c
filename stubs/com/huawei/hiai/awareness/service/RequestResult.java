/*
 * A parcel carries triggerStatus and then errorCode as two ints, and createFromParcel reads them
 * back in that same order.
 */
package com.huawei.hiai.awareness.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the awareness service's answer to a request (com.huawei.hiai.awareness.service):
 * its trigger status (4: the registration failed) and error code.
 */
public class RequestResult implements Parcelable {
    public static final Creator<RequestResult> CREATOR = new Creator<RequestResult>() {
        @Override
        public RequestResult createFromParcel(Parcel in) {
            return new RequestResult(in.readInt(), in.readInt());
        }

        @Override
        public RequestResult[] newArray(int size) {
            return new RequestResult[size];
        }
    };

    private final int triggerStatus;
    private final int errorCode;

    public RequestResult(int triggerStatus, int errorCode) {
        this.triggerStatus = triggerStatus;
        this.errorCode = errorCode;
    }

    public int getTriggerStatus() {
        return triggerStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(triggerStatus);
        dest.writeInt(errorCode);
    }
}
