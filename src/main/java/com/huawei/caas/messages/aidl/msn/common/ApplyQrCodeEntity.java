/*
 * Holds the data needed to request a group QR code and parcels it for Binder. The fields are the
 * phone number, device type, group id and the caller's account. isValid checks the device type and
 * the group id. Parcel order is phone number, device type, group id and then account, which puts
 * the account last, unlike the other request entities here.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class ApplyQrCodeEntity implements Parcelable {
    public static final Parcelable.Creator<ApplyQrCodeEntity> CREATOR = new Parcelable.Creator<ApplyQrCodeEntity>() {
        @Override // android.os.Parcelable.Creator
        public ApplyQrCodeEntity createFromParcel(Parcel parcel) {
            return new ApplyQrCodeEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ApplyQrCodeEntity[] newArray(int size) {
            return new ApplyQrCodeEntity[size];
        }
    };
    private static final String TAG = "ApplyQrCodeEntity";
    private AccountInfoEntity accountInfo;
    private int deviceType;
    private String groupId;
    private String phoneNumber;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ApplyQrCodeEntity() {
    }

    /**
     * A null parcel is logged and leaves every field at its default.
     */
    public ApplyQrCodeEntity(Parcel parcel) {
        if (parcel == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.phoneNumber = parcel.readString();
        this.deviceType = parcel.readInt();
        this.groupId = parcel.readString();
        // The account is read last, matching its position in writeToParcel.
        this.accountInfo = (AccountInfoEntity) parcel.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public AccountInfoEntity getAccountInfo() {
        return this.accountInfo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAccountInfo(AccountInfoEntity accountInfoEntity) {
        this.accountInfo = accountInfoEntity;
    }

    /**
     * The device type is checked first, then groupId must be non-empty. The phone number and the
     * account are not validated.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "ApplyQrCodeEntity deviceType is invalid");
            return false;
        } else if (!TextUtils.isEmpty(this.groupId)) {
            return true;
        } else {
            Log.e(TAG, "ApplyQrCodeEntity groupId is invalid");
            return false;
        }
    }

    @Override
    public String toString() {
        // The account is left out of the string, and the phone number is masked.
        return "ApplyQrCodeEntity{phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber) + ", deviceType = "
                + this.deviceType + ", groupId = " + this.groupId + "}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Returns without writing when the destination is null.
        if (parcel == null) {
            Log.e(TAG, "ApplyQrCodeEntity dest is null");
            return;
        }
        parcel.writeString(this.phoneNumber);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeParcelable(this.accountInfo, flags);
    }
}
