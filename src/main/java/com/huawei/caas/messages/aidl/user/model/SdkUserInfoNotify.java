/*
 * Carries a user-info change notice as a Parcelable: account and device identity, a device type, a
 * private policy value, and the user's profile as a JSON string. getUserInfoObj and setUserInfoObj
 * convert between that string and an SdkUserInfo through GsonUtils, so the profile travels as text
 * rather than as a nested parcelable. writeToParcel and the Parcel constructor handle accountId,
 * deviceId, deviceType, privatePolicy and userInfo in that order, with a presence byte before each
 * Integer.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 用户信息通知
 */
public class SdkUserInfoNotify implements Parcelable {
    private static final String TAG = SdkUserInfoNotify.class.getSimpleName();

    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 私有策略配置项
     */
    private Integer privatePolicy;

    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * json 字符串格式，实际是 {@link SdkUserInfo}
     */
    private String userInfo;

    /**
     * SdkUserInfoNotify 空参构造函数
     */
    public SdkUserInfoNotify() {
    }

    /**
     * SdkUserInfoNotify 带参数的构造函数
     *
     * @param in 构建 SdkUserInfoNotify 对象需要的参数
     */
    public SdkUserInfoNotify(Parcel in) {
        // A null parcel is logged, and the object is returned with all fields null.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = in.readString();
        this.deviceId = in.readString();
        // deviceType comes before privatePolicy in the sequence, although the fields are declared
        // the other way round. The read order has to follow writeToParcel, not the declaration
        // order.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        if (in.readByte() == 0) {
            privatePolicy = null;
        } else {
            privatePolicy = in.readInt();
        }
        this.userInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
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
     * 根据 userInfo 返回 {@link SdkUserInfo} 对象，方便后续处理
     *
     * @return SdkUserInfo对象
     */
    public SdkUserInfo getUserInfoObj() {
        // TextUtils.isEmpty is true for both null and the empty string, so either returns null
        // without calling the parser. Any other text is handed to GsonUtils.parseObject to build
        // the object.
        return !TextUtils.isEmpty(userInfo) ? GsonUtils.parseObject(userInfo, SdkUserInfo.class) : null;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setPrivatePolicy(Integer privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 根据 SdkUserInfo 对象，设置 userInfo
     *
     * @param userInfoObj 对外开放的 SdkUserInfo 对象
     */
    public void setUserInfoObj(SdkUserInfo userInfoObj) {
        // A null argument leaves the current userInfo string in place rather than clearing it. Use
        // setUserInfo(null) to clear it.
        if (userInfoObj != null) {
            this.userInfo = GsonUtils.parseJsonString(userInfoObj);
        }
    }

    @Override
    public String toString() {
        // accountId and deviceId are masked, but userInfo is appended as the full JSON string.
        return "SdkUserInfoNotifyQuery{"
                + ", deviceType = " + deviceType
                + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", privatePolicy = " + privatePolicy
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId)
                + ", userInfo = " + userInfo
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType);
        }
        // A privatePolicy of 0 is written as byte 1 then int 0, so it reads back as 0. Only null
        // produces the lone 0 byte.
        if (privatePolicy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(privatePolicy);
        }
        dest.writeString(this.userInfo);
    }

    /**
     * Android looks up CREATOR when unparcelling, and createFromParcel forwards to the Parcel
     * constructor above.
     */
    public static final Creator<SdkUserInfoNotify> CREATOR = new Creator<SdkUserInfoNotify>() {
        @Override
        public SdkUserInfoNotify createFromParcel(Parcel in) {
            return new SdkUserInfoNotify(in);
        }

        @Override
        public SdkUserInfoNotify[] newArray(int size) {
            return new SdkUserInfoNotify[size];
        }
    };
}
