/*
 * Carries the same phone-number and account-id lists and query type as ParcelGetRemoteCapaEntity,
 * plus a triggered scenario code and an int array comVersions, across a Binder call. writeToParcel
 * and the Parcel constructor handle these five values in one fixed order, and CREATOR ties that
 * constructor into Android's unmarshalling.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelGetRemoteDevInfoEntityV3 implements Parcelable {

    public static final Creator<ParcelGetRemoteDevInfoEntityV3> CREATOR =
            new Creator<ParcelGetRemoteDevInfoEntityV3>() {
                @Override
                public ParcelGetRemoteDevInfoEntityV3 createFromParcel(Parcel in) {
                    return new ParcelGetRemoteDevInfoEntityV3(in);
                }

                @Override
                public ParcelGetRemoteDevInfoEntityV3[] newArray(int size) {
                    return new ParcelGetRemoteDevInfoEntityV3[size];
                }
            };

    protected static final int MAXNUM = 50;

    protected List<String> phoneNumbers;

    private List<String> remoteAccountIds;

    protected short triggeredScenario;

    private int[] comVersions;

    private String queryType;

    public ParcelGetRemoteDevInfoEntityV3() {
    }

    /**
     * A null Parcel leaves the lists, comVersions and queryType null and triggeredScenario 0.
     * Fields are read in exactly the order writeToParcel writes them, so any change to one side
     * needs the same change on the other.
     */
    public ParcelGetRemoteDevInfoEntityV3(Parcel in) {
        if (in == null) {
            return;
        }
        this.phoneNumbers = in.createStringArrayList();
        this.remoteAccountIds = in.createStringArrayList();
        // The int written by writeToParcel is cast back to short. A value such as -3 round-trips
        // unchanged because it was widened from a short on the way out.
        this.triggeredScenario = (short) in.readInt();
        this.comVersions = in.createIntArray();
        this.queryType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int[] getComVersions() {
        return comVersions;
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

    public short getTriggeredScenario() {
        return triggeredScenario;
    }

    public void setComVersions(int[] comVersions) {
        this.comVersions = comVersions;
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

    public void setTriggeredScenario(short triggeredScenario) {
        this.triggeredScenario = triggeredScenario;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        parcel.writeStringList(phoneNumbers);
        parcel.writeStringList(remoteAccountIds);
        parcel.writeInt(triggeredScenario);
        // writeIntArray pairs with createIntArray, so a null comVersions arrives as null rather
        // than as an empty array.
        parcel.writeIntArray(comVersions);
        parcel.writeString(queryType);
    }
}
