/*
 * Carries an official-account follow request on top of SdkBaseEntity, parceling the base fields
 * first and then its own. After officialAccountId and deviceInfo come locale and optType, each
 * behind a presence byte, and the Parcel constructor reads in that same order, so the two sides
 * must change together. toString passes the ids through MoreStrings.maskPhoneNumber and reports
 * deviceInfo only by its length.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountFollowReq
        extends SdkBaseEntity
        implements Parcelable {
    /**
     * 服务号账号ID
     */
    private String officialAccountId;

    /**
     * 设备信息
     */
    private String deviceInfo;

    /**
     * 语言
     */
    private Integer locale;

    /**
     * 关注或退订
     */
    private Integer optType;

    /**
     * super(in) must run first, because writeToParcel writes the base fields before
     * officialAccountId.
     */
    public OfficialAccountFollowReq(Parcel in) {
        super(in);
        officialAccountId = in.readString();
        deviceInfo = in.readString();

        // Each nullable Integer is read after a flag byte: 0 gives null with no int consumed, and
        // anything else is followed by the int.
        if (in.readByte() == 0) {
            locale = null;
        } else {
            locale = in.readInt();
        }
        if (in.readByte() == 0) {
            optType = null;
        } else {
            optType = in.readInt();
        }
    }

    public OfficialAccountFollowReq() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Integer getLocale() {
        return locale;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public Integer getOptType() {
        return optType;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLocale(Integer locale) {
        this.locale = locale;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    /**
     * The value printed after "deviceInfo = " is its length, not its content, and 0 when it is
     * null. locale and optType are printed as they are, so null shows as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", officialAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(officialAccountId));
        sb.append(", deviceInfo = ");
        sb.append(deviceInfo == null ? 0 : deviceInfo.length());
        sb.append(", locale = ");
        sb.append(locale);
        sb.append(", optType = ");
        sb.append(optType);
        return sb.toString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * given size.
     */
    public static final Creator<OfficialAccountFollowReq> CREATOR = new Creator<OfficialAccountFollowReq>() {
        @Override
        public OfficialAccountFollowReq createFromParcel(Parcel in) {
            return new OfficialAccountFollowReq(in);
        }

        @Override
        public OfficialAccountFollowReq[] newArray(int size) {
            return new OfficialAccountFollowReq[size];
        }
    };

    /**
     * Example: locale null and optType 1 produce byte 0, then byte 1 followed by int 1, after the
     * base fields and the two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        dest.writeString(deviceInfo);
        if (locale == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(locale);
        }
        if (optType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(optType);
        }
    }
}
