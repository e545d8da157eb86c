/*
 * Holds the owner account id and the group id for dissolving a group, and moves them across an
 * Android Parcel. writeToParcel writes ownerAccountId and then groupId, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The no-argument
 * constructor plus the setters build an instance to send, and toString gives a log form with the
 * owner id masked.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 解散群组模型 GroupDismissEntity
 */
public class GroupDismissEntity implements Parcelable {
    /**
     * Parcelable requires this static field named CREATOR, and the platform uses it to rebuild
     * single instances and arrays when unparcelling.
     */
    public static final Creator<GroupDismissEntity> CREATOR = new Creator<GroupDismissEntity>() {
        /**
         * 创建GroupDismissEntity对象
         *
         * @param in 消息中的数据
         * @return GroupDismissEntity对象
         */
        @Override
        public GroupDismissEntity createFromParcel(Parcel in) {
            return new GroupDismissEntity(in);
        }

        /**
         * 创建GroupDismissEntity数组
         *
         * @param size 数组长度
         * @return GroupDismissEntity数组
         */
        @Override
        public GroupDismissEntity[] newArray(int size) {
            return new GroupDismissEntity[size];
        }
    };

    /**
     * 群主用户账号id
     */
    private String ownerAccountId;

    /**
     * 群组id
     */
    private String groupId;

    /**
     * Reads the two strings in the exact order writeToParcel writes them. Swapping either side
     * would silently put the group id into ownerAccountId and the owner id into groupId.
     */
    public GroupDismissEntity(Parcel in) {
        this.ownerAccountId = in.readString();
        this.groupId = in.readString();
    }

    public GroupDismissEntity() {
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
        sb.append("GroupDismissEntity {");
        // The owner id passes through MoreStrings.maskPhoneNumber before it reaches the text,
        // while groupId on the next line is appended unchanged.
        sb.append("ownerAccountId = ").append(MoreStrings.maskPhoneNumber(ownerAccountId)).append(", ");
        sb.append("groupId = ").append(groupId).append("}");
        return sb.toString();
    }

    /**
     * 向消息中写入GroupDismissEntity对象
     *
     * @param dest  写入结果
     * @param flags 写入描述码
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerAccountId);
        dest.writeString(groupId);
    }
}
