/*
 * Wraps a list of CommentsEntity so the whole list can cross an Android Parcel as one object.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论列表模型
 *
 */
public class StoryCommentsListEntity implements Parcelable {
    // 评论或回复列表
    private List<CommentsEntity> commentsList;

    protected StoryCommentsListEntity(Parcel in) {
        // createTypedArrayList rebuilds each element with CommentsEntity.CREATOR and pairs with
        // writeTypedList in writeToParcel. A null list is written as a null marker and comes back
        // as null, not as an empty list.
        commentsList = in.createTypedArrayList(CommentsEntity.CREATOR);
    }

    public static final Creator<StoryCommentsListEntity> CREATOR = new Creator<StoryCommentsListEntity>() {
        @Override
        public StoryCommentsListEntity createFromParcel(Parcel in) {
            return new StoryCommentsListEntity(in);
        }

        @Override
        public StoryCommentsListEntity[] newArray(int size) {
            return new StoryCommentsListEntity[size];
        }
    };

    public List<CommentsEntity> getCommentsList() {
        return commentsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(commentsList);
    }

    public StoryCommentsListEntity() {
    }

    public void setCommentsList(List<CommentsEntity> commentsList) {
        this.commentsList = commentsList;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString and on each CommentsEntity's toString. A null list
        // prints as null.
        return "StoryCommentsListEntity{"
                + "commentsList = "
                + commentsList
                + '}';
    }
}
