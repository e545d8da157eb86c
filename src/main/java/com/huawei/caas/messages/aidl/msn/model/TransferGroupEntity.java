/*
 * Carries a group ID, phone number, device type, optional group type and a nested
 * AccountInfoEntity across a Binder boundary as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The nullable group type travels as a
 * presence byte, followed by its int only when present. isValid checks the group ID and device
 * type, and toString passes the phone number through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class TransferGroupEntity implements Parcelable {
    /**
     * Used by the Android Parcelable machinery to rebuild instances; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<TransferGroupEntity> CREATOR = new Parcelable.Creator<TransferGroupEntity>() {
        public TransferGroupEntity createFromParcel(Parcel in) {
            return new TransferGroupEntity(in);
        }

        public TransferGroupEntity[] newArray(int size) {
            return new TransferGroupEntity[size];
        }
    };

    private static final String TAG = "TransferGroupEntity";
    private String mGroupId;
    private String mPhoneNumber;
    private int mDeviceType;
    /**
     * Boxed so that an absent group type can be told apart from every int value; see the presence
     * byte in writeToParcel.
     */
    private Integer mGroupType;
    private AccountInfoEntity mGroupUserInfo;

    public TransferGroupEntity(Parcel in) {
        // A null parcel leaves every field at its default: null strings, device type 0 and null
        // group type.
        if (in == null) {
            Log.e(TAG, "TransferGroupEntity in is null");
            return;
        }
        mPhoneNumber = in.readString();
        mDeviceType = in.readInt();
        mGroupId = in.readString();
        // Read with AccountInfoEntity's class loader so its Creator can be found; this read must
        // sit at the same position as the writeParcelable call below.
        mGroupUserInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        // Presence byte: 0 means the group type was null and no int follows; any other value means
        // an int follows.
        if (in.readByte() == 0) {
            mGroupType = null;
        } else {
            mGroupType = in.readInt();
        }
    }

    public TransferGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public Integer getGroupType() {
        return mGroupType;
    }

    public void setGroupType(Integer groupType) {
        mGroupType = groupType;
    }

    public AccountInfoEntity getGroupUserInfo() {
        return mGroupUserInfo;
    }

    public void setGroupUserInfo(AccountInfoEntity groupUserInfo) {
        mGroupUserInfo = groupUserInfo;
    }

    /**
     * The group ID is checked first, so an empty or null ID fails before the device type is looked
     * at.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mGroupId)) {
            Log.e(TAG, "TransferGroupEntity groupId is invalid");
            return false;
        }
        if (!RegexUtils.isDeviceType(mDeviceType, true)) {
            Log.e(TAG, "TransferGroupEntity deviceType is invalid");
            return false;
        }
        return true;
    }

    public String toString() {
        return "TransferGroupEntity{" +
                "phoneNumber = " + MoreStrings.maskPhoneNumber(mPhoneNumber) +
                ", deviceType = " + mDeviceType +
                ", groupId = " + mGroupId +
                ", groupUserInfo = " + (mGroupUserInfo == null ? null : mGroupUserInfo.toString()) +
                ", groupType = " + mGroupType +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "TransferGroupEntity dest is null");
            return;
        }
        dest.writeString(mPhoneNumber);
        dest.writeInt(mDeviceType);
        dest.writeString(mGroupId);
        dest.writeParcelable(mGroupUserInfo, flags);
        // For example, a group type of 3 is written as byte 1 then int 3, while null writes only
        // byte 0, matching the constructor's read.
        if (mGroupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mGroupType);
        }
    }
}
