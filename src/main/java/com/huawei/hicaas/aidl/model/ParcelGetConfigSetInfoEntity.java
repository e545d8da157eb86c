/*
 * Carries a device id and a scenario string as request parameters across a Parcel. Each string is
 * written behind a presence byte, 0 for null and 1 for present. The private Parcel constructor,
 * used only through CREATOR, reads them back in the order comId then scenario.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelGetConfigSetInfoEntity implements Parcelable {
    public static final Creator<ParcelGetConfigSetInfoEntity> CREATOR = new Creator<ParcelGetConfigSetInfoEntity>() {
        @Override
        public ParcelGetConfigSetInfoEntity createFromParcel(Parcel in) {
            return new ParcelGetConfigSetInfoEntity(in);
        }

        @Override
        public ParcelGetConfigSetInfoEntity[] newArray(int size) {
            return new ParcelGetConfigSetInfoEntity[size];
        }
    };
    private String comId;
    private String scenario;

    public ParcelGetConfigSetInfoEntity() {
    }

    private ParcelGetConfigSetInfoEntity(Parcel in) {
        if (in == null) {
            return;
        }
        // A 0 byte means comId was null when written and no string follows; otherwise the string
        // is read next.
        if (in.readByte() == 0) {

            comId = null;
        } else {

            comId = in.readString();
        }
        if (in.readByte() == 0) {

            scenario = null;
        } else {

            scenario = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComId() {
        return comId;
    }

    public String getScenario() {
        return scenario;
    }

    public void setComId(String s) {
        comId = s;
    }

    public void setScenario(String s) {
        scenario = s;
    }

    public String toString() {
        return "ParcelConfigQueryRspEntity{comId = " + comId + ", scenario = " + scenario + "}";
    }

    /**
     * Example: comId "x" and scenario null write byte 1, string "x", byte 0. A null Parcel writes
     * nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        if (comId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeString(comId);
        }
        if (scenario == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeString(scenario);
        }
    }
}
