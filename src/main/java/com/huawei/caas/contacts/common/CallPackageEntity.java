/*
 * Holds six call time counters as plain ints with matching get and set pairs: PSTN, audio and
 * video for this month and for last month. toString converts each counter to text and passes it
 * through MoreStrings.toSafeString.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * usage of call time.
 *
 */
public class CallPackageEntity {
    /**
     * All six counters default to 0 when never set, and no setter checks range or sign, so
     * negative values are kept as given.
     */
    private int thisMonthPSTNTime;

    private int thisMonthAudioTime;

    private int thisMonthVideoTime;

    /**
     * The last-month counters are independent fields; nothing here moves this-month values into
     * them.
     */
    private int lastMonthPSTNTime;

    private int lastMonthAudioTime;

    private int lastMonthVideoTime;

    public int getLastMonthAudioTime() {
        return lastMonthAudioTime;
    }

    public int getLastMonthPSTNTime() {
        return lastMonthPSTNTime;
    }

    public int getLastMonthVideoTime() {
        return lastMonthVideoTime;
    }

    public int getThisMonthAudioTime() {
        return thisMonthAudioTime;
    }

    public int getThisMonthPSTNTime() {
        return thisMonthPSTNTime;
    }

    public int getThisMonthVideoTime() {
        return thisMonthVideoTime;
    }

    public void setLastMonthAudioTime(int lastMonthAudioTime) {
        this.lastMonthAudioTime = lastMonthAudioTime;
    }

    public void setLastMonthPSTNTime(int lastMonthPSTNTime) {
        this.lastMonthPSTNTime = lastMonthPSTNTime;
    }

    public void setLastMonthVideoTime(int lastMonthVideoTime) {
        this.lastMonthVideoTime = lastMonthVideoTime;
    }

    public void setThisMonthAudioTime(int thisMonthAudioTime) {
        this.thisMonthAudioTime = thisMonthAudioTime;
    }

    public void setThisMonthPSTNTime(int thisMonthPSTNTime) {
        this.thisMonthPSTNTime = thisMonthPSTNTime;
    }

    public void setThisMonthVideoTime(int thisMonthVideoTime) {
        this.thisMonthVideoTime = thisMonthVideoTime;
    }

    @Override
    public String toString() {
        // String.valueOf turns each int into its decimal text before toSafeString sees it; for
        // example a thisMonthAudioTime of 42 becomes "42", and an unset counter becomes "0".
        return "CallPackageEntity{"
            + "thisMonthPSTNTime = "
            + MoreStrings.toSafeString(String.valueOf(thisMonthPSTNTime))
            + ", thisMonthAudioTime = "
            + MoreStrings.toSafeString(String.valueOf(thisMonthAudioTime))
            + ", thisMonthVideoTime = "
            + MoreStrings.toSafeString(String.valueOf(thisMonthVideoTime))
            + ", lastMonthPSTNTime = "
            + MoreStrings.toSafeString(String.valueOf(lastMonthPSTNTime))
            + ", lastMonthAudioTime = "
            + MoreStrings.toSafeString(String.valueOf(lastMonthAudioTime))
            + ", lastMonthVideoTime = "
            + MoreStrings.toSafeString(String.valueOf(lastMonthVideoTime))
            + '}';
    }
}
