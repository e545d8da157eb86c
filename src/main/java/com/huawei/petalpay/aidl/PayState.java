/*
 * Carries a payment status (code, description and extra system info) between processes as a
 * Parcelable. The three strings are written and read in one fixed order, and two constants give
 * the success and failure codes.
 */
package com.huawei.petalpay.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付状态
 */
public class PayState implements Parcelable {
    /**
     * 最大parcelable数组长度
     */
    public static final int PARCEL_MAX_ARRAY_LEN = 256;
    /**
     * Failure status code, the counterpart of STATUS_SUCCESS.
     */
    public static final String STATUS_FAILURE = "1";
    /**
     * 支付成功状态码
     */
    public static final String STATUS_SUCCESS = "0";

    public static final Parcelable.Creator<PayState> CREATOR = new Parcelable.Creator<PayState>() {
        @Override
        public PayState createFromParcel(Parcel parcel) {
            return new PayState(parcel);
        }

        @Override
        public PayState[] newArray(int i) {
            // Sizes outside 0..256 give an empty array instead of throwing. For example,
            // newArray(300) returns an array of length 0.
            if (i < 0 || i > PARCEL_MAX_ARRAY_LEN) {
                return new PayState[0];
            }
            return new PayState[i];
        }
    };
    /**
     * 状态
     */
    public String statusCode;
    /**
     * 信息
     */
    public String statusDes;
    /**
     * 备注
     */
    public String sysInfo;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other would mix up the fields.
     */
    public PayState(Parcel parcel){
        statusCode = parcel.readString();
        statusDes = parcel.readString();
        sysInfo = parcel.readString();
    }
    public PayState(){

    }
    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public String getSysInfo() {
        return sysInfo;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public void setSysInfo(String sysInfo) {
        this.sysInfo = sysInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(statusCode);
        parcel.writeString(statusDes);
        parcel.writeString(sysInfo);
    }
}
