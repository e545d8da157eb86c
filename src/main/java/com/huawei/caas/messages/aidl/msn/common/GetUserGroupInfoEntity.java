/*
 * Describes a request for a user's groups: a phone number, a device type, and a paging window
 * given by a starting sequence and a maximum count. Callers fill it through the setters or from a
 * Parcel, then call isValid before using it. The Parcel constructor and writeToParcel handle the
 * four fields in one fixed order: the string first, then deviceType, fromSeq and maxNum.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Get user group info entity
 */
public class GetUserGroupInfoEntity implements Parcelable {
    private static final String TAG = "GetUserGroupInfoEntity";

    public static final Creator<GetUserGroupInfoEntity> CREATOR = new Creator<GetUserGroupInfoEntity>() {
        @Override
        public GetUserGroupInfoEntity createFromParcel(Parcel in) {
            return new GetUserGroupInfoEntity(in);
        }

        @Override
        public GetUserGroupInfoEntity[] newArray(int size) {
            return new GetUserGroupInfoEntity[size];
        }
    };

    /**
     * A null parcel is logged and leaves every field at its default, so phoneNumber stays null and
     * the three ints stay 0. Such an object then fails isValid, at the latest on the maxNum check.
     */
    public GetUserGroupInfoEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        phoneNumber = in.readString();
        deviceType = in.readInt();
        fromSeq = in.readInt();
        maxNum = in.readInt();
    }

    private String phoneNumber;

    private int deviceType;

    private int fromSeq;

    private int maxNum;

    public GetUserGroupInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFromSeq() {
        return fromSeq;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * isValid check various parameters
     * @return boolean
     */
    public boolean isValid() {
        // Checks run in order and stop at the first failure: device type through
        // RegexUtils.isDeviceType, then fromSeq of zero or more, then maxNum of at least one.
        // phoneNumber is not checked. For example, fromSeq 0 with maxNum 20 passes if the device
        // type is accepted, while maxNum 0 fails.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (fromSeq < 0) {
            Log.e(TAG, "fromSeq is invalid");
            return false;
        }
        if (maxNum <= 0) {
            Log.e(TAG, "maxNum is invalid");
            return false;
        }
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "GetUserGroupInfoEntity{"
                + "phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceType = " + this.deviceType
                + ", fromSeq = " + this.fromSeq
                + ", maxNum = " + this.maxNum
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "GetUserGroupInfoEntity dest is null");
            return;
        }
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeInt(this.fromSeq);
        dest.writeInt(this.maxNum);
    }
}
