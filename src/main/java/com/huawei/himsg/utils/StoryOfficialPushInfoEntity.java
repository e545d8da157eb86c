/*
 * Parcelable holder for an official story push, carrying its event type and the list of
 * StoryInfoEntity. StoryOfficialPushHelper fills it from the push body with JsonUtils and then
 * reads only the story list. The parcel constructor reads exactly what writeToParcel writes, in
 * the same order: the event type string, then the typed list.
 */
package com.huawei.himsg.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.story.model.StoryInfoEntity;

import java.util.List;

public class StoryOfficialPushInfoEntity implements Parcelable {
    private String eventType;
    private List<StoryInfoEntity> storyInfoList;

    private static final String LOG_TAG = StoryOfficialPushInfoEntity.class.getName();

    /**
     * 构造方法
     *
     * @param in : StoryOfficialPushInfoEntity_in
     */
    public StoryOfficialPushInfoEntity(Parcel in) {
        // A null parcel leaves both fields null rather than throwing.
        if (in != null) {
            eventType = in.readString();
            storyInfoList = in.createTypedArrayList(StoryInfoEntity.CREATOR);
        }
    }

    /**
     * Used by Android to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<StoryOfficialPushInfoEntity> CREATOR = new Creator<StoryOfficialPushInfoEntity>() {
        @Override
        public StoryOfficialPushInfoEntity createFromParcel(Parcel in) {
            return new StoryOfficialPushInfoEntity(in);
        }

        @Override
        public StoryOfficialPushInfoEntity[] newArray(int size) {
            return new StoryOfficialPushInfoEntity[size];
        }
    };

    public String getEventType() {
        return eventType;
    }

    /**
     * 设置事件类型
     *
     * @param eventType : StoryOfficialPushInfoEntity_eventType
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<StoryInfoEntity> getStoryInfoList() {
        return storyInfoList;
    }

    /**
     * 设置故事信息列表
     *
     * @param storyInfoList : StoryOfficialPushInfoEntity_storyInfoList
     */
    public void setStoryInfoList(List<StoryInfoEntity> storyInfoList) {
        this.storyInfoList = storyInfoList;
    }

    @Override
    public String toString() {
        return "StoryOfficialPushInfoEntity{" +
            "eventType = " + eventType +
            ", storyInfoList = " + storyInfoList +
            "}";
    }

    /**
     * describeContents
     *
     * @return ret
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param dest : StoryOfficialPushInfoEntity_dest
     * @param flags : StoryOfficialPushInfoEntity_flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor; changing one without the other would
        // misread the stream.
        if (dest == null) {
            return;
        }
        dest.writeString(eventType);
        dest.writeTypedList(storyInfoList);
    }
}
