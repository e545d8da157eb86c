/*
 * Names a group and two accounts, an owner and a client, for a group deletion, and carries the
 * three strings across a Parcel. The Parcel constructor and writeToParcel share the order owner,
 * client, group. Nothing is validated. toString passes both account ids through
 * MoreStrings.maskPhoneNumber and prints groupId as it is.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class GroupDeleteEntity implements Parcelable {
    public static final Creator<GroupDeleteEntity> CREATOR = new Creator<GroupDeleteEntity>() {
        @Override
        public GroupDeleteEntity createFromParcel(Parcel source) {
            return new GroupDeleteEntity(source);
        }

        @Override
        public GroupDeleteEntity[] newArray(int size) {
            return new GroupDeleteEntity[size];
        }
    };
    private String clientAccountId;
    private String groupId;
    private String ownerAccountId;

    /**
     * Order must match writeToParcel. All three fields are strings, so a mismatch would not fail
     * but would silently swap the ids.
     */
    public GroupDeleteEntity(Parcel in) {
        this.ownerAccountId = in.readString();
        this.clientAccountId = in.readString();
        this.groupId = in.readString();
    }

    /**
     * All three fields start null until they are set.
     */
    public GroupDeleteEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ownerAccountId);
        dest.writeString(this.clientAccountId);
        dest.writeString(this.groupId);
    }

    public String getClientAccountId() {
        return this.clientAccountId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getOwnerAccountId() {
        return this.ownerAccountId;
    }

    public void setClientAccountId(String clientAccountId) {
        this.clientAccountId = clientAccountId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    @Override
    public String toString() {
        return "GroupDeleteEntity {ownerAccountId = " + MoreStrings.maskPhoneNumber(this.ownerAccountId)
                + ", clientAccountId = " + MoreStrings.maskPhoneNumber(this.clientAccountId)
                + ", groupId = " + this.groupId + "}";
    }
}
