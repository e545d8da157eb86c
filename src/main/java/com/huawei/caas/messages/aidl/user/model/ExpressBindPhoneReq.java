/*
 * Request to bind a list of phone numbers to an official account. It carries the account id, the
 * numbers and an operation type on top of the SdkBaseEntity fields. The parcel layout is the base
 * class share first, then officialAccountId, the number array, and optType as a presence byte plus
 * int, and the Parcel constructor and writeToParcel must keep that order. toString masks the ids
 * and prints only whether the number list is null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 快速绑定帐号
 *
 */
public class ExpressBindPhoneReq extends SdkBaseEntity implements Parcelable {
    public static final Creator<ExpressBindPhoneReq> CREATOR = new Creator<ExpressBindPhoneReq>() {
        @Override
        public ExpressBindPhoneReq createFromParcel(Parcel in) {
            return new ExpressBindPhoneReq(in);
        }

        @Override
        public ExpressBindPhoneReq[] newArray(int size) {
            return new ExpressBindPhoneReq[size];
        }
    };

    /**
     * 绑定的官方帐号
     */
    private String officialAccountId;

    /**
     * 待绑定帐号
     */
    private String[] phoneNumberList;

    /**
     * 绑定操作
     */
    private Integer optType;

    public ExpressBindPhoneReq() {
    }

    /**
     * super(in) must run first because the base class wrote its fields ahead of these.
     */
    public ExpressBindPhoneReq(Parcel in) {
        super(in);
        officialAccountId = in.readString();
        // A null array written by writeStringArray comes back as null here, so null and empty
        // arrays stay distinct.
        phoneNumberList = in.createStringArray();
        // A 0 byte means optType was null; otherwise the int follows.
        if (in.readByte() == 0) {
            optType = null;
        } else {
            optType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOfficialAccountId() {
        return this.officialAccountId;
    }

    public Integer getOptType() {
        return this.optType;
    }

    public String[] getPhoneNumberList() {
        return this.phoneNumberList;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    public void setPhoneNumberList(String[] phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    @Override
    public String toString() {
        // accountId, deviceType and deviceId come from SdkBaseEntity. phoneNumberList prints as
        // true or false, telling only whether it is null, so no number reaches the text.
        return "ExpressBindPhone{" +
            "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
            ", deviceType = " + deviceType +
            ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
            ", officialAccountId = " + MoreStrings.maskPhoneNumber(
            officialAccountId) +
            ", phoneNumberList = " + (phoneNumberList == null) +
            ", optType = " + optType +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that the constructor's super(in) reads them back in step.
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        dest.writeStringArray(phoneNumberList);
        if (optType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(optType);
        }
    }
}
