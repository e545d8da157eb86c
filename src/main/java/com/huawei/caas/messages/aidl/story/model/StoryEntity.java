/*
 * Holds an account id and a topic id and moves them across an Android Parcel. It has a no-argument
 * constructor for callers and a Parcel constructor that CREATOR uses.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * StoryEntity模型
 *
 */
public class StoryEntity implements Parcelable {

    private String accountId;

    // 话题id
    private String topicId;

    /**
     * 无参构造
     */
    public StoryEntity() {}

    /**
     * Must read accountId and then topicId, the order writeToParcel uses. Swapping either side
     * would swap the two strings on arrival, with no error raised.
     */
    protected StoryEntity(Parcel in) {
        accountId = in.readString();
        topicId = in.readString();
    }

    public static final Creator<StoryEntity> CREATOR = new Creator<StoryEntity>() {
        @Override
        public StoryEntity createFromParcel(Parcel in) {
            return new StoryEntity(in);
        }

        @Override
        public StoryEntity[] newArray(int size) {
            return new StoryEntity[size];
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

    @Override
    public String toString() {
        // accountId is passed through MoreStrings.maskPhoneNumber before printing, while topicId
        // is printed as is.
        return "StoryEntity {accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", topicId = "
            + topicId + '}';
    }
}
