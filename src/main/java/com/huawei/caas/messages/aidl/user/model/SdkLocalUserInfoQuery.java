/*
 * Describes a query for the local user's information and carries it across a Parcel. Besides
 * account id, device id, version and scenario strings, it holds three nullable Integers: device
 * type, profile photo version and background image version. Each of these Integers is sent as a
 * presence byte, followed by the int only when it is present. The constructor reads fields in
 * exactly the order writeToParcel writes them, and toString masks the identifiers for logging.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 查询本地用户信息请求参数
 *
 */
public class SdkLocalUserInfoQuery implements Parcelable {
    private static final String TAG = "SdkLocalUserInfoQuery";

    public static final Creator<SdkLocalUserInfoQuery> CREATOR
            = new Creator<SdkLocalUserInfoQuery>() {
        @Override
        public SdkLocalUserInfoQuery createFromParcel(Parcel in) {
            return new SdkLocalUserInfoQuery(in);
        }

        @Override
        public SdkLocalUserInfoQuery[] newArray(int size) {
            return new SdkLocalUserInfoQuery[size];
        }
    };

    private String accountId;

    private String deviceId;

    private Integer deviceType;

    /**
     * A null value sends no version at all. This differs from 0, which is sent as byte 1 followed
     * by int 0.
     */
    private Integer profilePhotoVersion;

    private Integer backgroundImageVersion;

    private String version;

    private String scenario;

    public SdkLocalUserInfoQuery() {
    }

    public SdkLocalUserInfoQuery(Parcel in) {
        // A null Parcel is logged and every field stays null.
        if (in == null) {
            Log.e(TAG, "SdkLocalUserInfoQuery in is null");
            return;
        }
        accountId = in.readString();
        deviceId = in.readString();
        // All three nullable Integers follow one pattern: read a byte, and only if it is non-zero
        // read the int that follows. Dropping the byte read for any of them would shift every
        // later read by one value.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        if (in.readByte() == 0) {
            profilePhotoVersion = null;
        } else {
            profilePhotoVersion = in.readInt();
        }
        if (in.readByte() == 0) {
            backgroundImageVersion = null;
        } else {
            backgroundImageVersion = in.readInt();
        }
        // The two strings come last, version before scenario, in the order they are written.
        version = in.readString();
        scenario = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getProfilePhotoVersion() {
        return profilePhotoVersion;
    }

    public String getScenario() {
        return scenario;
    }

    public String getVersion() {
        return version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBackgroundImageVersion(Integer backgroundImageVersion) {
        this.backgroundImageVersion = backgroundImageVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setProfilePhotoVersion(Integer profilePhotoVersion) {
        this.profilePhotoVersion = profilePhotoVersion;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Builds a log line: account id and device id are masked, the three Integers print as
        // their value or null, and scenario passes through MoreStrings.toSafeString.
        return "SdkLocalUserInfoQuery{"
                + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", deviceType = " + deviceType
                + ", profilePhotoVersion = " + profilePhotoVersion
                + ", backgroundImageVersion = "
                + backgroundImageVersion
                + ", version = " + version
                + ", scenario = " + MoreStrings.toSafeString(scenario)
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "SdkLocalUserInfoQuery dest is null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // For example, a null profilePhotoVersion and a backgroundImageVersion of 5 are written as
        // byte 0, then byte 1 and int 5.
        if (profilePhotoVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(profilePhotoVersion);
        }
        if (backgroundImageVersion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(backgroundImageVersion);
        }
        dest.writeString(version);
        dest.writeString(scenario);
    }
}
