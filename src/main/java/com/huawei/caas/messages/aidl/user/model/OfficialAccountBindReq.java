/*
 * Carries the fields of an official-account bind request on top of SdkBaseEntity and parcels them
 * after the base fields. Both the Parcel constructor and writeToParcel handle the superclass
 * first, then officialAccountId, openId and a nullable optType, so the two must change together.
 * toString passes deviceId, accountId and the two ids through MoreStrings.maskPhoneNumber and
 * prints deviceType and optType directly.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountBindReq
        extends SdkBaseEntity
        implements Parcelable {
    /**
     * 服务号账号ID
     */
    private String officialAccountId;

    /**
     * 用户标识openId
     */
    private String openId;

    /**
     * 操作类型
     */
    private Integer optType;

    public OfficialAccountBindReq() {
    }

    /**
     * super(parcel) must run first, because writeToParcel writes the base fields before this
     * class's own.
     */
    public OfficialAccountBindReq(Parcel parcel) {
        super(parcel);
        officialAccountId = parcel.readString();
        openId = parcel.readString();

        // A 0 flag byte means optType was null and no int follows; any other byte means the next
        // int is read and boxed.
        if (parcel.readByte() == 0) {
            optType = null;
        } else {
            optType = parcel.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public String getOpenId() {
        return openId;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    @Override
    public String toString() {
        return ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", officialAccountId = "
                + MoreStrings.maskPhoneNumber(officialAccountId) + "accountId = " + MoreStrings.maskPhoneNumber(
                accountId) + ", openId = " + MoreStrings.maskPhoneNumber(openId) + ", deviceType = " + deviceType
                + ", optType = " + optType;
    }

    public static final Creator<OfficialAccountBindReq> CREATOR = new Creator<OfficialAccountBindReq>() {
        @Override
        public OfficialAccountBindReq createFromParcel(Parcel parcel) {
            return new OfficialAccountBindReq(parcel);
        }

        @Override
        public OfficialAccountBindReq[] newArray(int size) {
            return new OfficialAccountBindReq[size];
        }
    };

    /**
     * Example: optType 2 writes byte 1 and then int 2, while a null optType writes only byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        dest.writeString(openId);

        if (optType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(optType);
        }
    }
}
