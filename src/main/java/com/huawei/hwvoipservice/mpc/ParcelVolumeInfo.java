/*
 * Bundles a call id with a list of frame volumes so they can pass between processes as a
 * Parcelable. The list is written with writeTypedList and rebuilt with the frame class's CREATOR,
 * so ParcelVolumeFrameInfo.writeToParcel flattens each element and its Parcel constructor restores
 * it. The string comes first and the list second, both when writing and when reading.
 */
package com.huawei.hwvoipservice.mpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The volume of one multi-party call party: its call id and the volumes of its latest audio
 * frames.
 */
public class ParcelVolumeInfo implements Parcelable {
    public static final Creator<ParcelVolumeInfo> CREATOR = new Creator<ParcelVolumeInfo>() {
        public ParcelVolumeInfo createFromParcel(Parcel source) {
            return new ParcelVolumeInfo(source);
        }

        public ParcelVolumeInfo[] newArray(int size) {
            return new ParcelVolumeInfo[size];
        }
    };

    private String mCallId;

    private List<ParcelVolumeFrameInfo> mParcelVolumeFrameInfoList;

    public ParcelVolumeInfo(String callId, List<ParcelVolumeFrameInfo> parcelVolumeFrameInfoList) {
        mCallId = callId;
        // A null list becomes an empty ArrayList, so objects built through this constructor can be
        // iterated and written without null checks.
        mParcelVolumeFrameInfoList = parcelVolumeFrameInfoList != null ? parcelVolumeFrameInfoList : new ArrayList<>();
    }

    public ParcelVolumeInfo(Parcel in) {
        mCallId = in.readString();
        // Must come after the string read, matching the order in writeToParcel; the frame CREATOR
        // rebuilds each element.
        mParcelVolumeFrameInfoList = in.createTypedArrayList(ParcelVolumeFrameInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCallId);
        dest.writeTypedList(mParcelVolumeFrameInfoList);
    }

    public String getCallId() {
        return mCallId;
    }

    public List<ParcelVolumeFrameInfo> getParcelVolumeFrameInfoList() {
        // Returns the held list itself, so changes the caller makes show in this object and in
        // anything it later writes.
        return mParcelVolumeFrameInfoList;
    }

    @Override
    public String toString() {
        return "ParcelVolumeInfo{mCallId=" + mCallId + ", mParcelVolumeFrameInfoList=" + mParcelVolumeFrameInfoList
                + "}";
    }
}
