/*
 * Event object carrying a single picture apply status, set once in the constructor and read
 * through its getter.
 */
package com.huawei.meetime.hismc.framework.solvodor;

public class PicSolvoDorApplyEvent {
    private int mPicApplyStatus;

    public PicSolvoDorApplyEvent(int applyStatus) {
        this.mPicApplyStatus = applyStatus;
    }

    public int getPicApplyStatus() {
        return mPicApplyStatus;
    }
}
