/*
 * Carries an account, com, device and device-type identification together with a list of
 * QueryGroupImageIdEntity items across an Android Parcel. writeToParcel emits the fields in one
 * fixed order and the Parcel constructor reads them back in that same order, so any field added or
 * moved must change both methods together. The accessors are plain. toString routes the three
 * string identifiers through MoreStrings.maskPhoneNumber before printing them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class SdkQueryGroupImageEntity implements Parcelable {
    public static final Creator<SdkQueryGroupImageEntity> CREATOR = new Creator<SdkQueryGroupImageEntity>() {
        public SdkQueryGroupImageEntity createFromParcel(Parcel parcel) {
            return new SdkQueryGroupImageEntity(parcel);
        }

        public SdkQueryGroupImageEntity[] newArray(int size) {
            return new SdkQueryGroupImageEntity[size];
        }
    };
    private String accountId;
    private String comId;
    private String deviceId;
    private int deviceType;
    private List<QueryGroupImageIdEntity> groupList;

    /**
     * Returns 0 because none of the written fields is a file descriptor, so no special marshalling
     * flag is reported.
     */
    public int describeContents() {
        return 0;
    }

    public SdkQueryGroupImageEntity() {
    }

    public SdkQueryGroupImageEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.comId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        // createTypedArrayList reads the count written by writeTypedList and rebuilds each element
        // with QueryGroupImageIdEntity.CREATOR; a list written as null comes back as null, not as
        // an empty list.
        this.groupList = parcel.createTypedArrayList(QueryGroupImageIdEntity.CREATOR);
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<QueryGroupImageIdEntity> getGroupList() {
        return this.groupList;
    }

    public void setGroupList(List<QueryGroupImageIdEntity> groupList) {
        this.groupList = groupList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkQueryGroupImageEntity");
        sb.append("{");
        sb.append("accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", comId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.comId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupList = ");
        // Relies on the list's own toString, so elements print through
        // QueryGroupImageIdEntity.toString with no masking, and a null list prints as null.
        sb.append(this.groupList);
        sb.append("}");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.comId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        // Writes the element count first (-1 for a null list) and then each element; the
        // constructor's final createTypedArrayList call expects exactly this layout as the last
        // item.
        parcel.writeTypedList(this.groupList);
    }
}
