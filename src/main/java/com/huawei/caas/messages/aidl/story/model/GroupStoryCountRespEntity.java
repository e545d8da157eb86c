/*
 * Carries a group id and its topic count as a Parcelable reply. writeToParcel writes the string
 * and then the int, and the Parcel constructor reads them back in the same order. CREATOR passes
 * each incoming Parcel to that constructor.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建模类，用于返回群故事会数量
 */
public class GroupStoryCountRespEntity implements Parcelable {
    // 查询群号码
    private String groupId;

    // 群故事数量
    private int storyCount;

    public GroupStoryCountRespEntity(Parcel in) {
        // Must stay in the same order as writeToParcel; reading the int first would misread both
        // values.
        this.groupId = in.readString();
        this.storyCount = in.readInt();
    }

    public static final Creator<GroupStoryCountRespEntity> CREATOR = new Creator<GroupStoryCountRespEntity>() {
        @Override
        public GroupStoryCountRespEntity createFromParcel(Parcel in) {
            return new GroupStoryCountRespEntity(in);
        }

        @Override
        public GroupStoryCountRespEntity[] newArray(int size) {
            return new GroupStoryCountRespEntity[size];
        }
    };

    /**
     * Empty constructor for use with the setters; storyCount stays 0 and groupId stays null until
     * set.
     */
    public GroupStoryCountRespEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    @Override
    public String toString() {
        return "GroupStoryCountRespEntity{" +
            "groupId = " + groupId +
            ", storyCount = " + storyCount +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        // The count is written after the group id to match the constructor's read order.
        dest.writeInt(this.storyCount);
    }
}
