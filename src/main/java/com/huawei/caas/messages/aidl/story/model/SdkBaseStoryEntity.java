/*
 * Parcelable carrying an account id, a device id, a device type and an int flag across process
 * boundaries. The Parcel constructor and writeToParcel share one field order: accountId, deviceId,
 * deviceType, needStoryInfo. Changing one side without the other shifts every later field.
 * toString passes both ids through MoreStrings.maskPhoneNumber before they reach a log.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class SdkBaseStoryEntity implements Parcelable {
    /**
     * Rebuilds an instance from a Parcel through the Parcel constructor. newArray returns an array
     * of null slots.
     */
    public static final Parcelable.Creator<SdkBaseStoryEntity> CREATOR = new Parcelable.Creator<SdkBaseStoryEntity>() {

        @Override // android.os.Parcelable.Creator
        public SdkBaseStoryEntity createFromParcel(Parcel parcel) {
            return new SdkBaseStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkBaseStoryEntity[] newArray(int size) {
            return new SdkBaseStoryEntity[size];
        }
    };
    private String accountId;

    private String deviceId;

    private int deviceType;

    /**
     * A plain int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int needStoryInfo;

    public SdkBaseStoryEntity() {
    }

    /**
     * Null strings round-trip as null through writeString and readString. The two ints have no
     * null case.
     */
    public SdkBaseStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceId = parcel.readString();
        this.deviceType = parcel.readInt();
        this.needStoryInfo = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getNeedStoryInfo() {
        return this.needStoryInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setNeedStoryInfo(int needStoryInfo) {
        this.needStoryInfo = needStoryInfo;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SdkBaseStoryEntity{accountId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        // Only the two ids go through the helper; deviceType and needStoryInfo are printed as they
        // are.
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", needStoryInfo = ");
        sb.append(this.needStoryInfo);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.deviceType);
        parcel.writeInt(this.needStoryInfo);
    }
}
