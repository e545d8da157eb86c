/*
 * Carries an account id, topic id, group id and a remind tag across an Android Parcel. The Parcel
 * constructor and writeToParcel must handle these four fields in the same order, strings first and
 * then the int. If the orders differ, values land in the wrong fields on the receiving side.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * NewStroyResp模型
 *
 */
public class NewStroyEntity implements Parcelable {

    private String accountId;

    // 远端返回
    private String topicId;

    // 远端返回
    private String groupId;

    // 是否通知联系人(0-不通知; 1-全通知; 2-部分通知)
    private int remindTag;

    /**
     * NewStroyEntity构造方法
     */
    public NewStroyEntity() {}

    /**
     * Reads accountId, topicId, groupId and then remindTag, the same order writeToParcel writes
     * them. Any new field must be added at the same position in both methods.
     */
    protected NewStroyEntity(Parcel in) {
        accountId = in.readString();
        topicId = in.readString();
        groupId = in.readString();
        remindTag = in.readInt();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel. newArray only allocates an array
     * of the given size, with every slot null.
     */
    public static final Creator<NewStroyEntity> CREATOR = new Creator<NewStroyEntity>() {
        @Override
        public NewStroyEntity createFromParcel(Parcel in) {
            return new NewStroyEntity(in);
        }

        @Override
        public NewStroyEntity[] newArray(int size) {
            return new NewStroyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(topicId);
        dest.writeString(groupId);
        dest.writeInt(remindTag);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getRemindTag() {
        return remindTag;
    }

    public void setRemindTag(int remindTag) {
        this.remindTag = remindTag;
    }

    @Override
    public String toString() {
        // Only accountId goes through MoreStrings.maskPhoneNumber. The topic id, group id and tag
        // are printed unchanged.
        return "NewStroyEntity {accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", topicId = "
            + topicId + ", groupId = " + groupId + ", remindTag = " + remindTag + '}';
    }
}
