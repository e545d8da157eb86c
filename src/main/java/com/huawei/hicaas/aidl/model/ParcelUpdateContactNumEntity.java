/*
 * Carries a request to change a contact's phone number as a Parcelable, made up of an operation
 * type, the current and new numbers, an SMS code and a scenario string. The Parcel constructor
 * reads the int first and then the four strings, in the same order writeToParcel writes them, so
 * the two methods must be edited together. CREATOR sends unmarshalling through that constructor.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

public class ParcelUpdateContactNumEntity implements Parcelable {
    public static final Creator<ParcelUpdateContactNumEntity> CREATOR = new Creator<ParcelUpdateContactNumEntity>() {
        public ParcelUpdateContactNumEntity createFromParcel(Parcel parcel) {
            return new ParcelUpdateContactNumEntity(parcel);
        }

        public ParcelUpdateContactNumEntity[] newArray(int i) {
            return new ParcelUpdateContactNumEntity[i];
        }
    };
    private String newPhoneNumber;
    private int operationType;
    private String phoneNumber;
    private String scenario;
    private String smsCode;

    public int describeContents() {
        return 0;
    }

    public ParcelUpdateContactNumEntity() {
    }

    /**
     * A null parcel leaves operationType at 0 and all four strings null.
     */
    public ParcelUpdateContactNumEntity(Parcel parcel) {
        if (parcel != null) {
            // The only primitive field, read first because it is also written first.
            this.operationType = parcel.readInt();
            this.phoneNumber = parcel.readString();
            this.newPhoneNumber = parcel.readString();
            this.smsCode = parcel.readString();
            this.scenario = parcel.readString();
        }
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setNewPhoneNumber(String newPhoneNumber) {
        this.newPhoneNumber = newPhoneNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public int getOperationType() {
        return this.operationType;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getNewPhoneNumber() {
        return this.newPhoneNumber;
    }

    public String getSmsCode() {
        return this.smsCode;
    }

    public String getScenario() {
        return this.scenario;
    }

    /**
     * Both numbers go through MoreStrings.maskPhoneNumber and the SMS code through
     * MoreStrings.toSafeString. operationType and scenario are concatenated as they are, and a
     * null scenario shows as "null".
     */
    public String toString() {
        return "ParcelUpdateContactNumEntity {operationType = " + this.operationType + ", phoneNumber = " + MoreStrings.maskPhoneNumber(this.phoneNumber) + ", newPhoneNumber = " + MoreStrings.maskPhoneNumber(this.newPhoneNumber) + ", smsCode = " + MoreStrings.toSafeString(this.smsCode) + ", scenario = " + this.scenario + "}";
    }

    /**
     * Nothing is written for a null parcel. The flags i are not consulted because every field is
     * an int or a String.
     */
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeInt(this.operationType);
            parcel.writeString(this.phoneNumber);
            parcel.writeString(this.newPhoneNumber);
            parcel.writeString(this.smsCode);
            parcel.writeString(this.scenario);
        }
    }
}
