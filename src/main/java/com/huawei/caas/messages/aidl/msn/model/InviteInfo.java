package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pairing an inviter account with a group ID and an invite reason.
 */
public class InviteInfo implements Parcelable{
    public static final Parcelable.Creator<InviteInfo> CREATOR =
            new Parcelable.Creator<InviteInfo>() {
        @Override
        public InviteInfo createFromParcel(Parcel source) {
            return new InviteInfo(source);
        }

        @Override
        public InviteInfo[] newArray(int size) {
            return new InviteInfo[size];
        }
    };

    /**
     *  invite info: inviter information
     */
    private AccountInfoEntity inviter;

    /**
     *  invite info: group ID of the invited user
     */
    private String groupId;

    /**
     *  invite info: invite reason
     */
    private String inviteReason;

    public InviteInfo() {
    }

    /**
     * Init inviter, groupId, inviteReason with Parcel
     */
    public InviteInfo(Parcel source) {
        // The class loader of AccountInfoEntity is passed so the nested parcelable can be rebuilt
        // in the receiving process. A null inviter round-trips as null through writeParcelable.
        inviter = source.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupId = source.readString();
        // The read order (inviter, groupId, inviteReason) must match the write order in
        // writeToParcel, or the fields would be swapped.
        inviteReason = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get invite info: group ID of the invited user
     *
     * @return The value of groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * get invite info: invite reason
     *
     * @return The value of inviteReason
     */
    public String getInviteReason() {
        return inviteReason;
    }

    /**
     * get invite info: inviter information
     *
     * @return The value of inviter
     */
    public AccountInfoEntity getInviter() {
        return inviter;
    }

    /**
     * set invite info: group ID of the invited user
     *
     * @param groupId The value of groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * set invite info: invite reason
     *
     * @param inviteReason The value of inviteReason
     */
    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    /**
     * set invite info: inviter information
     *
     * @param inviter The value of inviter
     */
    public void setInviter(AccountInfoEntity inviter) {
        this.inviter = inviter;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Only the length of the invite reason is logged, not its text. The inviter is printed
        // through its own toString.
        stringBuilder.append("InviteInfo")
                .append("{")
                .append("groupId = ").append(groupId)
                .append(", inviter = ").append(inviter)
                .append(", inviteReason length = ")
                .append(inviteReason != null ? inviteReason.length() : 0)
                .append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            // The flags are passed on so the nested inviter is written with the same parcelable
            // flags.
            dest.writeParcelable(inviter, flags);
            dest.writeString(groupId);
            dest.writeString(inviteReason);
    }
}
