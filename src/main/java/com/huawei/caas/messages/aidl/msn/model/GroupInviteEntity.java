/*
 * Carries the owner, inviting account and group ids of an invitation to join a group through an
 * Android Parcel. writeToParcel writes the three strings as owner, inviter and group, and the
 * Parcel constructor used by CREATOR reads them back in that order, so both sides must change
 * together. toString masks both account ids through MoreStrings.maskPhoneNumber and prints groupId
 * as it is.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 邀请加入群组通知模型 GroupInviteEntity
 */
public class GroupInviteEntity implements Parcelable {
    /**
     * Static CREATOR that Parcelable needs. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<GroupInviteEntity> CREATOR = new Creator<GroupInviteEntity>() {
        /**
         * 生成GroupInviteEntity对象
         *
         * @param in 消息中的数据
         * @return GroupInviteEntity对象
         */
        @Override
        public GroupInviteEntity createFromParcel(Parcel in) {
            return new GroupInviteEntity(in);
        }

        /**
         * 创建GroupInviteEntity数组
         *
         * @param size 数组长度
         * @return GroupInviteEntity数组
         */
        @Override
        public GroupInviteEntity[] newArray(int size) {
            return new GroupInviteEntity[size];
        }
    };

    /**
     * 群主用户账号id
     */
    private String ownerAccountId;

    /**
     * 邀请用户账号id
     */
    private String inviteAccountId;

    /**
     * 群组id
     */
    private String groupId;

    /**
     * Strings are read by position, because a Parcel holds no field names. The order owner,
     * inviter, group must match writeToParcel exactly, or the ids land in the wrong fields without
     * any error.
     */
    public GroupInviteEntity(Parcel in) {
        this.ownerAccountId = in.readString();
        this.inviteAccountId = in.readString();
        this.groupId = in.readString();
    }

    /**
     * Leaves all three ids null until the setters fill them. A null string still round-trips,
     * since writeString and readString preserve null.
     */
    public GroupInviteEntity() {
    }

    /**
     * 接口-返回内容描述
     *
     * @return 内容描述码
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取群id
     *
     * @return 群id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取邀请用户账号id
     *
     * @return 邀请用户账号id
     */
    public String getInviteAccountId() {
        return inviteAccountId;
    }

    /**
     * 获取群主用户账号id
     *
     * @return 群主用户账号id
     */
    public String getOwnerAccountId() {
        return ownerAccountId;
    }

    /**
     * 设置群id
     *
     * @param groupId 群id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置邀请用户账号id
     *
     * @param inviteAccountId 邀请用户账号id
     */
    public void setInviteAccountId(String inviteAccountId) {
        this.inviteAccountId = inviteAccountId;
    }

    /**
     * 设置群主用户账号id
     *
     * @param ownerAccountId 群主用户账号id
     */
    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    /**
     * toString
     *
     * @return 转换后字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupInviteEntity {");
        // Both account ids are masked before they reach the log text, but the group id on the
        // following line is not.
        sb.append("ownerAccountId = ").append(MoreStrings.maskPhoneNumber(ownerAccountId)).append(", ");
        sb.append("inviteAccountId = ").append(MoreStrings.maskPhoneNumber(inviteAccountId)).append(", ");
        sb.append("groupId = ").append(groupId).append("}");
        return sb.toString();
    }

    /**
     * 向消息中写入GroupInviteEntity对象
     *
     * @param dest  写入结果
     * @param flags 写入描述码
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerAccountId);
        dest.writeString(inviteAccountId);
        dest.writeString(groupId);
    }
}
