/*
 * Request object sent to the payment service: an event type string plus a Bundle of data, sent as
 * a Parcelable. The constructor and writeToParcel use the same field order.
 */
package com.huawei.petalpay.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付请求参数
 */
public class PetalPayReq implements Parcelable {
    public static final Parcelable.Creator<PetalPayReq> CREATOR = new Creator<PetalPayReq>() {
        @Override
        public PetalPayReq createFromParcel(Parcel parcel) {
            return new PetalPayReq(parcel);
        }

        @Override
        public PetalPayReq[] newArray(int i) {
            // Array sizes are capped with the limit borrowed from PayState, and out-of-range sizes
            // give an empty array.
            if (i < 0 || i > PayState.PARCEL_MAX_ARRAY_LEN) {
                return new PetalPayReq[0];
            }
            return new PetalPayReq[i];
        }
    };
    /**
     * 推送事件类型
     */
    public String eventType;
    /**
     * 数据信息
     */
    public Bundle mBundle;
    public PetalPayReq(Parcel parcel){
        eventType = parcel.readString();
        // Uses this class's class loader so Parcelable values inside the Bundle can be rebuilt;
        // the Bundle comes back null if null was written.
        mBundle = parcel.readBundle(PetalPayReq.class.getClassLoader());
    }
    public PetalPayReq(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getEventType() {
        return eventType;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(eventType);
        parcel.writeBundle(mBundle);
    }
}
