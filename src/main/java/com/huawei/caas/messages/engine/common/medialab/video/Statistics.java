/*
 * Progress record for one video conversion: counters of extracted, decoded and encoded buffers,
 * and one-way finish flags for each stage. VideoConverter reads the extract and decode flags to
 * stop feeding input and to log late encoder output. The counters have no getters, and no method
 * clears a flag once set.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

/**
 * Statistic
 *
 */
public class Statistics {
    private int mExtractedCount = 0;
    private int mDecodedCount = 0;
    private int mEncodedCount = 0;
    private boolean mIsExtractFinish = false;
    private boolean mIsDecodeFinish = false;
    private boolean mIsEncodeFinish = false;

    public void countDecode() {
        mDecodedCount++;
    }

    public void countEncode() {
        mEncodedCount++;
    }

    public void countExtract() {
        mExtractedCount++;
    }

    public void finishDecode() {
        mIsDecodeFinish = true;
    }

    public void finishEncode() {
        mIsEncodeFinish = true;
    }

    public void finishExtract() {
        mIsExtractFinish = true;
    }

    public boolean isDecodeFinish() {
        return mIsDecodeFinish;
    }

    public boolean isEncodeFinish() {
        return mIsEncodeFinish;
    }

    public boolean isExtractFinish() {
        return mIsExtractFinish;
    }
}
