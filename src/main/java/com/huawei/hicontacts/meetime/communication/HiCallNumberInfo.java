/*
 * Carries one HiCall target in a Parcelable so it can travel in bundles and intents. It holds a
 * contact id, a phone number, an outgoing number, a device type and a list of device communication
 * ids. writeToParcel and the Parcel constructor handle the fields in the same order, and that
 * order must stay matched.
 */
package com.huawei.hicontacts.meetime.communication;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class HiCallNumberInfo implements Parcelable {
    /**
     * Starts as an empty list so the Parcel constructor has a list to read into. The setter
     * replaces it with the caller's object.
     */
    private List<String> mDeviceComIdList = new ArrayList<>(1);

    private int mDeviceType;

    private String mOutgoingNum;

    private String mPhoneNumber;

    private long mContactId;

    /**
     * Rebuilds instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<HiCallNumberInfo> CREATOR =
        new Parcelable.Creator<HiCallNumberInfo>() {
            @Override
            public HiCallNumberInfo createFromParcel(Parcel in) {
                return new HiCallNumberInfo(in);
            }

            @Override
            public HiCallNumberInfo[] newArray(int size) {
                return new HiCallNumberInfo[size];
            }
        };


    /**
     * Instantiates a new hi call number info.
     */
    public HiCallNumberInfo() { }

    /**
     * Instantiates a new hi call number info.
     *
     * @param in the parcel to read from
     */
    public HiCallNumberInfo(@NonNull Parcel in) {
        // The read order must match writeToParcel: phone number, contact id, outgoing number,
        // device type, then the id list. Reordering one side shifts every later field.
        mPhoneNumber = in.readString();
        mContactId = in.readLong();
        mOutgoingNum = in.readString();
        mDeviceType = in.readInt();
        // Fills the field's existing list rather than assigning a new one.
        in.readStringList(mDeviceComIdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getContactId() {
        return mContactId;
    }

    public List<String> getDeviceComIdList() {
        return mDeviceComIdList;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getOutgoingNum() {
        // A null outgoing number, such as one read back from a parcel, is returned as an empty
        // string.
        if (mOutgoingNum == null) {
            return "";
        }
        return mOutgoingNum;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public void setDeviceComIdList(List<String> deviceComIdList) {
        mDeviceComIdList = deviceComIdList;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }
        dest.writeString(mPhoneNumber);
        dest.writeLong(mContactId);
        // Writes mOutgoingNum as is, even when null. Only the getter maps null to an empty string.
        dest.writeString(mOutgoingNum);
        dest.writeInt(mDeviceType);
        dest.writeStringList(mDeviceComIdList);
    }
}
