/*
 * Holds one volume sample for a call: the call id, a strength value and a timestamp, each set
 * through a setter with no checks.
 */
package com.huawei.caas.mpc;

public class VolumeInfo {
    private String mCallId;
    private int mStrength;
    private long mTimeStamp;

    public String getCallId() {
        return this.mCallId;
    }

    public int getStrength() {
        return this.mStrength;
    }

    public long getTimeStamp() {
        return this.mTimeStamp;
    }

    public void setCallId(String callId) {
        this.mCallId = callId;
    }

    public void setStrength(int strength) {
        this.mStrength = strength;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public String toString() {
        // Builds the log text with a StringBuffer, appending the three fields in a fixed order.
        StringBuffer stringBuffer = new StringBuffer("VolumeInfo: ");
        stringBuffer.append("mUserId = " + this.mCallId);
        stringBuffer.append(", mStrength = " + this.mStrength);
        stringBuffer.append(", mTimeStamp = " + this.mTimeStamp);
        return stringBuffer.toString();
    }
}
