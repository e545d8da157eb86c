/*
 * Holds the settings of one published video stream and carries them between processes as a
 * Parcelable. The Parcel constructor reads the seven fields in exactly the order writeToParcel
 * writes them, so adding or reordering a field means changing both methods together. The public
 * constructor sets every field except the stream level, which stays 0 until setStreamLevel is
 * called.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video stream that a multi-party call party publishes: its id, service type, whether it is
 * published, its size, frame rate and stream level.
 */
public class ParcelVideoPublishInfo implements Parcelable {
    /**
     * Parcel uses this to rebuild objects, such as ones arriving in a Binder call, and newArray
     * supplies typed arrays for parceled arrays.
     */
    public static final Creator<ParcelVideoPublishInfo> CREATOR = new Creator<ParcelVideoPublishInfo>() {
        public ParcelVideoPublishInfo createFromParcel(Parcel source) {
            return new ParcelVideoPublishInfo(source);
        }

        public ParcelVideoPublishInfo[] newArray(int size) {
            return new ParcelVideoPublishInfo[size];
        }
    };

    private String mStreamId;

    private int mServiceType;

    private boolean mIsPublish;

    private int mWidth;

    private int mHeight;

    private int mFrameRate;

    private int mStreamLevel;

    public ParcelVideoPublishInfo(String streamId, int serviceType, boolean isPublish, int width, int height,
            int frameRate) {
        mStreamId = streamId;
        mServiceType = serviceType;
        mIsPublish = isPublish;
        mWidth = width;
        mHeight = height;
        mFrameRate = frameRate;
    }

    public ParcelVideoPublishInfo(Parcel in) {
        mStreamId = in.readString();
        mServiceType = in.readInt();
        // The flag travels as one byte, and any non-zero byte reads as true.
        mIsPublish = in.readByte() != (byte) 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        mFrameRate = in.readInt();
        // Read last because writeToParcel writes it last.
        mStreamLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStreamId);
        dest.writeInt(mServiceType);
        // Writes 1 for true and 0 for false, which the Parcel constructor turns back into a
        // boolean.
        dest.writeByte(mIsPublish ? (byte) 1 : (byte) 0);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mFrameRate);
        dest.writeInt(mStreamLevel);
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public boolean isPublish() {
        return mIsPublish;
    }

    public void setIsPublish(boolean isPublish) {
        mIsPublish = isPublish;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public int getStreamLevel() {
        return mStreamLevel;
    }

    /**
     * Apart from reading a Parcel, this is the only way to set the level, since the public
     * constructor leaves it at 0.
     */
    public void setStreamLevel(int streamLevel) {
        mStreamLevel = streamLevel;
    }

    @Override
    public String toString() {
        // Prints every field, including the level that the public constructor does not set.
        return "ParcelVideoPublishInfo{mStreamId=" + mStreamId + ", mServiceType=" + mServiceType + ", mIsPublish="
                + mIsPublish + ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", mFrameRate=" + mFrameRate
                + ", mStreamLevel=" + mStreamLevel + "}";
    }
}
