/*
 * Pairs the local client's account id with a group id and passes both across an Android Parcel.
 * writeToParcel writes clientAccountId and then groupId, and the Parcel constructor behind CREATOR
 * reads them in the same order. toString masks the account id through MoreStrings.maskPhoneNumber
 * and leaves groupId readable.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 群成员模型 GroupMemberEntity
 */
public class GroupMemberEntity implements Parcelable {
    public static final Creator<GroupMemberEntity> CREATOR = new Creator<GroupMemberEntity>() {

        /**
         * 新建GroupMemberEntity
         *
         * @param in 消息中的数据
         * @return GroupMemberEntity
         */
        @Override
        public GroupMemberEntity createFromParcel(Parcel in) {
            return new GroupMemberEntity(in);
        }

        /**
         * 新建GroupMemberEntity数组
         *
         * @param size 数组长度
         * @return GroupMemberEntity数组
         */
        @Override
        public GroupMemberEntity[] newArray(int size) {
            return new GroupMemberEntity[size];
        }
    };

    /**
     * 本端用户账号id
     */
    private String clientAccountId;

    /**
     * 群id
     */
    private String groupId;

    /**
     * The read order, client id first and group id second, must mirror writeToParcel. A new field
     * has to be added at the same position on both sides.
     */
    public GroupMemberEntity(Parcel in) {
        this.clientAccountId = in.readString();
        this.groupId = in.readString();
    }

    /**
     * Used when building an entity to send. Both ids stay null until set, and null values survive
     * the Parcel round trip.
     */
    public GroupMemberEntity() {
    }

    /**
     * 接口-返回内容描述
     *
     * @return 内容描述码
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    /**
     * 获取本端用户账号id
     *
     * @return 本端用户账号id
     */
    public String getClientAccountId() {
        return clientAccountId;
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
     * 设置本端用户账号id
     *
     * @param clientAccountId 本端用户账号id
     */
    public void setClientAccountId(String clientAccountId) {
        this.clientAccountId = clientAccountId;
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
     * toString
     *
     * @return 转换后的字符串
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupMemberEntity {");
        // The account id is masked before logging, but groupId on the next line is not.
        sb.append("clientAccountId = ").append(MoreStrings.maskPhoneNumber(clientAccountId)).append(", ");
        sb.append("groupId = ").append(groupId);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 写入GroupMemberEntity对象
     *
     * @param dest  写入数据
     * @param flags 写入描述码
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientAccountId);
        dest.writeString(groupId);
    }
}
