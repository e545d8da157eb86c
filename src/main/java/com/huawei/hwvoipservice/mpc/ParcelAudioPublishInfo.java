/*
 * Holds a stream id and a publish flag and carries them between processes as a Parcelable. The
 * Parcel constructor must read the two values in the same order that writeToParcel writes them.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 多方通话流对象
 */
public class ParcelAudioPublishInfo implements Parcelable {

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ParcelAudioPublishInfo> CREATOR = new Creator<ParcelAudioPublishInfo>() {
        public ParcelAudioPublishInfo createFromParcel(Parcel source) {
            return new ParcelAudioPublishInfo(source);
        }

        public ParcelAudioPublishInfo[] newArray(int size) {
            return new ParcelAudioPublishInfo[size];
        }
    };

    private String mStreamId;

    private boolean mIsPublish;

    public ParcelAudioPublishInfo(String streamId, boolean isPublish) {
        mStreamId = streamId;
        mIsPublish = isPublish;
    }

    public ParcelAudioPublishInfo(Parcel in) {
        mStreamId = in.readString();
        // The flag travels as one byte. writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        mIsPublish = in.readByte() != (byte) 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStreamId);
        dest.writeByte(mIsPublish ? (byte) 1 : (byte) 0);
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public boolean isPublish() {
        return mIsPublish;
    }

    public void setIsPublish(boolean isPublish) {
        mIsPublish = isPublish;
    }

    @Override
    public String toString() {
        return "ParcelAudioPublishInfo{"
                + "mStreamId=" + mStreamId + ", mIsPublish=" + mIsPublish;
    }
}
