/*
 * Carries a create-group request: the creator's phone number and device type, the group name, type
 * and description, the member list, a list of OpenAppEntity records, a separate list of invalid
 * users and a scenario code. The Parcel constructor and writeToParcel share one field order. The
 * three lists are written as typed lists and come back null when written as null. isValid checks
 * the groupType range, deviceType, and that at least one of the two account lists has entries,
 * logging the first failure under TAG. toString reports the name and description by length only.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

public class CreateGroupEntity implements Parcelable {
    public static final Creator<CreateGroupEntity> CREATOR = new Creator<CreateGroupEntity>() {
        @Override
        public CreateGroupEntity createFromParcel(Parcel source) {
            return new CreateGroupEntity(source);
        }

        @Override
        public CreateGroupEntity[] newArray(int size) {
            return new CreateGroupEntity[size];
        }
    };
    private static final String TAG = "CreateGroupEntity";
    private int deviceType;
    private String groupDescription;
    private List<AccountInfoEntity> groupInvalidUserList;
    private String groupName;
    private int groupType;
    private List<AccountInfoEntity> groupUserInfoList;
    private List<OpenAppEntity> openAppList;
    private String phoneNumber;
    /**
     * Carried through the parcel as a plain int; isValid does not look at it.
     */
    private int scenario;

    /**
     * Reads in writeToParcel's order. Swapping the two AccountInfoEntity list reads would still
     * parse, but it would exchange the members and the invalid users.
     */
    public CreateGroupEntity(Parcel in) {
        this.phoneNumber = in.readString();
        this.deviceType = in.readInt();
        this.groupName = in.readString();
        this.groupType = in.readInt();
        this.groupDescription = in.readString();
        this.groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        // Read with OpenAppEntity.CREATOR, so this step depends on that type's own parcel layout.
        this.openAppList = in.createTypedArrayList(OpenAppEntity.CREATOR);
        this.groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.scenario = in.readInt();
    }

    public CreateGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupType);
        dest.writeString(this.groupDescription);
        dest.writeTypedList(this.groupUserInfoList);
        dest.writeTypedList(this.openAppList);
        dest.writeTypedList(this.groupInvalidUserList);
        dest.writeInt(this.scenario);
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupDescription() {
        return this.groupDescription;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return this.groupInvalidUserList;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
    }

    public List<OpenAppEntity> getOpenAppList() {
        return this.openAppList;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public int getScenario() {
        return this.scenario;
    }

    /**
     * Rules, checked in this order: groupType from 0 to 9 inclusive, a deviceType that
     * RegexUtils.isDeviceType accepts, then at least one non-empty list among groupUserInfoList
     * and groupInvalidUserList. Examples: groupType 10 fails before deviceType is looked at; an
     * empty member list with one invalid user passes; both lists null fails. groupName is not
     * checked.
     */
    public boolean isValid() {
        int groupType = this.groupType;
        if (groupType < 0 || groupType > 9) {
            Log.e(TAG, "groupType is invalid");
            return false;
        } else if (!RegexUtils.isDeviceType(this.deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        } else {
            List<AccountInfoEntity> list = this.groupUserInfoList;
            // Null and empty are treated alike for each list, and either list alone with entries
            // is enough.
            if ((list != null && list.size() > 0)
                    || (this.groupInvalidUserList != null && this.groupInvalidUserList.size() > 0)) {
                return true;
            }
            Log.e(TAG, "groupUserInfoList and groupInvalidUserList is invalid");
            return false;
        }
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setOpenAppList(List<OpenAppEntity> openAppList) {
        this.openAppList = openAppList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CreateGroupEntity{")
                .append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(this.phoneNumber))
                .append(", groupName length = ");
        String groupName = this.groupName;
        // The name and description are given as lengths, with null counted as 0, and the lists
        // print through their elements' own toString.
        sb.append(groupName != null ? groupName.length() : 0)
                .append(", groupType = ").append(this.groupType)
                .append(", groupDesc length = ");
        String groupDescription = this.groupDescription;
        sb.append(groupDescription != null ? groupDescription.length() : 0).append(", groupUserInfoList = ")
                .append(this.groupUserInfoList).append(", openAppList = ").append(this.openAppList)
                .append(", groupInvalidUserList = ").append(this.groupInvalidUserList)
                .append(", scenario = ").append(this.scenario).append('}');
        return sb.toString();
    }
}
