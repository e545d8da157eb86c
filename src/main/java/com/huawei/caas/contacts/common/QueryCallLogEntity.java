/*
 * Call-log query request built on BaseRequestEntity, with a time window given both as strings and
 * as UTC longs, a cap on returned records and a list of call reasons to filter by. The fields are
 * independent: nothing ties startTime to callStartTimeUtc or checks that start comes before end,
 * and this class adds no validation of its own.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryCallLog Request.
 *
 */
public class QueryCallLogEntity extends BaseRequestEntity {
    /**
     * Indicates the default max record.
     */
    private static final int DEFAULT_MAXIMUM_RECORD = 10;

    /**
     * Start time of the query.
     */
    private String startTime;

    /**
     * End time of the query.
     */
    private String endTime;

    /**
     * Maximum number of returned logs.
     */
    private int maximumRecord = DEFAULT_MAXIMUM_RECORD;

    /**
     * Call reasons to query.
     */
    private List<Integer> callReasonList = new ArrayList<>();

    /**
     * Start time of the query, in UTC.
     */
    private long callStartTimeUtc;

    /**
     * End time of the query, in UTC.
     */
    private long callEndTimeUtc;

    /**
     * Appends to a list that starts empty and has no setter, so getCallReasons never returns null;
     * null or duplicate reasons are added as given.
     */
    public void addCallReason(Integer callReason) {
        this.callReasonList.add(callReason);
    }

    public long getCallEndTimeUtc() {
        return callEndTimeUtc;
    }

    public List<Integer> getCallReasons() {
        return callReasonList;
    }

    public long getCallStartTimeUtc() {
        return callStartTimeUtc;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMaximumRecord() {
        return maximumRecord;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The UTC times are longs that stay 0 until set.
     */
    public void setCallEndTimeUtc(long callEndTimeUtc) {
        this.callEndTimeUtc = callEndTimeUtc;
    }

    public void setCallStartTimeUtc(long callStartTimeUtc) {
        this.callStartTimeUtc = callStartTimeUtc;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Replaces the default of 10; any int, including zero or a negative value, is stored as is.
     */
    public void setMaximumRecord(int maximumRecord) {
        this.maximumRecord = maximumRecord;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Every field is written raw, without MoreStrings, and callReasonList prints as [] when no
        // reason was added.
        return "QueryCallLogEntity{" +
                super.toString() +
                ", startTime = " + startTime +
                ", endTime = " + endTime +
                ", maximumRecord = " + maximumRecord +
                ", callReasonList = " + callReasonList +
                ", callStartTimeUtc = " + callStartTimeUtc +
                ", callEndTimeUtc = " + callEndTimeUtc +
                "}";
    }
}
