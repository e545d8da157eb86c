/*
 * Holds one risk-control result as a mutable bean: a message id, a bill id, and three integer
 * results for text, picture and voice content, each with a plain getter and setter. Nothing is
 * validated, so unset ints read 0 and unset strings read null.
 */
package com.huawei.himsg.receiver;

/**
 * SMC risk control notice
 */

public class SmcRiskNotify {
    private String meeTimeMsgId;
    private String billId;
    private int textSecResult;
    private int picSecResult;
    private int voiSecResult;

    public String getBillId() {
        return billId;
    }

    public String getMeeTimeMsgId() {
        return meeTimeMsgId;
    }

    public int getPicSecResult() {
        return picSecResult;
    }

    public int getTextSecResult() {
        return textSecResult;
    }

    public int getVoiSecResult() {
        return voiSecResult;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setMeeTimeMsgId(String meeTimeMsgId) {
        this.meeTimeMsgId = meeTimeMsgId;
    }

    public void setPicSecResult(int picSecResult) {
        this.picSecResult = picSecResult;
    }

    public void setTextSecResult(int textSecResult) {
        this.textSecResult = textSecResult;
    }

    public void setVoiSecResult(int voiSecResult) {
        this.voiSecResult = voiSecResult;
    }
}
