/*
 * Requests information on one or more groups, named by a list of GroupIdEntity, for a phone number
 * and device type. Fields cross a Parcel in the order phone number, device type, list, which the
 * Parcel constructor and writeToParcel share. isValid requires a non-empty list and then a
 * deviceType that RegexUtils.isDeviceType accepts.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.caas.messages.aidl.msn.common.GroupIdEntity;

import java.util.List;

public class GetGroupInfoEntity implements Parcelable {
    public static final Creator<GetGroupInfoEntity> CREATOR = new Creator<GetGroupInfoEntity>() {
        @Override
        public GetGroupInfoEntity createFromParcel(Parcel source) {
            return new GetGroupInfoEntity(source);
        }

        @Override
        public GetGroupInfoEntity[] newArray(int size) {
            return new GetGroupInfoEntity[size];
        }
    };
    private static final String TAG = "GetGroupInfoEntity";
    private int deviceType;
    private List<GroupIdEntity> groupInfoList;
    private String phoneNumber;

    public GetGroupInfoEntity() {
    }

    /**
     * A list written as null comes back null here, and isValid then rejects it.
     */
    public GetGroupInfoEntity(Parcel in) {
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        this.groupInfoList = in.createTypedArrayList(GroupIdEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeTypedList(this.groupInfoList);
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public List<GroupIdEntity> getGroupInfoList() {
        return this.groupInfoList;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * The list is checked before deviceType, so a request with no groups logs only the list
     * message even when deviceType would also be rejected. Example: a one-entry list with an
     * accepted deviceType returns true, while an empty list returns false.
     */
    public boolean isValid() {
        List<GroupIdEntity> list = this.groupInfoList;
        if (list == null || list.size() <= 0) {
            Log.e(TAG, "groupInfoList is invalid");
            return false;
        } else if (RegexUtils.isDeviceType(this.deviceType, true)) {
            return true;
        } else {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // phoneNumber goes through MoreStrings.maskPhoneNumber, while deviceType and the list
        // print as they are.
        return "GetGroupInfoEntity{phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber)
                + ", deviceType = " + this.deviceType + ", groupInfoList = " + this.groupInfoList + "}";
    }
}
