/*
 * Carries the reply to a topic query, a server timestamp plus a list of StoryInfoEntity, and moves
 * it across processes as a Parcelable. The Parcel constructor reads the fields in the order
 * writeToParcel writes them: the long first, then the typed list. CREATOR passes each Parcel to
 * that constructor.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 故事会查询信息实体
 */
public class GetStoryRespEntity implements Parcelable {
    // 当前服务器时间戳
    private long currentTime;

    // 请求反馈数据集合
    private List<StoryInfoEntity> storyInfoList;

    public GetStoryRespEntity(Parcel in) {
        // Must come before the list because writeToParcel writes the long first; swapping the
        // order on only one side would misread every field that follows.
        this.currentTime = in.readLong();
        this.storyInfoList = in.createTypedArrayList(StoryInfoEntity.CREATOR);
    }

    public static final Creator<GetStoryRespEntity> CREATOR = new Creator<GetStoryRespEntity>() {
        @Override
        public GetStoryRespEntity createFromParcel(Parcel in) {
            return new GetStoryRespEntity(in);
        }

        @Override
        public GetStoryRespEntity[] newArray(int size) {
            return new GetStoryRespEntity[size];
        }
    };

    /**
     * Empty constructor for building the reply through the setters; currentTime stays 0 until it
     * is set.
     */
    public GetStoryRespEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public List<StoryInfoEntity> getStoryInfoList() {
        return storyInfoList;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setStoryInfoList(List<StoryInfoEntity> storyInfoList) {
        this.storyInfoList = storyInfoList;
    }

    @Override
    public String toString() {
        return "GetStoryRespEntity{" +
            "currentTime = " + currentTime +
            ", storyInfoList = " + storyInfoList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(currentTime);
        // Writes each StoryInfoEntity through its own writeToParcel, which is the form
        // createTypedArrayList expects on the reading side.
        dest.writeTypedList(storyInfoList);
    }
}
