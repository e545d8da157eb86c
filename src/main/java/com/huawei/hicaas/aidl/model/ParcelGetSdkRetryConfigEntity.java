/*
 * Transports a retry count and a time interval between processes, written as an int and then a
 * long and read back in that order. No bounds are applied, so zero or negative values pass through
 * unchanged.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelGetSdkRetryConfigEntity implements Parcelable {

    public static final Creator<ParcelGetSdkRetryConfigEntity> CREATOR =
            new Creator<ParcelGetSdkRetryConfigEntity>() {
                @Override
                public ParcelGetSdkRetryConfigEntity createFromParcel(Parcel in) {
                    return new ParcelGetSdkRetryConfigEntity(in);
                }

                @Override
                public ParcelGetSdkRetryConfigEntity[] newArray(int size) {
                    return new ParcelGetSdkRetryConfigEntity[size];
                }
            };

    private int retryTimes;

    private long timeInterval;

    public ParcelGetSdkRetryConfigEntity() {
    }

    /**
     * A null Parcel leaves both values at 0. Reading the long before the int would misalign the
     * stream, so this order must stay matched to writeToParcel.
     */
    public ParcelGetSdkRetryConfigEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.retryTimes = in.readInt();
        this.timeInterval = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * flags is ignored because neither field is a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(retryTimes);
        parcel.writeLong(timeInterval);
    }
}
