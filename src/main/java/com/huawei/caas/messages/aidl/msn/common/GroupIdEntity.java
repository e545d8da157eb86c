/*
 * Identifies a group by its id together with a list of GroupImageVersion entries, and moves both
 * across processes as a Parcelable.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Get group info entity
 */
public class GroupIdEntity implements Parcelable {
    public static final Creator<GroupIdEntity> CREATOR = new Creator<GroupIdEntity>() {
        @Override
        public GroupIdEntity createFromParcel(Parcel in) {
            return new GroupIdEntity(in);
        }

        @Override
        public GroupIdEntity[] newArray(int size) {
            return new GroupIdEntity[size];
        }
    };

    private String groupId;

    private List<GroupImageVersion> groupImgVersion;

    /**
     * Reads the id first and then the typed list, matching the order in writeToParcel. Each list
     * element is rebuilt through GroupImageVersion.CREATOR, and a list written as null comes back
     * as null.
     */
    public GroupIdEntity(Parcel in) {
        groupId = in.readString();
        groupImgVersion = in.createTypedArrayList(GroupImageVersion.CREATOR);
    }

    /**
     * Empty constructor for callers that fill the fields through the setters before writing the
     * object to a parcel.
     */
    public GroupIdEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GroupImageVersion> getGroupImgVersion() {
        return groupImgVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupImgVersion(List<GroupImageVersion> groupImgVersion) {
        this.groupImgVersion = groupImgVersion;
    }

    @Override
    public String toString() {
        return "GetGroupInfoEntity{"
                + "groupId = " + this.groupId
                + ", groupImgVersion = " + this.groupImgVersion
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeTypedList(groupImgVersion);
    }
}
