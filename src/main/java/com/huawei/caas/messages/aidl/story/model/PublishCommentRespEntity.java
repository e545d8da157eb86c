/*
 * Parcelable result of publishing a comment, holding the comment id and creation time returned for
 * it. writeToParcel writes the id and then the time, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发布评论返回数据
 *
 */
public class PublishCommentRespEntity implements Parcelable {
    private String commentsId;

    private long createTime;

    public PublishCommentRespEntity() {

    }

    /**
     * The read order must match writeToParcel: string first, then long. Swapping them would
     * misread the data.
     */
    public PublishCommentRespEntity(Parcel in) {
        commentsId = in.readString();
        createTime = in.readLong();
    }

    public String getCommentsId() {
        return commentsId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PublishCommentRespEntity{").append("commentsId = ")
            .append(commentsId).append(", createTime = ").append(createTime)
            .append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentsId);
        dest.writeLong(createTime);
    }

    /**
     * Lets the Parcelable framework rebuild instances through the Parcel constructor.
     */
    public static final Creator<PublishCommentRespEntity> CREATOR = new Creator<PublishCommentRespEntity>() {
        @Override
        public PublishCommentRespEntity createFromParcel(Parcel in) {
            return new PublishCommentRespEntity(in);
        }

        @Override
        public PublishCommentRespEntity[] newArray(int size) {
            return new PublishCommentRespEntity[size];
        }
    };
}
