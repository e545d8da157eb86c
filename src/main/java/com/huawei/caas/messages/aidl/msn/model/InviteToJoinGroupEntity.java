package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Invite users to join the group information entity
 *
 */
public class InviteToJoinGroupEntity implements Parcelable{
    /**
     * Request to invite users into a group. The parcel layout is fixed: phone, device type, group
     * ID, group type, user list, reason, invalid-user list.
     */
    public static final Parcelable.Creator<InviteToJoinGroupEntity> CREATOR =
            new Parcelable.Creator<InviteToJoinGroupEntity>() {
        @Override
        public InviteToJoinGroupEntity createFromParcel(Parcel source) {
            return new InviteToJoinGroupEntity(source);
        }

        @Override
        public InviteToJoinGroupEntity[] newArray(int size) {
            return new InviteToJoinGroupEntity[size];
        }
    };

    private static final String TAG = "InviteToJoinGroupEntity";

    /**
     *  Phone number
     */
    private String phoneNumber;

    /**
     *  Device type
     */
    private int deviceType;

    /**
     *  Group type, valid values: 0 to 9.
     */
    private int groupType;

    /**
     *  Group ID
     */
    private String groupId;

    /**
     * Invite reason
     */
    private String inviteReason;

    /**
     * Information about the group members to be invited.
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * List of invalid users in a group
     */
    private List<AccountInfoEntity> groupInvalidUserList;

    /**
     * Constructor,  init the InviteToJoinGroupEntity from parcel.
     *
     * @param in Parcel
     */
    public InviteToJoinGroupEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = in.readInt();
        // groupId is read before groupType. Both the constructor and writeToParcel use this order,
        // so any change must be made in both.
        groupId = in.readString();
        groupType = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a list's
        // null-or-present state survives the round trip.
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        inviteReason = in.readString();
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    /**
     * Constructor, create the InviteToJoinGroupEntity.
     */
    public InviteToJoinGroupEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get deviceType
     *
     * @return The value of deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * get groupId
     *
     * @return The value of groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * get groupInvalidUserList
     *
     * @return The value of groupInvalidUserList
     */
    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    /**
     * get groupType
     *
     * @return The value of groupType
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * get groupUserInfoList
     *
     * @return The value of groupUserInfoList
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    /**
     * get inviteReason
     *
     * @return The value of inviteReason
     */
    public String getInviteReason() {
        return inviteReason;
    }

    /**
     * get phoneNumber
     *
     * @return The value of phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Check the value of the field
     *
     * @return true: valid. false: invalid.
     */
    public boolean isValid() {
        // Check whether at least one group member is invited.
        if ((this.groupUserInfoList == null || this.groupUserInfoList.size() <= 0)
                && (this.groupInvalidUserList == null
                || this.groupInvalidUserList.size() <= 0)) {
            Log.e(TAG, "groupUserInfoList and groupInvalidUserList is invalid");
            return false;
        }
        // The second argument is passed to RegexUtils.isDeviceType as it stands. Its effect is
        // defined there and is not visible here.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        }
        // The allowed range is 0 to 9 inclusive, so 9 passes and 10 or -1 fail. The default of 0
        // from the no-argument constructor passes.
        if (!(groupType >= 0 && groupType <= 9)) {
            Log.e(TAG, "groupType is invalid");
            return false;
        }
        // phoneNumber and inviteReason are not checked, so either may be null or empty in a valid
        // entity.
        return true;
    }

    /**
     * set deviceType
     *
     * @param deviceType The value of deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set groupId
     *
     * @param groupId The value of groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * set groupInvalidUserList
     *
     * @param groupInvalidUserList The value of groupInvalidUserList
     */
    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    /**
     * set groupType
     *
     * @param groupType The value of groupType
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * set groupUserInfoList
     *
     * @param groupUserInfoList The value of groupUserInfoList
     */
    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    /**
     * set inviteReason
     *
     * @param inviteReason The value of inviteReason
     */
    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    /**
     * set phoneNumber
     *
     * @param phoneNumber The value of phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        // The phone number is masked before it is logged. The reason is reduced to its length, and
        // null gives length 0.
        stringBuilder.append("InviteToJoinGroupEntity")
                .append("{")
                .append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber))
                .append(", groupType = ").append(groupType)
                .append(", groupId = ").append(groupId)
                .append(", groupUserInfoList = ").append(groupUserInfoList)
                .append(", inviteReason length = ")
                .append(inviteReason != null ? inviteReason.length() : 0)
                .append(", groupInvalidUserList = ").append(groupInvalidUserList)
                .append('}');
        return stringBuilder.toString();
    }

    /**
     * Save phoneNumber, deviceType, groupId, groupType, groupUserInfoList,
     * inviteReason, groupInvalidUserList to paracel
     *
     * @param dest Parcel
     * @param flags Parcelable's flag
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field here mirrors a read in the Parcel constructor, one for one and in the same
        // order.
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(inviteReason);
        dest.writeTypedList(groupInvalidUserList);
    }
}
