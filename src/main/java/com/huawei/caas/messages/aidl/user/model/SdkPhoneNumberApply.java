/*
 * An application concerning a phone number: it extends SdkPhoneNumberReq with an int applyType.
 * Its Parcel layout writes account id, phone number, device id, device type, comId,
 * remoteAccountId, applyMsg, applyId, applyConfigInfo and then applyType, leaving out localNote.
 * The constructor reads in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkPhoneNumberApply extends SdkPhoneNumberReq implements Parcelable {
    public static final Creator<SdkPhoneNumberApply> CREATOR = new Creator<SdkPhoneNumberApply>() {
        @Override
        public SdkPhoneNumberApply createFromParcel(Parcel in) {
            return new SdkPhoneNumberApply(in);
        }

        @Override
        public SdkPhoneNumberApply[] newArray(int size) {
            return new SdkPhoneNumberApply[size];
        }
    };

    private int applyType;

    public SdkPhoneNumberApply() {
        super();
    }

    /**
     * Fills the inherited protected fields itself, after the implicit no-argument super(), because
     * its layout differs from the one the parent's Parcel constructor expects.
     */
    public SdkPhoneNumberApply(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.comId = in.readString();
        this.remoteAccountId = in.readString();
        this.applyMsg = in.readString();
        this.applyId = in.readString();
        this.applyConfigInfo = in.readString();
        this.applyType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    @Override
    public String toString() {
        // Wraps the parent's masked field list and appends applyType.
        return "SdkPhoneNumberApplyEntity" + "{" + super.toString()
                + ", applyType = " + applyType + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(comId);
        dest.writeString(remoteAccountId);
        dest.writeString(applyMsg);
        dest.writeString(applyId);
        dest.writeString(applyConfigInfo);
        // applyType is written last, matching the final read in the constructor.
        dest.writeInt(applyType);
    }
}
