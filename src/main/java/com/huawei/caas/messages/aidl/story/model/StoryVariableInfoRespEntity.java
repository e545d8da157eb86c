/*
 * Wraps a list of StoryVariableInfo objects so the whole list can be sent as one Android
 * Parcelable. The list is written with writeTypedList and read back with createTypedArrayList
 * through StoryVariableInfo.CREATOR, so each element is written and read by its own parcel code.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * image viewing status list
 *
 */
public class StoryVariableInfoRespEntity implements Parcelable {
    private List<StoryVariableInfo> storyVariableInfoList;

    public StoryVariableInfoRespEntity() {
    }

    public StoryVariableInfoRespEntity(final Parcel in) {
        storyVariableInfoList = in.createTypedArrayList(StoryVariableInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The accessors are named getStoryInfoList and setStoryInfoList but work on
     * storyVariableInfoList; the setter keeps the caller's list reference rather than copying it.
     */
    public List<StoryVariableInfo> getStoryInfoList() {
        return storyVariableInfoList;
    }

    public void setStoryInfoList(final List<StoryVariableInfo> storyVariableInfoList) {
        this.storyVariableInfoList = storyVariableInfoList;
    }

    @Override
    public String toString() {
        return "StoryVariableInfoRespEntity{" + "storyVariableInfoList = " + storyVariableInfoList + '}';
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // The int argument carries the parcel flags and is not used here.
        parcel.writeTypedList(storyVariableInfoList);
    }

    public static final Creator<StoryVariableInfoRespEntity> CREATOR = new Creator<StoryVariableInfoRespEntity>() {
        @Override
        public StoryVariableInfoRespEntity createFromParcel(final Parcel in) {
            return new StoryVariableInfoRespEntity(in);
        }

        @Override
        public StoryVariableInfoRespEntity[] newArray(final int size) {
            return new StoryVariableInfoRespEntity[size];
        }
    };
}
