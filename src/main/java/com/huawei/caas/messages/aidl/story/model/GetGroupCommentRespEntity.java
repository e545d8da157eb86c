/*
 * Carries the reply to a comment query as a list of StoryCommentsRespEntity and moves it across
 * processes as a Parcelable. writeToParcel and the Parcel constructor handle the single list
 * field, and Android uses CREATOR to rebuild instances from a Parcel.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 建模类，用于获取评论信息的返回信息
 */
public class GetGroupCommentRespEntity implements Parcelable {
    // 评论列表信息
    private List<StoryCommentsRespEntity> storyCommentsRspList;

    public GetGroupCommentRespEntity(Parcel in) {
        // Reads the list in the form writeTypedList produces, so the two must stay paired; a list
        // written as null comes back as null.
        this.storyCommentsRspList = in.createTypedArrayList(StoryCommentsRespEntity.CREATOR);
    }

    public static final Creator<GetGroupCommentRespEntity> CREATOR =
        new Creator<GetGroupCommentRespEntity>() {
            @Override
            public GetGroupCommentRespEntity createFromParcel(Parcel in) {
                return new GetGroupCommentRespEntity(in);
            }

            @Override
            public GetGroupCommentRespEntity[] newArray(int size) {
                return new GetGroupCommentRespEntity[size];
            }
        };

    /**
     * Empty constructor for callers that fill the list through the setter.
     */
    public GetGroupCommentRespEntity() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    public List<StoryCommentsRespEntity> getStoryCommentsRspList() {
        return storyCommentsRspList;
    }

    public void setStoryCommentsRspList(List<StoryCommentsRespEntity> storyCommentsRspList) {
        this.storyCommentsRspList = storyCommentsRspList;
    }

    @Override
    public String toString() {
        return "GetGroupCommentRespEntity{" +
            ", storyCommentsRspList = " + storyCommentsRspList +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is flattened through its own writeToParcel, in list order.
        dest.writeTypedList(this.storyCommentsRspList);
    }
}
