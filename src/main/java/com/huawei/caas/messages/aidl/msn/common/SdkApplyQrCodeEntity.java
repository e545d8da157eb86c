/*
 * Carries a request to apply for a group QR code: the requesting account, its device id and type,
 * and the group id. Values move across processes as a Parcelable. writeToParcel writes account,
 * device id, device type and group id in that order, and the Parcel constructor reads them in the
 * same order, so the two must change together. toString builds a one-line summary that passes the
 * device id through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * sdk申请二维码请求实体
 */
public class SdkApplyQrCodeEntity implements Parcelable {
    private static final String TAG = SdkApplyQrCodeEntity.class.getSimpleName();

    /**
     * Framework entry point for unparceling; createFromParcel delegates to the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<SdkApplyQrCodeEntity> CREATOR
            = new Parcelable.Creator<SdkApplyQrCodeEntity>() {
        @Override
        public SdkApplyQrCodeEntity createFromParcel(Parcel source) {
            return new SdkApplyQrCodeEntity(source);
        }

        @Override
        public SdkApplyQrCodeEntity[] newArray(int size) {
            return new SdkApplyQrCodeEntity[size];
        }
    };

    private AccountInfoEntity accountInfo;

    private String deviceId;

    private int deviceType;

    private String groupId;

    public SdkApplyQrCodeEntity() {
    }

    public SdkApplyQrCodeEntity(Parcel in) {
        // With a null parcel only the log happens, leaving accountInfo, deviceId and groupId null
        // and deviceType 0.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // Read with AccountInfoEntity's class loader so the nested parcelable's class can be
        // found; a null written here is read back as null.
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfoEntity) {
        this.accountInfo = accountInfoEntity;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "SdkGroupRequestEntity{" + "accountInfo = " +
                (accountInfo == null ? null : accountInfo.toString()) + ", deviceId = " +
                MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", groupId = " + groupId + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG,"SdkApplyQrCodeEntity dest is null");
            return;
        }
        dest.writeParcelable(accountInfo, flags);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
    }
}
