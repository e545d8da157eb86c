/*
 * Carries the result of inviting users into a group across an Android Parcel, sorting the invited
 * accounts into seven lists: joined, not joined, awaiting the group owner, awaiting the invitee,
 * already in the group, invalid, and rejected. CREATOR rebuilds an instance through the Parcel
 * constructor, and writeToParcel writes the same seven lists. The read order in the constructor
 * and the write order in writeToParcel must therefore stay identical. Each list has a getter and
 * setter that hand over the list reference itself.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * 拉群详情
 *
 */
public class InviteRespEntity implements Parcelable{
    private static final String TAG = InviteRespEntity.class.getSimpleName();
    /**
     * 成功被邀请的成员列表
     */
    private List<AccountInfoEntity> joinUsers;

    /**
     * 未成功被邀请的成员列表
     */
    private List<AccountInfoEntity> notJoinUsers;

    /**
     * 需管理员同意被邀请的成员列表
     */
    private List<AccountInfoEntity> needGroupOwnerAgreeUsers;

    /**
     * 需被邀请人同意的成员列表
     */
    private List<AccountInfoEntity> needInviteeAgreeUsers;

    /**
     * 已在群的成员列表
     */
    private List<AccountInfoEntity> hasInGroupUsers;

    /**
     * 非法用户号
     */
    private List<AccountInfoEntity> invalidUsers;

    /**
     * 拒绝被邀请的成员列表
     */
    private List<AccountInfoEntity> rejectUsers;

    /**
     * Rebuilds the entity from a Parcel produced by writeToParcel. A null Parcel is logged and
     * returns early, leaving every list null.
     */
    public InviteRespEntity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }

        // Reads must follow the write order in writeToParcel exactly. Swapping two lines would
        // silently put, say, rejected users into joinUsers with no error. A list written as null
        // comes back null, and an empty list comes back empty.
        joinUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        notJoinUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        needGroupOwnerAgreeUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        needInviteeAgreeUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        hasInGroupUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        invalidUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        rejectUsers = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    /**
     * Lets the Android framework create instances from a Parcel. newArray only allocates an array
     * of the given size whose slots are all null.
     */
    public static final Creator<InviteRespEntity> CREATOR = new Creator<InviteRespEntity>() {
        @Override
        public InviteRespEntity createFromParcel(Parcel in) {
            return new InviteRespEntity(in);
        }

        @Override
        public InviteRespEntity[] newArray(int size) {
            return new InviteRespEntity[size];
        }
    };

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getters return the stored list, not a copy, so changing the result changes this entity and
     * what writeToParcel later writes.
     */
    public List<AccountInfoEntity> getHasInGroupUsers() {
        return hasInGroupUsers;
    }

    public List<AccountInfoEntity> getInvalidUsers() {
        return invalidUsers;
    }

    public List<AccountInfoEntity> getJoinUsers() {
        return joinUsers;
    }

    public List<AccountInfoEntity> getNeedGroupOwnerAgreeUsers() {
        return needGroupOwnerAgreeUsers;
    }

    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return needInviteeAgreeUsers;
    }

    public List<AccountInfoEntity> getNotJoinUsers() {
        return notJoinUsers;
    }

    public List<AccountInfoEntity> getRejectUsers() {
        return rejectUsers;
    }

    public void setHasInGroupUsers(List<AccountInfoEntity> hasInGroupUsers) {
        this.hasInGroupUsers = hasInGroupUsers;
    }

    public void setInvalidUsers(List<AccountInfoEntity> invalidUsers) {
        this.invalidUsers = invalidUsers;
    }

    public void setJoinUsers(List<AccountInfoEntity> joinUsers) {
        this.joinUsers = joinUsers;
    }

    public void setNeedGroupOwnerAgreeUsers(List<AccountInfoEntity> needGroupOwnerAgreeUsers) {
        this.needGroupOwnerAgreeUsers = needGroupOwnerAgreeUsers;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.needInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setNotJoinUsers(List<AccountInfoEntity> notJoinUsers) {
        this.notJoinUsers = notJoinUsers;
    }

    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.rejectUsers = rejectUsers;
    }

    /**
     * Joins every list's own toString into one line for logging; null lists print as null.
     */
    @Override
    public String toString() {
        return "GetUserGroupInfoRespEntity{" +
                "joinUsers = " + joinUsers +
                ", notJoinUsers = " + notJoinUsers +
                ", needGroupOwnerAgreeUsers = " + needGroupOwnerAgreeUsers +
                ", needInviteeAgreeUsers = " + needInviteeAgreeUsers +
                ", hasInGroupUsers = " + hasInGroupUsers +
                ", invalidUsers = " + invalidUsers +
                ", rejectUsers = " + rejectUsers + "}";
    }

    /**
     * Writes the seven lists in the order the Parcel constructor reads them. A null dest is logged
     * and nothing is written, so none of these lists reach that parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        // writeTypedList writes a length followed by each element through its own writeToParcel. A
        // null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(joinUsers);
        dest.writeTypedList(notJoinUsers);
        dest.writeTypedList(needGroupOwnerAgreeUsers);
        dest.writeTypedList(needInviteeAgreeUsers);
        dest.writeTypedList(hasInGroupUsers);
        dest.writeTypedList(invalidUsers);
        dest.writeTypedList(rejectUsers);
    }
}
