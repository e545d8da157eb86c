/*
 * Mutable holder for one call-log record used in cross-device sync, with a plain getter and setter
 * per field and no validation or other logic.
 */
package com.huawei.himsg.calllogsync;

/**
 * 跨端同步类
 *
 */
public class SyncCallLogInfo {
    /**
     * Unset fields keep Java defaults: 0 for the numeric fields, false for the flags and null for
     * the strings, so readers must handle null strings for records that were never filled in.
     */
    private int mCallType;
    private long mData;
    private int mDeviceType;
    /**
     * Stored as an int in whatever unit the caller supplies; setDuration accepts any value,
     * including negative ones.
     */
    private int mDuration;
    private String mEventType;
    private boolean mIsCarriersCall;
    private boolean mIsQuery;
    private boolean mIsVideoCall;
    /**
     * The local and other sides each carry three identifiers (account id, com id, number) that are
     * set independently; none is derived from another.
     */
    private String mLocalAccountId;
    private String mLocalComId;
    private String mLocalNumber;
    private String mOtherAccountId;
    private String mOtherComId;
    private String mOtherNumber;
    /**
     * A long like mData; the class neither relates the two nor fills either in itself.
     */
    private long mSyncTime;

    public int getCallType() {
        return mCallType;
    }

    public void setCallType(int callType) {
        mCallType = callType;
    }

    public long getData() {
        return mData;
    }

    public void setData(long data) {
        mData = data;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public boolean isCarriersCall() {
        return mIsCarriersCall;
    }

    /**
     * Boolean setters use the setIs prefix while getters use is, so tools that pair accessors by
     * the JavaBeans naming convention may not match them.
     */
    public void setIsCarriersCall(boolean isCarriersCall) {
        mIsCarriersCall = isCarriersCall;
    }

    public boolean isQuery() {
        return mIsQuery;
    }

    public void setIsQuery(boolean isQuery) {
        mIsQuery = isQuery;
    }

    public boolean isVideoCall() {
        return mIsVideoCall;
    }

    public void setIsVideoCall(boolean isVideoCall) {
        mIsVideoCall = isVideoCall;
    }

    public String getLocalAccountId() {
        return mLocalAccountId;
    }

    public void setLocalAccountId(String localAccountId) {
        mLocalAccountId = localAccountId;
    }

    public String getLocalComId() {
        return mLocalComId;
    }

    public void setLocalComId(String localComId) {
        mLocalComId = localComId;
    }

    public String getLocalNumber() {
        return mLocalNumber;
    }

    public void setLocalNumber(String localNumber) {
        mLocalNumber = localNumber;
    }

    public String getOtherAccountId() {
        return mOtherAccountId;
    }

    public void setOtherAccountId(String otherAccountId) {
        mOtherAccountId = otherAccountId;
    }

    public String getOtherComId() {
        return mOtherComId;
    }

    public void setOtherComId(String otherComId) {
        mOtherComId = otherComId;
    }

    public String getOtherNumber() {
        return mOtherNumber;
    }

    public void setOtherNumber(String otherNumber) {
        mOtherNumber = otherNumber;
    }

    public long getSyncTime() {
        return mSyncTime;
    }

    public void setSyncTime(long syncTime) {
        mSyncTime = syncTime;
    }
}
