/*
 * Wraps a list of CommentsEntity objects so that a set of story comments can be passed through a
 * Parcel and printed.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoryCommentsRespEntity implements Parcelable {
    public static final Creator<StoryCommentsRespEntity> CREATOR = new Creator<StoryCommentsRespEntity>() {
        public StoryCommentsRespEntity createFromParcel(Parcel parcel) {
            return new StoryCommentsRespEntity(parcel);
        }

        public StoryCommentsRespEntity[] newArray(int size) {
            return new StoryCommentsRespEntity[size];
        }
    };
    private List<CommentsEntity> commentsList;

    public int describeContents() {
        return 0;
    }

    public StoryCommentsRespEntity() {
    }

    public StoryCommentsRespEntity(Parcel parcel) {
        // Reads the count written by writeTypedList and rebuilds each item with
        // CommentsEntity.CREATOR; a list written as null comes back as null rather than empty.
        this.commentsList = parcel.createTypedArrayList(CommentsEntity.CREATOR);
    }

    public List<CommentsEntity> getCommentsList() {
        return this.commentsList;
    }

    public void setCommentsList(List<CommentsEntity> commentsList) {
        this.commentsList = commentsList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StoryCommentsRespEntity");
        sb.append("{commentsList = ");
        sb.append(this.commentsList);
        sb.append('}');
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The list is the only content, so the Parcel holds its count (-1 when null) followed by
        // each element.
        parcel.writeTypedList(this.commentsList);
    }
}
