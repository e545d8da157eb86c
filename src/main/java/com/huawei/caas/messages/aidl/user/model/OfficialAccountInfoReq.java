/*
 * Request that names an official account to look up, along with the caller's device info, locale
 * and a last-known update time, sent through a Parcel. The base entity's fields are written first
 * through super, then the four fields declared here in a fixed order. The Parcel constructor reads
 * them back in that same order, so a new field must be appended in both places. toString masks the
 * identifiers and reduces deviceInfo to its length.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountInfoReq extends SdkBaseEntity implements Parcelable {
    private String officialAccountId;

    private String deviceInfo;

    private String locale;

    private long updateTime;

    public static final Creator<OfficialAccountInfoReq> CREATOR
            = new Creator<OfficialAccountInfoReq>() {
        @Override
        public OfficialAccountInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountInfoReq(in);
        }

        @Override
        public OfficialAccountInfoReq[] newArray(int size) {
            return new OfficialAccountInfoReq[size];
        }
    };

    public OfficialAccountInfoReq() {
    }

    public OfficialAccountInfoReq(Parcel in) {
        // The base fields must be read first because writeToParcel writes them first; reading them
        // in any other order would shift every later value.
        super(in);
        officialAccountId = in.readString();
        deviceInfo = in.readString();
        locale = in.readString();
        // updateTime is a primitive, so it carries no null flag and is 0 when never set.
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        dest.writeString(deviceInfo);
        dest.writeString(locale);
        dest.writeLong(updateTime);
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getLocale() {
        return locale;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("OfficialAccountInfoReq{");
        sb.append(", deviceType = ").append(deviceType);
        sb.append(", officialAccountId = ").append(MoreStrings.maskPhoneNumber(officialAccountId));
        sb.append(", accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        // Logs only the length of deviceInfo, or 0 when it is null, so its content never reaches
        // the log; for example, a 40-character string prints as 40.
        sb.append(", deviceInfo = ").append(deviceInfo == null ? 0 : deviceInfo.length());
        sb.append(", locale = ").append(locale);
        sb.append(", updateTime = ").append(updateTime).append('}');
        return sb.toString();
    }
}
