/*
 * Holds the data for applying to join a group and parcels it for Binder transport. It carries the
 * applicant's account, device id and type, the group, an apply tag, a QR code, an auth code and
 * coordinates. The parcel constructor and writeToParcel share one field order, and both return
 * early on a null parcel. toString hides the device id, coordinates and codes, leaving only the
 * group id and the numbers readable.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class ApplyJoinGroupEntity implements Parcelable {
    public static final Parcelable.Creator<ApplyJoinGroupEntity> CREATOR = new Parcelable.Creator<ApplyJoinGroupEntity>() {
        @Override // android.os.Parcelable.Creator
        public ApplyJoinGroupEntity createFromParcel(Parcel parcel) {
            return new ApplyJoinGroupEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ApplyJoinGroupEntity[] newArray(int size) {
            return new ApplyJoinGroupEntity[size];
        }
    };
    private static final String TAG = "ApplyJoinGroupEntity";
    private AccountInfoEntity accountInfo;
    private int applyTag;
    private String authCode;
    private String deviceId;
    private int deviceType;
    private String groupId;
    private String latitude;
    private String longitude;
    private String qrCode;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ApplyJoinGroupEntity() {
    }

    /**
     * On a null parcel the object keeps its defaults, null strings and zero ints, and nothing is
     * read.
     */
    public ApplyJoinGroupEntity(Parcel parcel) {
        if (parcel == null) {
            Log.e(TAG, "ApplyJoinGroupEntity in is null");
            return;
        }
        // Order: account, deviceId, deviceType, groupId, applyTag, qrCode, authCode, longitude,
        // latitude. writeToParcel must match this order exactly.
        this.accountInfo = (AccountInfoEntity) parcel.readParcelable(AccountInfoEntity.class.getClassLoader());
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupId = parcel.readString();
        this.applyTag = parcel.readInt();
        this.qrCode = parcel.readString();
        this.authCode = parcel.readString();
        this.longitude = parcel.readString();
        this.latitude = parcel.readString();
    }

    public AccountInfoEntity getAccountInfo() {
        return this.accountInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getApplyTag() {
        return this.applyTag;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getLatitude() {
        return this.latitude;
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

    public void setApplyTag(int applyTag) {
        this.applyTag = applyTag;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        AccountInfoEntity accountInfoEntity = this.accountInfo;
        // The deviceId and both coordinates go through maskPhoneNumber, and the two codes go
        // through toSafeString. The groupId, deviceType and applyTag are printed unchanged.
        return "ApplyJoinGroupEntity{accountInfo = " + (accountInfoEntity == null ? null : accountInfoEntity.toString())
                + ", deviceId = " + MoreStrings.maskPhoneNumber(this.deviceId)
                + ", deviceType = " + this.deviceType
                + ", applyTag = " + this.applyTag
                + ", groupId = " + this.groupId
                + ", qrCode = " + MoreStrings.toSafeString(this.qrCode)
                + ", authCode = " + MoreStrings.toSafeString(this.authCode)
                + ", longitude = " + MoreStrings.maskPhoneNumber(this.longitude)
                + ", latitude = " + MoreStrings.maskPhoneNumber(this.latitude) + "}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // A null destination is logged and nothing is written.
        if (parcel == null) {
            Log.e(TAG, "ApplyJoinGroupEntity dest is null");
            return;
        }
        // Writes in the order the parcel constructor reads them back.
        parcel.writeParcelable(this.accountInfo, flags);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.applyTag);
        parcel.writeString(this.qrCode);
        parcel.writeString(this.authCode);
        parcel.writeString(this.longitude);
        parcel.writeString(this.latitude);
    }
}
