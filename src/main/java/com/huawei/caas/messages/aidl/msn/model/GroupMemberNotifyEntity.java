/*
 * Describes a group-member notification and carries it across an Android Parcel. Its fields are
 * the device type, method hash, account, nicknames, group id, policy, receivers, type and content.
 * writeToParcel and the Parcel constructor behind CREATOR handle the ten fields in the same order,
 * and receiverList is handled element by element through ReceiverListEntity.CREATOR. isValid
 * checks a subset of the fields and logs the first one that fails; nothing here calls it, so
 * callers decide when to run it. toString masks the phone number and passes the nicknames and
 * content through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * 群成员业务通知模型
 */
public class GroupMemberNotifyEntity implements Parcelable {
    /**
     * Log tag used by the error messages in isValid.
     */
    private static final String TAG = "GroupMemberNotifyEntity";

    public static final Creator<GroupMemberNotifyEntity> CREATOR = new Creator<GroupMemberNotifyEntity>() {

        /**
         * 新建群成员业务通知对象
         *
         * @param in 消息中数据
         * @return 群成员业务通知对象
         */
        @Override
        public GroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new GroupMemberNotifyEntity(in);
        }

        /**
         * 新建群成员业务通知对象数组
         *
         * @param size 数组大小
         * @return 群成员业务通知对象数组
         */
        @Override
        public GroupMemberNotifyEntity[] newArray(int size) {
            return new GroupMemberNotifyEntity[size];
        }
    };

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * 业务hash
     */
    private String methodHash;

    /**
     * 用户账号id
     */
    private String phoneNumber;

    /**
     * 用户绑定用户昵称
     */
    private String userNickName;

    /**
     * 用户群昵称
     */
    private String groupNickName;

    /**
     * 群id
     */
    private String groupId;

    /**
     * 通知策略，取值 0 - 3
     */
    private int notifyPolicy;

    /**
     * 群事件接收人
     */
    private List<ReceiverListEntity> receiverList;

    /**
     * 通知类型
     */
    private int notifyType;

    /**
     * 通知内容
     */
    private String notifyContent;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A fresh instance has every String and the list null, so isValid returns false for it until
     * at least methodHash and groupId are set.
     */
    public GroupMemberNotifyEntity() {
    }

    /**
     * Reads ints and strings in write order. userNickName is written and read before
     * groupNickName, while toString prints them the other way round, so follow writeToParcel, not
     * toString, when adding fields.
     */
    public GroupMemberNotifyEntity(Parcel in) {
        this.deviceType = in.readInt();
        this.methodHash = in.readString();
        this.phoneNumber = in.readString();
        this.userNickName = in.readString();
        this.groupNickName = in.readString();
        this.groupId = in.readString();
        this.notifyPolicy = in.readInt();
        // A null receiver list was written as -1 and comes back as null, not as an empty list.
        this.receiverList = in.createTypedArrayList(ReceiverListEntity.CREATOR);
        this.notifyType = in.readInt();
        this.notifyContent = in.readString();
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getMethodHash() {
        return methodHash;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public int getNotifyPolicy() {
        return notifyPolicy;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<ReceiverListEntity> getReceiverList() {
        return receiverList;
    }

    public String getUserNickName() {
        return userNickName;
    }

    /**
     * 判断是否有效
     *
     * @return true：有效
     */
    public boolean isValid() {
        // The checks run in this order and stop at the first failure, so each call logs only one
        // problem. For example, an empty methodHash together with a bad policy logs only the
        // methodHash error. The rule for deviceType lives in RegexUtils.isDeviceType.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(methodHash)) {
            Log.e(TAG, "methodHash is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            Log.e(TAG, "groupId is invalid");
            return false;
        }
        // The range is inclusive: a policy of 0 or 3 passes, and -1 or 4 fails.
        if (this.notifyPolicy < 0 || this.notifyPolicy > 3) {
            Log.e(TAG, "notify policy is invalid, should be 0 - 3");
            return false;
        }
        // phoneNumber, both nicknames, receiverList, notifyType and notifyContent are not checked,
        // so any values, null included, pass.
        return true;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setMethodHash(String methodHash) {
        this.methodHash = methodHash;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public void setNotifyPolicy(int notifyPolicy) {
        this.notifyPolicy = notifyPolicy;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReceiverList(List<ReceiverListEntity> receiverList) {
        this.receiverList = receiverList;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupMemberNotifyEntity{");
        // Only the phone number is masked. groupId and methodHash are printed in full, and the
        // nicknames and content go through MoreStrings.toSafeString.
        sb.append("deviceType = ").append(deviceType).append(", ")
                .append("methodHash = ").append(methodHash).append(", ")
                .append("phoneNumber = ").append(MoreStrings.maskPhoneNumber(phoneNumber)).append(", ")
                .append("groupNickName = ").append(MoreStrings.toSafeString(groupNickName)).append(", ")
                .append("userNickName = ").append(MoreStrings.toSafeString(userNickName)).append(", ")
                .append("groupId = ").append(groupId).append(", ")
                .append("notifyPolicy = ").append(notifyPolicy).append(", ")
                .append("receiverList = ").append(receiverList == null ? null : receiverList.toString()).append(", ")
                .append("notifyType = ").append(notifyType).append(", ")
                .append("notifyContent = ").append(MoreStrings.toSafeString(notifyContent))
                .append('}');        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads, so the two must be kept in
        // step.
        dest.writeInt(deviceType);
        dest.writeString(methodHash);
        dest.writeString(phoneNumber);
        dest.writeString(userNickName);
        dest.writeString(groupNickName);
        dest.writeString(groupId);
        dest.writeInt(notifyPolicy);
        dest.writeTypedList(receiverList);
        dest.writeInt(notifyType);
        dest.writeString(notifyContent);
    }
}
