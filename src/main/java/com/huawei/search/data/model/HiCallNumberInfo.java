package com.huawei.search.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Hicall number information
 */
public class HiCallNumberInfo implements Parcelable {
    public static final Parcelable.Creator<HiCallNumberInfo> CREATOR = new Parcelable.Creator<HiCallNumberInfo>() {
        @Override
        public HiCallNumberInfo createFromParcel(Parcel source) {
            return new HiCallNumberInfo(source);
        }

        @Override
        public HiCallNumberInfo[] newArray(int size) {
            return new HiCallNumberInfo[size];
        }
    };

    private String mPhoneNumber;

    private int mDeviceType;

    private long mContactId;

    private String mOutgoingNum;

    /**
     * Starts as an empty list so the Parcel constructor can fill it in place, but setDeviceList
     * may replace it with null.
     */
    private List<String> mDeviceList = new ArrayList<>(1);

    public HiCallNumberInfo() {
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    public HiCallNumberInfo(@NonNull Parcel source) {
        mPhoneNumber = source.readString();
        mDeviceType = source.readInt();
        mContactId = source.readLong();
        mOutgoingNum = source.readString();
        // Appends into the existing list rather than replacing it, so the initial empty list must
        // be present before this call.
        source.readStringList(mDeviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get contact id
     *
     * @return contact id
     */
    public long getContactId() {
        return mContactId;
    }

    /**
     * Get device list
     *
     * @return device list
     */
    public List<String> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Get device type
     *
     * @return device type
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * Get outgoing number
     *
     * @return outgoing number
     */
    public String getOutgoingNum() {
        // Null is turned into an empty string, so callers never get null, though the field itself
        // may still be null.
        return (mOutgoingNum == null) ? "" : mOutgoingNum;
    }

    /**
     * Get phone number
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Set contact id
     *
     * @param contactId contact id
     */
    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    /**
     * Set device list
     *
     * @param deviceList device list
     */
    public void setDeviceList(List<String> deviceList) {
        // Stores the caller's list by reference; passing null makes writeToParcel write a null
        // list.
        mDeviceList = deviceList;
    }

    /**
     * Set device type
     *
     * @param deviceType device type
     */
    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Set outgoing number
     *
     * @param outgoingNum outgoing number
     */
    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }

    /**
     * Set phone number
     *
     * @param phoneNumber phone number
     */
    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing instead of throwing.
        if (dest == null) {
            return;
        }
        dest.writeString(mPhoneNumber);
        dest.writeInt(mDeviceType);
        dest.writeLong(mContactId);
        dest.writeString(mOutgoingNum);
        dest.writeStringList(mDeviceList);
    }
}
