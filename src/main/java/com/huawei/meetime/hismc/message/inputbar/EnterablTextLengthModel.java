/*
 * Holds the outcome of checking message text against the length limit: a category plus a count
 * that is either the characters still allowed or how far the text is over the limit.
 */
package com.huawei.meetime.hismc.message.inputbar;

public class EnterablTextLengthModel {
    private RemainingEnterableLengthType type;
    /**
     * As filled by SmcInputTextUtil.getModel this is never negative: for EXCEEDED the overshoot is
     * stored as a positive number, e.g. -3 becomes 3.
     */
    private int remainOrExceedNum;

    public RemainingEnterableLengthType getType() {
        return type;
    }

    public void setType(RemainingEnterableLengthType type) {
        this.type = type;
    }

    public int getRemainOrExceedNum() {
        return remainOrExceedNum;
    }

    public void setRemainOrExceedNum(int remainOrExceedNum) {
        this.remainOrExceedNum = remainOrExceedNum;
    }
}
