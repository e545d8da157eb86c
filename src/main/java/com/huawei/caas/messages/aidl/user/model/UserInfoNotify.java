/*
 * Carries an account id, a device id, a device type, a privatePolicy value and user info held as a
 * JSON string, and parcels them for transfer between processes. The user info can be set or read
 * either as the raw string or as an SdkUserInfo, converted through GsonUtils in both directions,
 * and both forms share the one string field. writeToParcel and the Parcel constructor use the same
 * order: accountId, deviceId, deviceType, userInfo, privatePolicy. Each nullable Integer is
 * preceded by a presence byte.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * User Info Notify
 */
public class UserInfoNotify implements Parcelable {
    private String accountId;

    private String deviceId;

    private Integer deviceType;

    /**
     * JSON text. getUserInfoObj and setUserInfoObj convert to and from it, so this string is the
     * only stored form of the user info.
     */
    private String userInfo;

    private Integer privatePolicy;

    public UserInfoNotify() {
    }

    /**
     * Field reads mirror writeToParcel exactly; reordering either side shifts every later value.
     */
    public UserInfoNotify(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        userInfo = in.readString();
        // Byte 0 means privatePolicy was null; otherwise the next int is its value.
        if (in.readByte() == 0) {
            privatePolicy = null;
        } else {
            privatePolicy = in.readInt();
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Integer getPrivatePolicy() {
        return privatePolicy;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Get SdkUser Info
     *
     * @return SdkUserInfo
     */
    public SdkUserInfo getUserInfoObj() {
        // Null or empty text returns null without parsing; otherwise the result is whatever
        // GsonUtils.parseObject yields for that JSON.
        if (!TextUtils.isEmpty(userInfo)) {
            return GsonUtils.parseObject(userInfo, SdkUserInfo.class);
        }
        return null;
    }

    /**
     * Set Account Id
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Set Device Id
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set Device Type
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set Private Policy
     *
     * @param privatePolicy privatePolicy
     */
    public void setPrivatePolicy(Integer privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    /**
     * Set User Info
     *
     * @param userInfo userInfo
     */
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Set SdkUser Info Obj
     *
     * @param userInfo SdkUserInfo
     */
    public void setUserInfoObj(SdkUserInfo userInfo) {
        // A null argument leaves the current userInfo string unchanged rather than clearing it;
        // setUserInfo(null) is what clears it.
        if (userInfo != null) {
            this.userInfo = GsonUtils.parseJsonString(userInfo);
        }
    }

    /**
     * To String
     *
     * @return String
     */
    public String toString() {
        // Masks accountId and deviceId with MoreStrings.maskPhoneNumber; userInfo and the Integers
        // print unmodified.
        return "SdkUserInfoNotifyQuery{, accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", userInfo = " + userInfo
            + ", privatePolicy = " + privatePolicy + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
        // Writes a presence byte and then the value. For example, a null deviceType writes just 0,
        // and deviceType 1 writes 1 and then 1.
        if (deviceType == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(deviceType);
        }
        dest.writeString(userInfo);
        if (privatePolicy == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(privatePolicy);
        }
    }

    /**
     * Android's unmarshalling looks up this public static CREATOR by name; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<UserInfoNotify> CREATOR
        = new Parcelable.Creator<UserInfoNotify>() {
            @Override
            public UserInfoNotify createFromParcel(Parcel in) {
                return new UserInfoNotify(in);
            }

            @Override
            public UserInfoNotify[] newArray(int size) {
                return new UserInfoNotify[size];
            }
    };
}
