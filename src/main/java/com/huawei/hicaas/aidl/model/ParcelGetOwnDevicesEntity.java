/*
 * Carries the parameters for fetching the user's own devices: an account version, a device-notes
 * version, a country-ISO check flag, a triggering scenario code and a scenario string.
 * writeToParcel writes two ints, a flag byte, another int and a string in a fixed order. The
 * public Parcel constructor, used by CREATOR, reads them in the same order. A null Parcel on
 * either side leaves the object or the destination untouched.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelGetOwnDevicesEntity implements Parcelable {
    public static final Creator<ParcelGetOwnDevicesEntity> CREATOR = new Creator<ParcelGetOwnDevicesEntity>() {
        @Override
        public ParcelGetOwnDevicesEntity createFromParcel(Parcel in) {
            return new ParcelGetOwnDevicesEntity(in);
        }

        @Override
        public ParcelGetOwnDevicesEntity[] newArray(int size) {
            return new ParcelGetOwnDevicesEntity[size];
        }
    };
    private int accountVer;
    private int deviceNotesVer;
    private boolean isCheckCountryIso;
    private int trigedScenario;
    private String scenario;

    public ParcelGetOwnDevicesEntity() {
    }

    /**
     * Reads accountVer, deviceNotesVer, the flag byte (any nonzero value means true),
     * trigedScenario and scenario. Moving the byte read would misalign every field after it.
     */
    public ParcelGetOwnDevicesEntity(Parcel in) {
        if (in == null) {
            return;
        }
        accountVer = in.readInt();
        deviceNotesVer = in.readInt();
        isCheckCountryIso = in.readByte() != 0;
        trigedScenario = in.readInt();
        scenario = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAccountVer() {
        return this.accountVer;
    }

    public int getDeviceNotesVer() {
        return this.deviceNotesVer;
    }

    public String getScenario() {
        return this.scenario;
    }

    public int getTrigedScenario() {
        return this.trigedScenario;
    }

    public boolean isCheckCountryIso() {
        return this.isCheckCountryIso;
    }

    public void setAccountVer(int accountVer) {
        this.accountVer = accountVer;
    }

    @SuppressWarnings("unused")
    public void setCheckCountryIso(boolean isCheckCountryIso) {
        this.isCheckCountryIso = isCheckCountryIso;
    }

    public void setDeviceNotesVer(int deviceNotesVer) {
        this.deviceNotesVer = deviceNotesVer;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setTrigedScenario(int trigedScenario) {
        this.trigedScenario = trigedScenario;
    }

    public String toString() {
        return "ParcelGetOwnDevicesEntity{accountVer = " + this.accountVer + ", deviceNotesVer = " + this.deviceNotesVer + ", isCheckCountryIso = " + this.isCheckCountryIso + ", trigedScenario = " + this.trigedScenario + ", scenario = " + this.scenario + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeInt(this.accountVer);
        parcel.writeInt(this.deviceNotesVer);
        // The flag becomes one byte, 1 for true and 0 for false. For example, accountVer 5,
        // deviceNotesVer 2, flag true, trigedScenario 1 and scenario null write int 5, int 2, byte
        // 1, int 1 and a null string.
        parcel.writeByte(this.isCheckCountryIso ? (byte) 1 : 0);
        parcel.writeInt(this.trigedScenario);
        parcel.writeString(this.scenario);
    }
}
