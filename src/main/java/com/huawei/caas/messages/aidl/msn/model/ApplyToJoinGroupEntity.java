/*
 * Describes a request to join a group: the requester's phone number and device type, the target
 * group, an applyTag code, QR and auth codes, coordinates held as strings, and an optional nested
 * AccountInfoEntity. Instances cross a Parcel in the fixed order shared by the Parcel constructor
 * and writeToParcel. isValid checks deviceType and applyTag before use, logging under TAG before
 * it returns false. toString reports only the lengths of the QR and auth codes.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class ApplyToJoinGroupEntity implements Parcelable {
    public static final Creator<ApplyToJoinGroupEntity> CREATOR = new Creator<ApplyToJoinGroupEntity>() {
        @Override
        public ApplyToJoinGroupEntity createFromParcel(Parcel source) {
            return new ApplyToJoinGroupEntity(source);
        }

        @Override
        public ApplyToJoinGroupEntity[] newArray(int size) {
            return new ApplyToJoinGroupEntity[size];
        }
    };
    /**
     * Inclusive bounds of the applyTag range that isValid accepts.
     */
    private static final int MAX_APPLYTAG_TYPE = 4;
    private static final int MIN_APPLYTAG_TYPE = 1;
    private static final String TAG = "ApplyToJoinGroupEntity";
    private AccountInfoEntity accountInfo;
    private int applyTag;
    private String authCode;
    private int deviceType;
    private String groupId;
    private String latitude;
    private String longitude;
    private String phoneNumber;
    private String qrCode;

    /**
     * Field order here must mirror writeToParcel exactly, starting with phoneNumber.
     */
    public ApplyToJoinGroupEntity(Parcel in) {
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        this.groupId = in.readString();
        this.applyTag = in.readInt();
        this.qrCode = in.readString();
        this.authCode = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        // The nested account is read by class name with this class loader; if writeParcelable was
        // given null, this yields null.
        this.accountInfo = (AccountInfoEntity) in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public ApplyToJoinGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        dest.writeInt(this.applyTag);
        dest.writeString(this.qrCode);
        dest.writeString(this.authCode);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        // flags are passed on so the nested account is written under the same context as this
        // object.
        dest.writeParcelable(this.accountInfo, flags);
    }

    public AccountInfoEntity getAccountInfo() {
        return this.accountInfo;
    }

    public int getApplyTag() {
        return this.applyTag;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    /**
     * Checks run in order: deviceType first through RegexUtils.isDeviceType, then applyTag, so an
     * instance failing both logs only the deviceType message. groupId and the codes are not
     * checked. Example: with an accepted deviceType, an applyTag of 0 or 5 returns false, while 1
     * through 4 return true.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        int applyTag = this.applyTag;
        if (applyTag >= 1 && applyTag <= 4) {
            return true;
        }
        Log.e(TAG, "groupType is invalid");
        return false;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setApplyTag(int applyTag) {
        this.applyTag = applyTag;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApplyToJoinGroupEntity{")
                .append(", phoneNumber = ").append(MoreStrings.maskPhoneNumber(this.phoneNumber))
                .append(", deviceType = ").append(this.deviceType)
                .append(", groupId = ").append(this.groupId)
                .append(", applyTag = ").append(this.applyTag)
                .append(", qrCode length = ");
        // A null QR or auth code is reported as length 0; their contents are never printed.
        String qrCode = this.qrCode;
        sb.append(qrCode != null ? qrCode.length() : 0).append(", authCode length = ");
        String authCode = this.authCode;
        sb.append(authCode != null ? authCode.length() : 0).append(", longitude = ")
                .append(MoreStrings.maskPhoneNumber(this.longitude)).append(", latitude = ")
                .append(MoreStrings.maskPhoneNumber(this.latitude)).append('}');
        return sb.toString();
    }
}
