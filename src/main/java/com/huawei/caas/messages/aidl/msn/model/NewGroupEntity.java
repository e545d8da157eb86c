package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
* Create a group information entity
*
*/
public class NewGroupEntity implements Parcelable {
    /**
     * Result of creating a group: the group info plus lists of users grouped by how they were
     * handled.
     */
    public static final Parcelable.Creator<NewGroupEntity> CREATOR =
            new Parcelable.Creator<NewGroupEntity>() {
        @Override
        public NewGroupEntity createFromParcel(Parcel source) {
            return new NewGroupEntity(source);
        }

        @Override
        public NewGroupEntity[] newArray(int size) {
            return new NewGroupEntity[size];
        }
    };

    /**
    *  Group information list
    */
    private List<GroupInfoEntity> groupInfoList;

    /**
    * users not join the group
    */
    private List<AccountInfoEntity> notJoinUsers;

    /**
     * users invalid to join the group
     */
    private List<AccountInfoEntity> invalidUsers;

    /**
     * users need invitee agree to join the group
     */
    private List<AccountInfoEntity> needInviteeAgreeUsers;

    /**
     * refused to join the group users
     */
    private List<AccountInfoEntity> rejectUsers;

    /**
    * construction function, create the NewGroupEntity.
    */
    public NewGroupEntity() {
    }

    /**
     * Constructor,  init the NewGroupEntity from parcel.
     *
     * @param source Parcel
     */
    public NewGroupEntity(Parcel source) {
        // The five lists are read in a fixed order. groupInfoList comes first and the four
        // AccountInfoEntity lists follow in the same order as writeToParcel. Reordering any one of
        // these reads would put users into the wrong category.
        groupInfoList = source.createTypedArrayList(GroupInfoEntity.CREATOR);
        // notJoinUsers, invalidUsers, needInviteeAgreeUsers and rejectUsers all share one element
        // type. A mismatch in order between read and write would therefore not fail; it would
        // quietly misfile the lists.
        notJoinUsers = source.createTypedArrayList(AccountInfoEntity.CREATOR);
        invalidUsers = source.createTypedArrayList(AccountInfoEntity.CREATOR);
        needInviteeAgreeUsers = source.createTypedArrayList(AccountInfoEntity.CREATOR);
        rejectUsers = source.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get groupInfoList
     *
     * @return The value of groupInfoList
     */
    public List<GroupInfoEntity> getGroupInfoList() {
        return groupInfoList;
    }

    /**
     * get invalidUsers
     *
     * @return The value of invalidUsers
     */
    public List<AccountInfoEntity> getInvalidUsers() {
        return invalidUsers;
    }

    /**
     * get needInviteeAgreeUsers
     *
     * @return The value of needInviteeAgreeUsers
     */
    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return needInviteeAgreeUsers;
    }

    /**
     * get notJoinUsers
     *
     * @return The value of notJoinUsers
     */
    public List<AccountInfoEntity> getNotJoinUsers() {
        return notJoinUsers;
    }

    /**
     * get rejectUsers
     *
     * @return The value of rejectUsers
     */
    public List<AccountInfoEntity> getRejectUsers() {
        return rejectUsers;
    }

    /**
     * set groupInfoList
     *
     * @param groupInfoList The value of groupInfoList
     */
    public void setGroupInfoList(List<GroupInfoEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    /**
     * set invalidUsers
     *
     * @param invalidUsers The value of invalidUsers
     */
    public void setInvalidUsers(List<AccountInfoEntity> invalidUsers) {
        this.invalidUsers = invalidUsers;
    }

    /**
     * set needInviteeAgreeUsers
     *
     * @param needInviteeAgreeUsers The value of needInviteeAgreeUsers
     */
    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.needInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    /**
     * set notJoinUsers
     *
     * @param notJoinUsers The value of notJoinUsers
     */
    public void setNotJoinUsers(List<AccountInfoEntity> notJoinUsers) {
        this.notJoinUsers = notJoinUsers;
    }

    /**
     * set rejectUsers
     *
     * @param rejectUsers The value of rejectUsers
     */
    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.rejectUsers = rejectUsers;
    }

    @Override
    public String toString() {
        // Each list is printed through the toString of its elements. A null list prints as "null",
        // which is different from an empty list printing as "[]".
        return "NewGroupEntity" +
                "{" + "groupInfoList = " + groupInfoList +
                ", notJoinUsers = " + notJoinUsers +
                ", invalidUsers = " + invalidUsers +
                ", needInviteeAgreeUsers = " + needInviteeAgreeUsers +
                ", rejectUsers = " + rejectUsers +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written by writeTypedList in a form the reader turns back into null, so
        // null and empty stay distinct after the round trip.
        dest.writeTypedList(groupInfoList);
        dest.writeTypedList(notJoinUsers);
        dest.writeTypedList(invalidUsers);
        dest.writeTypedList(needInviteeAgreeUsers);
        dest.writeTypedList(rejectUsers);
    }
}
