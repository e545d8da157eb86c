/*
 * Carries the id of one story (a topic id, a publish id and a creation time) and moves it between
 * processes as an Android Parcelable. writeToParcel writes the three fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class StoryIdEntity implements Parcelable {
    /**
     * The Parcel framework calls this to rebuild single instances and arrays on the receiving
     * side.
     */
    public static final Creator<StoryIdEntity> CREATOR = new Creator<StoryIdEntity>() {
        @Override
        public StoryIdEntity createFromParcel(Parcel in) {
            return new StoryIdEntity(in);
        }

        @Override
        public StoryIdEntity[] newArray(int size) {
            return new StoryIdEntity[size];
        }
    };

    private String topicId;

    private long createTime;

    private String publishId;

    public StoryIdEntity() {
    }

    /**
     * The reads must follow writeToParcel exactly: String, then long, then String. Swapping two
     * reads would misread the stream.
     */
    public StoryIdEntity(Parcel in) {
        topicId = in.readString();
        createTime = in.readLong();
        publishId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        return "StoryIdEntity{" +
                " topicId = " + topicId +
                ", publishId = " + MoreStrings.maskPhoneNumber( publishId ) +
                ", createTime = " + createTime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeLong(createTime);
        dest.writeString(publishId);
    }
}
