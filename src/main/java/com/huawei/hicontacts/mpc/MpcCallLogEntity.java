/*
 * Holds one multi-party call log row as plain mutable values. Each setter stores its argument
 * unchanged and each getter returns it, with no validation, copying or derived state, so callers
 * fill it field by field before reading it.
 */
package com.huawei.hicontacts.mpc;

/**
 * One multi-party call of the call log: its row id, time, duration, type and read state.
 */
public class MpcCallLogEntity {
    /**
     * Every field starts at zero, so an id, date or state that was never set reads back as 0
     * rather than failing.
     */
    private long mId;

    private long mDate;

    private long mDuration;

    /**
     * Kept as a long, so setFeatures stores the full 64-bit value without narrowing.
     */
    private long mFeatures;

    private int mReadState;

    private int mType;

    private int mRingTimes;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getFeatures() {
        return mFeatures;
    }

    public void setFeatures(long features) {
        mFeatures = features;
    }

    public int getReadState() {
        return mReadState;
    }

    public void setReadState(int readState) {
        mReadState = readState;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getRingTimes() {
        return mRingTimes;
    }

    public void setRingTimes(int ringTimes) {
        mRingTimes = ringTimes;
    }
}
