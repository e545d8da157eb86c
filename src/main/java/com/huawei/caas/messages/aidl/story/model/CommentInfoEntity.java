/*
 * Parcelable holder for a comment's content: text, relaying account, content type and publish id.
 * The Parcel constructor and writeToParcel both use the order contents, relayAccountId,
 * contentsType, publishId. That differs from the field declaration order, and it is the wire order
 * that must stay in sync on both sides.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class CommentInfoEntity implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<CommentInfoEntity> CREATOR = new Parcelable.Creator<CommentInfoEntity>() {

        @Override // android.os.Parcelable.Creator
        public CommentInfoEntity createFromParcel(Parcel parcel) {
            return new CommentInfoEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentInfoEntity[] newArray(int size) {
            return new CommentInfoEntity[size];
        }
    };
    private String contents;
    private int contentsType;
    private String publishId;
    private String relayAccountId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Empty constructor for callers that fill the fields through setters before writing to a
     * Parcel; until then the strings are null and contentsType is zero.
     */
    public CommentInfoEntity() {
    }

    public CommentInfoEntity(Parcel parcel) {
        this.contents = parcel.readString();
        this.relayAccountId = parcel.readString();
        this.contentsType = parcel.readInt();
        this.publishId = parcel.readString();
    }

    public String getContents() {
        return this.contents;
    }

    public String getRelayAccountId() {
        return this.relayAccountId;
    }

    public int getContentsType() {
        return this.contentsType;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setRelayAccountId(String relayAccountId) {
        this.relayAccountId = relayAccountId;
    }

    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.contents);
        parcel.writeString(this.relayAccountId);
        parcel.writeInt(this.contentsType);
        parcel.writeString(this.publishId);
    }

    public String toString() {
        // contents goes through MoreStrings.toSafeString and both ids go through maskPhoneNumber;
        // only contentsType prints raw.
        return "CommentInfoEntity{relayAccountId = " + MoreStrings.maskPhoneNumber(this.relayAccountId) + ", contents = " + MoreStrings.toSafeString(this.contents) + ", contentsType = " + this.contentsType + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + '}';
    }
}
