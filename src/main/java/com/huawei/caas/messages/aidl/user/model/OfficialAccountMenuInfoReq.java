/*
 * Request for an official account's menu, carrying the account id, a last update time, a language
 * and device info on top of the base entity's fields. writeToParcel writes the base fields first
 * and then these four in a fixed order, which the Parcel constructor reads back in the same order.
 * isValid lets a caller reject a request that has no account id or a device type that is not
 * accepted.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class OfficialAccountMenuInfoReq extends SdkBaseEntity implements Parcelable {

    /**
     * An instance field rather than a static one, so every object holds its own copy of the log
     * tag.
     */
    private final String TAG = OfficialAccountMenuInfoReq.class.getSimpleName();

    private String officialAccountId;

    private long updateTime;

    private String language;

    private String deviceInfo;

    public static final Creator<OfficialAccountMenuInfoReq> CREATOR
            = new Creator<OfficialAccountMenuInfoReq>() {
        @Override
        public OfficialAccountMenuInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountMenuInfoReq(in);
        }

        @Override
        public OfficialAccountMenuInfoReq[] newArray(int size) {
            return new OfficialAccountMenuInfoReq[size];
        }
    };

    public OfficialAccountMenuInfoReq() {
    }

    public OfficialAccountMenuInfoReq(Parcel in) {
        super(in);
        officialAccountId = in.readString();
        updateTime = in.readLong();
        language = in.readString();
        deviceInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(officialAccountId);
        dest.writeLong(updateTime);
        dest.writeString(language);
        dest.writeString(deviceInfo);
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getLanguage() {
        return language;
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Checks run in order and stop at the first failure, logging which one failed. A null or empty
     * officialAccountId is tested first, so a request with both problems logs only the id error.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(officialAccountId)) {
            Log.e(TAG, "OfficialAccountId is invalid");
            return false;
        }

        // Reached only once officialAccountId is non-empty; the inherited deviceType is judged
        // entirely by RegexUtils.isDeviceType with true as its second argument.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "DeviceType is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Leaves deviceInfo out of the log line and passes the account id through
        // MoreStrings.maskPhoneNumber.
        StringBuilder sb = new StringBuilder(64);
        sb.append("OfficialAccountMenuInfoReq{");
        sb.append(" deviceType = ").append(deviceType);
        sb.append(", officialAccountId = ").append(MoreStrings.maskPhoneNumber(officialAccountId));
        sb.append(", updateTime = ").append(updateTime);
        sb.append(", language = ").append(language).append('}');
        return sb.toString();
    }
}
