/*
 * Parcelable query carrying the locally held versions of the profile photo and the background
 * image, along with the device type, a version string and a scenario. Callers fill it through
 * setters, check isValid, and pass it as a Parcel. The Parcel constructor and writeToParcel share
 * a fixed layout: three nullable Integers, each as a presence byte plus int, followed by the
 * version and scenario strings. A null parcel or destination is logged and skipped rather than
 * thrown.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * 查询本地头像与背景图的版本号时的请求参数类
 */
public class LocalUserInfoQuery implements Parcelable {
    /**
     * Platform factory that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<LocalUserInfoQuery> CREATOR = new Creator<LocalUserInfoQuery>() {
        @Override
        public LocalUserInfoQuery createFromParcel(Parcel in) {
            return new LocalUserInfoQuery(in);
        }

        @Override
        public LocalUserInfoQuery[] newArray(int size) {
            return new LocalUserInfoQuery[size];
        }
    };

    private static final String TAG = "LocalUserInfoQuery";

    /**
     * 终端的设备类型
     * 必须有效
     */
    private Integer deviceType;

    /**
     * 头像版本号
     */
    private Integer profilePhotoVersion;

    /**
     * 背景图版本号
     */
    private Integer backgroundImageVersion;

    /**
     * 必须要有
     */
    private String version;

    /**
     * 必须要有
     */
    private String scenario;

    public LocalUserInfoQuery() {
    }

    /**
     * Reads in the same order writeToParcel writes: deviceType, profilePhotoVersion,
     * backgroundImageVersion, then version and scenario. With a null parcel every field stays
     * null.
     */
    public LocalUserInfoQuery(Parcel in) {
        if (in == null) {
            Log.e(TAG, "LocalUserInfoQuery in is null");
            return;
        }
        // Byte 0 means the Integer was null; otherwise the following int is read, so a missing
        // value stays distinct from 0.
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
        version = in.readString();
        scenario = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getBackgroundImageVersion() {
        return backgroundImageVersion;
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

    /**
     * 判断是否有效
     *
     * @return true: ready
     */
    public boolean isValid() {
        //deviceType 是否为合法值
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            // The device type is checked first, so a bad deviceType is reported before the version
            // fields are looked at.
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        //1. 判断profilePhotoVersion 与 backgroundImageVersion 不能同时为空
        if (profilePhotoVersion == null && backgroundImageVersion == null) {
            Log.e(TAG, "profilePhotoVersion or backgroundImageVersion is invalid");
            return false;
        }

        //2. version scenario 都需要有值
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(scenario)) {
            Log.e(TAG, "version or scenario is invalid");
            return false;
        }

        return true;
    }

    public void setBackgroundImageVersion(Integer backgroundImageVersion) {
        this.backgroundImageVersion = backgroundImageVersion;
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
        StringBuilder sb = new StringBuilder("LocalUserInfoQuery{");
        // Only scenario goes through MoreStrings.toSafeString. The Integers and the version string
        // are appended as they are, with null shown as "null".
        sb.append(", deviceType = ").append(deviceType)
            .append(", profilePhotoVersion = ").append(profilePhotoVersion)
            .append(", backgroundImageVersion = ").append(backgroundImageVersion)
            .append(", version = ").append(version)
            .append(", scenario = ").append(MoreStrings.toSafeString(scenario)).append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null dest is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "LocalUserInfoQuery dest is null");
            return;
        }
        // The field order here must match the Parcel constructor: three nullable Integers, then
        // version and scenario.
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // profilePhotoVersion 3 is written as byte 1 then int 3, and a null value is a single byte
        // 0.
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
