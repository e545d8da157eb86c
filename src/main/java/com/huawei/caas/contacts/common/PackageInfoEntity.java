/*
 * Holds the remaining PSTN, audio and video call time of a call package as three ints, each 0
 * until set. The setters store values as given, with no range check, so zero or negative values
 * are kept unchanged.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * The package info.
 *
 */
public class PackageInfoEntity {
    /**
     * Remaining traditional call time.
     */
    private int remainingPSTNTime;

    /**
     * Remaining audio call time.
     */
    private int remainingAudioTime;

    /**
     * Remaining video call time.
     */
    private int remainingVideoTime;

    public int getRemainingAudioTime() {
        return remainingAudioTime;
    }

    public int getRemainingPSTNTime() {
        return remainingPSTNTime;
    }

    public int getRemainingVideoTime() {
        return remainingVideoTime;
    }

    public void setRemainingAudioTime(int remainingAudioTime) {
        this.remainingAudioTime = remainingAudioTime;
    }

    public void setRemainingPSTNTime(int remainingPSTNTime) {
        this.remainingPSTNTime = remainingPSTNTime;
    }

    public void setRemainingVideoTime(int remainingVideoTime) {
        this.remainingVideoTime = remainingVideoTime;
    }

    @Override
    public String toString() {
        // Each int is turned into a string with String.valueOf before going through
        // MoreStrings.toSafeString, the same path the string fields of other entities take.
        return "PackageInfoEntity{" +
                "remainingPSTNTime = " + MoreStrings.toSafeString(String.valueOf(remainingPSTNTime)) +
                "remainingAudioTime = " + MoreStrings.toSafeString(String.valueOf(remainingAudioTime)) +
                "remainingVideoTime = " + MoreStrings.toSafeString(String.valueOf(remainingVideoTime)) +
                "}";
    }
}
