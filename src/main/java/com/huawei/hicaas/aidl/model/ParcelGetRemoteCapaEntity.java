/*
 * Carries two string lists (phone numbers and remote account ids) and a query type string across
 * an Android Binder call. writeToParcel flattens them into a Parcel, and CREATOR rebuilds them
 * through the Parcel constructor. Both sides handle the same three values in the same order, and
 * that order is the wire format.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelGetRemoteCapaEntity implements Parcelable {

    /**
     * Android looks up this public static field by name to unmarshal instances; newArray supplies
     * typed arrays of the entity.
     */
    public static final Creator<ParcelGetRemoteCapaEntity> CREATOR =
            new Creator<ParcelGetRemoteCapaEntity>() {
                @Override
                public ParcelGetRemoteCapaEntity createFromParcel(Parcel in) {
                    return new ParcelGetRemoteCapaEntity(in);
                }

                @Override
                public ParcelGetRemoteCapaEntity[] newArray(int size) {
                    return new ParcelGetRemoteCapaEntity[size];
                }
            };

    private List<String> phoneNumbers;

    private List<String> remoteAccountIds;

    private String queryType;

    public ParcelGetRemoteCapaEntity() {
    }

    /**
     * A null Parcel leaves every field null. Reads must mirror writeToParcel: phoneNumbers, then
     * remoteAccountIds, then queryType. A list that was written as null comes back as null.
     */
    public ParcelGetRemoteCapaEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.phoneNumbers = in.createStringArrayList();
        this.remoteAccountIds = in.createStringArrayList();
        this.queryType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getQueryType() {
        return queryType;
    }

    public List<String> getRemoteAccountIds() {
        return remoteAccountIds;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setRemoteAccountIds(List<String> remoteAccountIds) {
        this.remoteAccountIds = remoteAccountIds;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        parcel.writeStringList(phoneNumbers);
        parcel.writeStringList(remoteAccountIds);
        parcel.writeString(queryType);
    }
}
