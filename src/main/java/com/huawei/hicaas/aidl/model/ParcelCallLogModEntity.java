/*
 * Carries a call-log id and its log state between processes as a Parcelable, each written as a
 * presence byte, 0 for null and 1 for present, followed by a long for the id or an int for the
 * state when present. The Parcel constructor, reached through CREATOR, reads the same layout in
 * the same order, so a null id or state arrives as null.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class used in api interface between different processes.
 */
public class ParcelCallLogModEntity implements Parcelable {

    /**
     * call log id.
     */
    private Long callLogId;

    /**
     * call log state.
     */
    private Integer logState;

    /**
     * None parameter constructor.
     */
    public ParcelCallLogModEntity() {
    }

    /**
     * parcel constructor.
     * @param in instance
     */
    public ParcelCallLogModEntity(Parcel in) {
        // A null Parcel leaves both fields null.
        if (in == null) {
            return;
        }
        // For example an id of 7 with a null state travels as byte 1, long 7, byte 0, and reads
        // back as callLogId 7 and logState null.
        if (in.readByte() == 0) {
            this.callLogId = null;
        } else {
            this.callLogId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.logState = null;
        } else {
            this.logState = in.readInt();
        }
    }

    public Long getCallLogId() {
        return callLogId;
    }

    public Integer getLogState() {
        return logState;
    }

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }

    public void setLogState(Integer logState) {
        this.logState = logState;
    }

    @Override
    public String toString() {
        // Both values are printed unmasked, with a null shown as the text null.
        StringBuffer callLogEntity = new StringBuffer();
        callLogEntity.append("CallLogModEntry{");
        callLogEntity.append("callLogId = " + callLogId);
        callLogEntity.append(", logState = " + logState + "}");

        return callLogEntity.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }
        // The id must be written before the state, since the constructor reads them in that order.
        if (callLogId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(callLogId);
        }
        if (logState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(logState);
        }
    }

    public static final Parcelable.Creator<ParcelCallLogModEntity> CREATOR
            = new Parcelable.Creator<ParcelCallLogModEntity>() {
        @Override
        public ParcelCallLogModEntity createFromParcel(Parcel in) {
            return new ParcelCallLogModEntity(in);
        }

        @Override
        public ParcelCallLogModEntity[] newArray(int size) {
            return new ParcelCallLogModEntity[size];
        }
    };
}
