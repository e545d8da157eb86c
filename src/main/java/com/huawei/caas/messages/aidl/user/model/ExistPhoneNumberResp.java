/*
 * Parcelable answer telling whether a phone number is already saved. The parcel holds the saved
 * flag as one byte followed by the number string, and the Parcel constructor reads them back in
 * that order. toString passes the number through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * There is no no-argument constructor, so instances are built only from a Parcel.
 */
public class ExistPhoneNumberResp implements Parcelable {
    public static final Creator<ExistPhoneNumberResp> CREATOR = new Creator<ExistPhoneNumberResp>() {
        @Override
        public ExistPhoneNumberResp createFromParcel(Parcel in) {
            return new ExistPhoneNumberResp(in);
        }

        @Override
        public ExistPhoneNumberResp[] newArray(int size) {
            return new ExistPhoneNumberResp[size];
        }
    };

    private static final String TAG = "ExistPhoneNumberResp";

    /**
     * 手机号码信息
     */
    private String phoneNumber;

    /**
     * 是否已经保存
     */
    private boolean saved;

    /**
     * A null parcel is logged and leaves saved false and phoneNumber null.
     */
    public ExistPhoneNumberResp(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // Any non-zero byte reads as true, matching the 1 that writeToParcel writes for true.
        saved = in.readByte() != 0;
        phoneNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    @Override
    public String toString() {
        return "ExistPhoneNumberResp{" +
            "saved = " + saved +
            ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber) +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null dest the call logs and writes nothing.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeByte((byte) (saved ? 1 : 0));
        dest.writeString(phoneNumber);
    }
}
