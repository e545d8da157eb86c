/*
 * Holds group attributes to update (name, announcement, description, tags, nickname and type) plus
 * the caller's phone number and device type, and moves them across a Binder boundary as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * which is not the declaration order. A field added to one method must therefore be added at the
 * same position in the other. Group tags, user group tags and group type are optional and travel
 * as a presence byte followed by the value only when present. isValid checks device type,
 * announcement and group ID before the object is used.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class UpdateGroupInfoEntity implements Parcelable {
    public static final Parcelable.Creator<UpdateGroupInfoEntity> CREATOR = new Parcelable.Creator<UpdateGroupInfoEntity>() {
        @Override
        public UpdateGroupInfoEntity createFromParcel(Parcel in) {
            return new UpdateGroupInfoEntity(in);
        }

        @Override
        public UpdateGroupInfoEntity[] newArray(int size) {
            return new UpdateGroupInfoEntity[size];
        }
    };

    private static final String TAG = "UpdateGroupInfoEntity";
    private String mPhoneNumber;
    /**
     * Long and Integer wrappers let null mean the value was not supplied, which a primitive could
     * not express.
     */
    private Long mUserGroupTags;
    private Integer mGroupType;
    private Long mGroupTags;
    private int mDeviceType;
    private String mGroupNickName;
    private GroupAnnouncementEntity mGroupAnnouncement;
    private String mGroupDescription;
    private String mGroupId;
    private String mGroupName;

    public UpdateGroupInfoEntity() {
    }

    public UpdateGroupInfoEntity(Parcel in) {
        // A null parcel leaves all references null and device type 0; the null group ID then makes
        // isValid return false if no earlier check does.
        if (in == null) {
            Log.e(TAG, "UpdateGroupInfoEntity in is null");
            return;
        }
        mPhoneNumber = in.readString();
        mDeviceType = in.readInt();
        mGroupId = in.readString();
        mGroupName = in.readString();
        // The announcement is read with GroupAnnouncementEntity's class loader and comes back null
        // when null was written.
        mGroupAnnouncement = in.readParcelable(GroupAnnouncementEntity.class.getClassLoader());
        mGroupDescription = in.readString();
        // Each optional field follows the same pattern: byte 0 means null with nothing after it;
        // otherwise a long, or an int for group type, follows.
        if (in.readByte() == 0) {
            mGroupTags = null;
        } else {
            mGroupTags = in.readLong();
        }
        if (in.readByte() == 0) {
            mUserGroupTags = null;
        } else {
            mUserGroupTags = in.readLong();
        }
        mGroupNickName = in.readString();
        if (in.readByte() == 0) {
            mGroupType = null;
        } else {
            mGroupType = in.readInt();
        }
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

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public GroupAnnouncementEntity getGroupAnnouncement() {
        return mGroupAnnouncement;
    }

    public void setGroupAnnouncement(GroupAnnouncementEntity groupAnnouncement) {
        mGroupAnnouncement = groupAnnouncement;
    }

    public String getGroupDescription() {
        return mGroupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        mGroupDescription = groupDescription;
    }

    public Long getGroupTags() {
        return mGroupTags;
    }

    public void setGroupTags(Long groupTags) {
        mGroupTags = groupTags;
    }

    public Long getUserGroupTags() {
        return mUserGroupTags;
    }

    public void setUserGroupTags(Long userGroupTags) {
        mUserGroupTags = userGroupTags;
    }

    public String getGroupNickName() {
        return mGroupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        mGroupNickName = groupNickName;
    }

    public Integer getGroupType() {
        return mGroupType;
    }

    public void setGroupType(Integer groupType) {
        mGroupType = groupType;
    }

    /**
     * Checks run in the order device type, announcement, group ID, and the first failure is logged
     * and returns false. A missing announcement passes, but one that is present with null notes
     * fails.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(mDeviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        if (mGroupAnnouncement != null && mGroupAnnouncement.getNotes() == null) {
            Log.e(TAG, "groupAnnouncement is invalid");
            return false;
        }
        if (TextUtils.isEmpty(mGroupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        }
        return true;
    }

    public String toString() {
        // Group name, nickname and description go through MoreStrings.toSafeString and the phone
        // number through maskPhoneNumber. The group ID, tags and type are printed as they are.
        return "UpdateGroupInfoEntity{" +
                "phoneNumber = " + MoreStrings.maskPhoneNumber(mPhoneNumber) +
                ", userGroupTags = " + mUserGroupTags +
                ", groupType = " + mGroupType +
                ", groupTags = " + mGroupTags +
                ", deviceType = " + mDeviceType +
                ", groupNickName = " + MoreStrings.toSafeString(mGroupNickName) +
                ", groupId = " + mGroupId +
                ", groupName = " + MoreStrings.toSafeString(mGroupName) +
                ", groupAnnouncement = " + (mGroupAnnouncement == null ? null : mGroupAnnouncement.toString()) +
                ", groupDescription = " + MoreStrings.toSafeString(mGroupDescription) +
                '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "UpdateGroupInfoEntity dest is null");
            return;
        }
        dest.writeString(mPhoneNumber);
        dest.writeInt(mDeviceType);
        dest.writeString(mGroupId);
        dest.writeString(mGroupName);
        dest.writeParcelable(mGroupAnnouncement, flags);
        dest.writeString(mGroupDescription);
        // Example: group tags 5 and null user group tags write byte 1, long 5, then byte 0, and
        // the reader consumes the same three items in that order.
        if (mGroupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mGroupTags);
        }
        if (mUserGroupTags == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mUserGroupTags);
        }
        dest.writeString(mGroupNickName);
        if (mGroupType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mGroupType);
        }
    }
}
