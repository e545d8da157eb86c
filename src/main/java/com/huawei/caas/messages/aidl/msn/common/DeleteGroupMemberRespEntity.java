/*
 * Carries the result of removing members from a group as two lists of AccountInfoEntity: members
 * that were removed and members that could not be removed. It moves across process boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the two lists in the same
 * order, removed list first, or the lists swap on the receiving side.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * Kick groupMember response entity
 */
public class DeleteGroupMemberRespEntity implements Parcelable {
    public static final Creator<DeleteGroupMemberRespEntity> CREATOR = new Creator<DeleteGroupMemberRespEntity>() {
        @Override
        public DeleteGroupMemberRespEntity createFromParcel(Parcel in) {
            return new DeleteGroupMemberRespEntity(in);
        }

        @Override
        public DeleteGroupMemberRespEntity[] newArray(int size) {
            return new DeleteGroupMemberRespEntity[size];
        }
    };

    private List<AccountInfoEntity> deletedUsers;

    private List<AccountInfoEntity> canNotDeletedUsers;

    /**
     * This Parcel constructor is the only constructor, so instances come from a parcel and can
     * then be changed through the setters. A list written as null is read back as null, not as an
     * empty list.
     */
    public DeleteGroupMemberRespEntity(Parcel in) {
        deletedUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        canNotDeletedUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<AccountInfoEntity> getCanNotDeletedUsers() {
        return canNotDeletedUsers;
    }

    public List<AccountInfoEntity> getDeletedUsers() {
        return deletedUsers;
    }

    public void setCanNotDeletedUsers(List<AccountInfoEntity> canNotDeletedUsers) {
        this.canNotDeletedUsers = canNotDeletedUsers;
    }

    public void setDeletedUsers(List<AccountInfoEntity> deletedUsers) {
        this.deletedUsers = deletedUsers;
    }

    @Override
    public String toString() {
        return "GetUserGroupInfoRespEntity{" +
                "deletedUsers = " + deletedUsers + ", " +
                "canNotDeletedUsers = " + canNotDeletedUsers +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deletedUsers);
        dest.writeTypedList(canNotDeletedUsers);
    }
}
