/*
 * Carries a query of phone numbers and comVersions values as a Parcelable. It is marshalled as a
 * string list followed by an int array, and the Parcel constructor reads them back in that same
 * order. Either field may be null and stays null across the round trip.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelTriggerContactAbilityQueryEntity implements Parcelable {
    public static final Creator<ParcelTriggerContactAbilityQueryEntity> CREATOR = new Creator<ParcelTriggerContactAbilityQueryEntity>() {
        public ParcelTriggerContactAbilityQueryEntity createFromParcel(Parcel parcel) {
            return new ParcelTriggerContactAbilityQueryEntity(parcel);
        }

        public ParcelTriggerContactAbilityQueryEntity[] newArray(int i) {
            return new ParcelTriggerContactAbilityQueryEntity[i];
        }
    };
    private int[] comVersions;
    private List<String> phoneNumberList;

    public int describeContents() {
        return 0;
    }

    public ParcelTriggerContactAbilityQueryEntity() {
    }

    /**
     * createStringArrayList and createIntArray return null when the writer stored a null list or
     * array, because each is encoded as a negative length. A null parcel leaves both fields null.
     */
    public ParcelTriggerContactAbilityQueryEntity(Parcel parcel) {
        if (parcel != null) {
            this.phoneNumberList = parcel.createStringArrayList();
            this.comVersions = parcel.createIntArray();
        }
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        this.phoneNumberList = phoneNumberList;
    }

    public void setComVersions(int[] comVersions) {
        this.comVersions = comVersions;
    }

    public List<String> getPhoneNumberList() {
        return this.phoneNumberList;
    }

    public int[] getComVersions() {
        return this.comVersions;
    }

    /**
     * Logs only the sizes, so no phone number or version value reaches the output. For example,
     * two numbers and versions {1, 2, 3} give "phoneNum count = 2, version count = 3". A null list
     * or array counts as 0.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ParcelTriggerContactAbilityQueryEntity{");
        stringBuilder.append("phoneNum count = ");
        int i = 0;
        stringBuilder.append(this.phoneNumberList == null ? 0 : this.phoneNumberList.size());
        stringBuilder.append(", version count = ");
        if (this.comVersions != null) {
            i = this.comVersions.length;
        }
        stringBuilder.append(i);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            // Comes first to match the constructor. Swapping these two calls would make the reader
            // treat string data as an int array.
            parcel.writeStringList(this.phoneNumberList);
            parcel.writeIntArray(this.comVersions);
        }
    }
}
