package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class represents the data structure of call records to query.
 * This is a preprocessor layer IPC side which
 * corresponds to QueryCallLogEntity of the protocol
 * stack layer, and indicates the query call record data object. Data
 * can be queried based on the call record time, and the number of call records returned can be specified.
 *
 */
public class ParcelQueryCallLogEntity implements Parcelable {

    /**
     * This is the upper bound on the reason-list length accepted from a parcel, so a large count
     * cannot force a large allocation.
     */
    private static final int MAX_CALL_REASON_LIST_LEN = 500;
    public static final Creator<ParcelQueryCallLogEntity> CREATOR = new Creator<ParcelQueryCallLogEntity>() {
        @Override
        public ParcelQueryCallLogEntity createFromParcel(Parcel in) {
            return new ParcelQueryCallLogEntity(in);
        }

        @Override
        public ParcelQueryCallLogEntity[] newArray(int size) {
            return new ParcelQueryCallLogEntity[size];
        }
    };
    private String startTime;// Start time of call.
    private String endTime;// Call end date.
    private int maximumRecord;// Maximum number of records.
    /**
     * The list starts as an empty array, so getCallReasonList returns a non-null array when no
     * list was set or read.
     */
    private int[] callReasonList = new int[0];
    private long callStartTimeUtc;
    private long callEndTimeUtc;
    /**
     * This length is written just before the array on the wire.
     */
    private int callReasonListLen = 0;

    /**
     * Default constructor
     */
    public ParcelQueryCallLogEntity() {
    }

    /**
     * Structure
     *
     * @param in Parcel
     */
    public ParcelQueryCallLogEntity(Parcel in) {
        if (in == null) {
            return;
        }
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.maximumRecord = in.readInt();
        // A count of zero or less skips the array entirely. writeToParcel also writes no array in
        // that case, so the two sides stay aligned.
        this.callReasonListLen = in.readInt();
        if (this.callReasonListLen > 0) {
            // Counts above 500 are cut to 500 before the allocation. For example, a count of 800
            // allocates 500 slots.
            // The entries past the first 500 are skipped, so the fields after the list stay aligned.
            if (this.callReasonListLen > MAX_CALL_REASON_LIST_LEN) {
                this.callReasonListLen = MAX_CALL_REASON_LIST_LEN;
                this.callReasonList = new int[this.callReasonListLen];
                int sentLen = in.readInt();
                for (int i = 0; i < this.callReasonListLen; i++) {
                    this.callReasonList[i] = in.readInt();
                }
                long skipBytes = 4L * Math.max(0, sentLen - this.callReasonListLen);
                in.setDataPosition(in.dataPosition() + (int) Math.min(skipBytes, in.dataAvail()));
            } else {
                this.callReasonList = new int[this.callReasonListLen];
                in.readIntArray(this.callReasonList);
            }
        }
        // The two UTC times come after the reason list, so the list must be read first.
        this.callStartTimeUtc = in.readLong();
        this.callEndTimeUtc = in.readLong();
    }

    /**
     * Get the call end time
     *
     * @return Call end time.
     */

    public long getCallEndTimeUtc() {
        return callEndTimeUtc;
    }

    public int[] getCallReasonList() {
        return callReasonList;
    }

    /**
     * Get the call start time
     *
     * @return Call start time
     */

    public long getCallStartTimeUtc() {
        return callStartTimeUtc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the end date of the call.
     *
     * @return endTime.
     */

    public String getEndTime() {
        return endTime;
    }

    /**
     * Get the maximum number of records.
     *
     * @return Maximum number of records
     */

    public int getMaximumRecord() {
        return maximumRecord;
    }

    /**
     * Get the string of call start time
     *
     * @return String
     */

    public String getStartTime() {
        return startTime;
    }

    /**
     * Set the end time of the call.
     *
     * @param callEndTimeUtc Call end time.
     */

    public void setCallEndTimeUtc(long callEndTimeUtc) {
        this.callEndTimeUtc = callEndTimeUtc;
    }

    public void setCallReasonList(int[] callReasonList) {
        this.callReasonList = callReasonList;
    }

    /**
     * Set the start time of the call.
     *
     * @param callStartTimeUtc Call start time
     */

    public void setCallStartTimeUtc(long callStartTimeUtc) {
        this.callStartTimeUtc = callStartTimeUtc;
    }

    /**
     * Set the end date of the call.
     *
     * @param endTime endTime.
     */

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Set the maximum number of records.
     *
     * @param maximumRecord Maximum number of records.
     */

    public void setMaximumRecord(int maximumRecord) {
        this.maximumRecord = maximumRecord;
    }

    /**
     * Set the string of call start time
     *
     * @param startTime string of call start time
     */

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /*
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.maximumRecord);
        // A null list is sent as length 0 with no array, so the reader keeps its empty default
        // array instead of getting null.
        if (this.callReasonList == null) {
            this.callReasonListLen = 0;
        } else {
            this.callReasonListLen = this.callReasonList.length;
        }
        dest.writeInt(this.callReasonListLen);
        // The array is written only when it is non-empty, which matches the reader, which reads it
        // only for a positive count.
        if (this.callReasonListLen > 0) {
            dest.writeIntArray(this.callReasonList);
        }
        dest.writeLong(this.callStartTimeUtc);
        dest.writeLong(this.callEndTimeUtc);
    }
}
