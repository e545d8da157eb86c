/*
 * Carries a user-set note for a device, pairing the target device id with the note text, as a
 * two-string Parcelable. The Parcel constructor and writeToParcel both handle deviceComId before
 * deviceNotes, and both do nothing when given a null Parcel.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

/**
 * 用户自定义设备备注实体类
 */
public class ParcelDeviceNotesEntity implements Parcelable {
    @SuppressWarnings("unused")
    public static final Creator<ParcelDeviceNotesEntity> CREATOR = new Creator<ParcelDeviceNotesEntity>() {
        @Override
        public ParcelDeviceNotesEntity createFromParcel(final Parcel in) {
            return new ParcelDeviceNotesEntity(in);
        }

        @Override
        public ParcelDeviceNotesEntity[] newArray(int size) {
            return new ParcelDeviceNotesEntity[size];
        }
    };

    /**
     * 待设置备注的目标设备的ID
     */
    private String deviceComId;

    /**
     * 待设置备注的信息
     */
    private String deviceNotes;

    public ParcelDeviceNotesEntity() {
    }

    /**
     * A null Parcel leaves both fields null rather than throwing.
     */
    public ParcelDeviceNotesEntity(Parcel in) {
        if (in != null) {
            deviceComId = in.readString();
            deviceNotes = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceComId() {
        return deviceComId;
    }

    public String getDeviceNotes() {
        return deviceNotes;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public void setDeviceNotes(String deviceNotes) {
        this.deviceNotes = deviceNotes;
    }

    @Override
    public String toString() {
        // Both values pass through MoreStrings.toSafeString rather than being printed directly.
        return "DeviceNotesEntity{"
                + "deviceComId = " + MoreStrings.toSafeString(deviceComId)
                + ", deviceNotes = " + MoreStrings.toSafeString(deviceNotes) + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is skipped without error, and deviceComId must stay ahead of
        // deviceNotes to match the constructor.
        if (dest != null) {
            dest.writeString(deviceComId);
            dest.writeString(deviceNotes);
        }
    }
}
