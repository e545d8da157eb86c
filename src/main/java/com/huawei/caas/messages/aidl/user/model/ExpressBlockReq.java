/*
 * Request to block or unblock an official account, adding the account id and an operation type to
 * the SdkBaseEntity fields. The parcel layout is the base fields, then officialAccountId, then
 * optType as a presence byte followed by an int when present. The reader and the writer must
 * change together.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 快速屏蔽帐号或取消快速屏蔽帐号
 *
 */
public class ExpressBlockReq extends SdkBaseEntity implements Parcelable {
    public static final Creator<ExpressBlockReq> CREATOR = new Creator<ExpressBlockReq>() {
        @Override
        public ExpressBlockReq createFromParcel(Parcel in) {
            return new ExpressBlockReq(in);
        }

        @Override
        public ExpressBlockReq[] newArray(int size) {
            return new ExpressBlockReq[size];
        }
    };

    /**
     * 屏蔽官方帐号
     */
    private String officialAccountId;

    /**
     * 屏蔽/取消屏蔽操作
     */
    private Integer optType;

    public ExpressBlockReq() {
    }

    /**
     * Calls super(in) first to consume the base class fields written ahead of these.
     */
    public ExpressBlockReq(Parcel in) {
        super(in);
        officialAccountId = in.readString();
        // Byte 0 marks a null optType; any other byte means an int follows.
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

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    @Override
    public String toString() {
        // The text has no class name or braces. The ids pass through MoreStrings.maskPhoneNumber,
        // while deviceType and optType print as they are, with null shown as "null".
        return "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
            ", deviceType = " + deviceType +
            ", optType = " + optType +
            ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
            ", officialAccountId = " + MoreStrings.maskPhoneNumber(
            officialAccountId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, mirroring the super(in) call in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        if (optType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(optType);
        }
    }
}
