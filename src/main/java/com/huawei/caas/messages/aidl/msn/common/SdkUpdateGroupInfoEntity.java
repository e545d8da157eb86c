/*
 * Carries an update to a group's information through a Parcel. It holds who is asking (account,
 * com, phone and device identifiers, device type), which group, and the new name, announcement,
 * description, nickname, tag values and group type. Three fields are boxed (groupTags,
 * userGroupTags and groupType) so that null survives the trip, and each travels behind its own
 * presence byte. The Parcel constructor and writeToParcel follow one order that differs from the
 * field declarations, so edits must follow the write sequence rather than the declaration list.
 * Both methods log and return on a null Parcel.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.GroupAnnouncementEntity;

/**
 * This entity class is used to update the group information
 *
 */
public class SdkUpdateGroupInfoEntity implements Parcelable {
    public static final Creator<SdkUpdateGroupInfoEntity> CREATOR =
            new Creator<SdkUpdateGroupInfoEntity>() {
        @Override
        public SdkUpdateGroupInfoEntity createFromParcel(final Parcel in) {
            return new SdkUpdateGroupInfoEntity(in);
        }

        @Override
        public SdkUpdateGroupInfoEntity[] newArray(final int size) {
            return new SdkUpdateGroupInfoEntity[size];
        }
    };

    /**
     * Tag taken from the class's simple name and used by the null-Parcel log lines.
     */
    private static final String TAG = SdkUpdateGroupInfoEntity.class.getSimpleName();

    private String accountId;

    private String comId;

    private String phoneNumber;

    private String deviceId;

    private int deviceType;

    private String groupId;

    private GroupAnnouncementEntity groupAnnouncement;

    private String groupDescription;

    /**
     * Nullable. It is parcelled as a presence byte, followed by a long only when a value is set.
     */
    private Long groupTags;

    /**
     * Uses the same presence-byte encoding as groupTags and is written directly after it.
     */
    private Long userGroupTags;

    private String groupName;

    private String groupNickName;

    private Integer groupType;

    public SdkUpdateGroupInfoEntity() {
    }

    /**
     * Returns early with all fields at their defaults when the Parcel is null. groupName is read
     * straight after groupId and before the announcement. This matches writeToParcel rather than
     * the field declarations.
     */
    public SdkUpdateGroupInfoEntity(final Parcel in) {
        if (in == null) {
            Log.e(TAG, "SdkUpdateGroupInfoEntity in Parcel null");
            return;
        }
        accountId = in.readString();
        comId = in.readString();
        phoneNumber = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        groupName = in.readString();
        // The nested announcement is resolved with its own class loader. A null written by
        // writeParcelable comes back as null.
        groupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        groupDescription = in.readString();
        // Three presence-flagged values follow, in this order: groupTags, userGroupTags, then
        // groupType after groupNickName. Each 0 byte means null and that no payload was written.
        if (in.readByte() == 0) {
            groupTags = null;
        } else {
            groupTags = in.readLong();
        }
        if (in.readByte() == 0) {
            userGroupTags = null;
        } else {
            userGroupTags = in.readLong();
        }
        groupNickName = in.readString();
        if (in.readByte() == 0) {
            groupType = null;
        } else {
            groupType = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return groupAnnouncement;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public Long getGroupTags() {
        return groupTags;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Long getUserGroupTags() {
        return userGroupTags;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setComId(final String comId) {
        this.comId = comId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupAnnouncement(final GroupAnnouncementEntity groupAnnouncement) {
        this.groupAnnouncement = groupAnnouncement;
    }

    public void setGroupDescription(final String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNickName(final String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setGroupTags(final Long groupTags) {
        this.groupTags = groupTags;
    }

    public void setGroupType(final Integer groupType) {
        this.groupType = groupType;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserGroupTags(final Long userGroupTags) {
        this.userGroupTags = userGroupTags;
    }

    @Override
    public String toString() {
        // Identifiers are masked, and free-text fields go through MoreStrings.toSafeString.
        // Numeric values and the group id print as they are. The printed order differs from the
        // parcel layout.
        return "SdkUpdateGroupInfoEntity{" +
                "accountId = " + MoreStrings.maskPhoneNumber(accountId) +
                ", comId = " + MoreStrings.maskPhoneNumber(comId) +
                ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber) +
                ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) +
                ", deviceType = " + deviceType +
                ", groupTags = " + groupTags +
                ", groupType = " + groupType +
                ", groupName = " + MoreStrings.toSafeString(groupName) +
                ", groupId = " + groupId +
                ", groupAnnouncement = " +
                (groupAnnouncement == null ? null : groupAnnouncement.toString()) +
                ", groupDescription = " + MoreStrings.toSafeString(groupDescription) +
                ", groupNickName = " + MoreStrings.toSafeString(groupNickName) +
                ", userGroupTags = " + userGroupTags +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // For a null destination nothing is written beyond the log line.
        if (dest == null) {
            Log.e(TAG, "SdkUpdateGroupInfoEntity writeToParcel dest null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeParcelable(groupAnnouncement, flags);
        dest.writeString(groupDescription);
        // Example: with groupTags null and userGroupTags 5, this writes byte 0, then byte 1 and
        // long 5. The reader takes the 0 as null and then reads 5 into userGroupTags.
        if (groupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(groupTags);
        }
        if (userGroupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userGroupTags);
        }
        dest.writeString(groupNickName);
        // groupType uses the same flag scheme but carries an int payload, and it comes after
        // groupNickName.
        if (groupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(groupType);
        }
    }
}
