/*
 * Carries the volume of one audio frame between processes as a Parcelable. The strength, packet
 * duration and time stamp travel as two ints and a long. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel holds no field names. CREATOR is the entry
 * point the platform uses to rebuild instances on the receiving side, and instances do not change
 * after construction.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio frame's volume of a multi-party call party: its strength, packet duration and time
 * stamp.
 */
public class ParcelVolumeFrameInfo implements Parcelable {
    /**
     * The Parcelable contract requires this; the platform finds this static field by name to
     * unpack single objects and arrays of this type.
     */
    public static final Creator<ParcelVolumeFrameInfo> CREATOR = new Creator<ParcelVolumeFrameInfo>() {
        public ParcelVolumeFrameInfo createFromParcel(Parcel source) {
            return new ParcelVolumeFrameInfo(source);
        }

        public ParcelVolumeFrameInfo[] newArray(int size) {
            return new ParcelVolumeFrameInfo[size];
        }
    };

    private int mStrength;

    private int mPacketDuration;

    private long mTimeStamp;

    public ParcelVolumeFrameInfo(int strength, int packetDuration, long timeStamp) {
        mStrength = strength;
        mPacketDuration = packetDuration;
        mTimeStamp = timeStamp;
    }

    /**
     * Reads in exactly the order writeToParcel writes, int, int and then long; reordering either
     * side shifts the bytes and garbles every field.
     */
    public ParcelVolumeFrameInfo(Parcel in) {
        mStrength = in.readInt();
        mPacketDuration = in.readInt();
        mTimeStamp = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero because nothing here writes file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStrength);
        dest.writeInt(mPacketDuration);
        dest.writeLong(mTimeStamp);
    }

    public int getStrength() {
        return mStrength;
    }

    public int getPacketDuration() {
        return mPacketDuration;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        return "ParcelVolumeFrameInfo{mStrength=" + mStrength + ", mPacketDuration=" + mPacketDuration
                + ", mTimeStamp=" + mTimeStamp + "}";
    }
}
