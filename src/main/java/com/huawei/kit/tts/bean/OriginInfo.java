/*
 * Makes a LinkedHashMap of string pairs Parcelable: writeToParcel writes the whole map in one
 * writeMap call, and the CREATOR rebuilds an instance through the Parcel constructor, which reads
 * that map back.
 */
package com.huawei.kit.tts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class OriginInfo implements Parcelable {
    /**
     * Android requires this public static CREATOR for any Parcelable; newArray only allocates an
     * array of nulls of the given size.
     */
    public static final Creator<OriginInfo>

    CREATOR = new Creator<OriginInfo>() {
                @Override
                public OriginInfo createFromParcel(Parcel in) {
                    return new OriginInfo(in);
                }

                @Override
                public OriginInfo[] newArray(int size) {
                    return new OriginInfo[size];
                }
            };

    private LinkedHashMap<String, String> mOriginInfo;

    /**
     * OriginInfo constructor
     *
     * @param originInfo origin info
     */

    public OriginInfo(LinkedHashMap<String, String> originInfo) {
        mOriginInfo = originInfo;
    }

    public OriginInfo(Parcel in) {
        // readHashMap returns a HashMap, so its entries are copied into a new LinkedHashMap to
        // match the field type.
        mOriginInfo = new LinkedHashMap<String, String>(
                in.readHashMap(Map.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get mOriginInfo
     *
     * @return mOriginInfo
     */
    public LinkedHashMap<String, String> getOriginInfo() {
        return mOriginInfo;
    }

    /**
     * set param mOriginInfo
     *
     * @param originInfo origin info
     */
    public void setOriginInfo(LinkedHashMap<String, String> originInfo) {
        mOriginInfo = originInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mOriginInfo);
    }
}
