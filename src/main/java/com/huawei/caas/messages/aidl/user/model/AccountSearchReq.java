/*
 * Paging request parcelable that adds a start sequence, a maximum count, device info and a locale
 * to the fields inherited from SdkBaseEntity. writeToParcel writes the parent's fields first
 * through super, then its own four in a fixed order. The Parcel constructor reads them back in
 * that same order, so any new field must be added to both in matching positions. isValid checks
 * the paging values and the inherited deviceType before the request is used.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class AccountSearchReq extends SdkBaseEntity implements Parcelable {
    public static final Parcelable.Creator<AccountSearchReq> CREATOR = new Parcelable.Creator<AccountSearchReq>() {
        public AccountSearchReq createFromParcel(Parcel parcel) {
            return new AccountSearchReq(parcel);
        }

        public AccountSearchReq[] newArray(int size) {
            return new AccountSearchReq[size];
        }
    };
    private static final String TAG = AccountSearchReq.class.getSimpleName();
    private String deviceInfo;
    private int fromSeq;
    private String locale;
    private int maxNum;

    public int describeContents() {
        return 0;
    }

    /**
     * Sets the deviceType field inherited from SdkBaseEntity, which isValid later checks.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override // com.huawei.caas.messages.aidl.user.model.SdkBaseEntity
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.fromSeq);
        parcel.writeInt(this.maxNum);
        parcel.writeString(this.deviceInfo);
        parcel.writeString(this.locale);
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public int getFromSeq() {
        return this.fromSeq;
    }

    public String getLocale() {
        return this.locale;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    /**
     * Checks run in order and stop at the first failure, which is logged: fromSeq must be at least
     * 0, deviceType must pass RegexUtils.isDeviceType with true, and maxNum must be at least 1.
     * For example, fromSeq 0 and maxNum 0 with an accepted deviceType fails on maxNum.
     */
    public boolean isValid() {
        if (this.fromSeq < 0) {
            Log.e(TAG, "fromSeq is invalid");
            return false;
        } else if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else if (this.maxNum >= 1) {
            return true;
        } else {
            Log.e(TAG, "maxNum is invalid");
            return false;
        }
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Leaves out deviceInfo and locale.
     */
    public String toString() {
        return "AccountSearchReq：{deviceType = " + this.deviceType + ", maxNum = " + this.maxNum + ", fromSeq = " + this.fromSeq + "}";
    }

    public AccountSearchReq() {
    }

    public AccountSearchReq(Parcel parcel) {
        // The parent's fields come first in the parcel, so super must read before the four local
        // fields.
        super(parcel);
        this.fromSeq = parcel.readInt();
        this.maxNum = parcel.readInt();
        this.deviceInfo = parcel.readString();
        this.locale = parcel.readString();
    }
}
