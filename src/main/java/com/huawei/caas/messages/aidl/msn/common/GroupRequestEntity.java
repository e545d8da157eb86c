/*
 * Describes a request about one group: the caller's phone number, device type, the group id and an
 * optional group type. Because the group type is a nullable Integer, the parcel format carries a
 * presence byte ahead of it: 0 means absent, 1 means an int follows. isValid checks the id and
 * device type. isGroupTypeValid is a separate check for callers that need the group type.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Group info request entity
 */
public class GroupRequestEntity implements Parcelable {
    private static final String TAG = "GroupRequestEntity";

    public static final Creator<GroupRequestEntity> CREATOR = new Creator<GroupRequestEntity>() {
        @Override
        public GroupRequestEntity createFromParcel(Parcel in) {
            return new GroupRequestEntity(in);
        }

        @Override
        public GroupRequestEntity[] newArray(int size) {
            return new GroupRequestEntity[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them. A null parcel is logged and leaves
     * the strings null, deviceType 0 and groupType null.
     */
    public GroupRequestEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        phoneNumber = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        // The presence byte lets a null groupType survive the round trip instead of being turned
        // into 0. The int is read only when the byte is non-zero.
        if (in.readByte() == 0) {
            groupType = null;
        } else {
            groupType = in.readInt();
        }
    }

    private String phoneNumber;

    private int deviceType;

    private String groupId;

    private Integer groupType;

    public GroupRequestEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * isGroupTypeValid check groupType
     * @return boolean
     */
    public boolean isGroupTypeValid() {
        // Accepts only a present value from 0 to 9 inclusive, so null, -1 and 10 all return false
        // and log an error.
        if (groupType != null && (groupType >= 0 && groupType <= 9)) {
            return true;
        }
        Log.e(TAG, "groupType is invalid");
        return false;
    }

    /**
     * isValid check various parameters
     * @return boolean
     */
    public boolean isValid() {
        // groupId must be non-empty (TextUtils.isEmpty also rejects null) before the device type
        // is checked. phoneNumber and groupType are not looked at here.
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        }
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "GroupRequestEntity{"
                + "phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", groupId = " + this.groupId
                + ", deviceType = " + this.deviceType
                + ", groupType = " + this.groupType
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "GroupRequestEntity dest is null");
            return;
        }
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        if (groupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.groupType);
        }
    }
}
