/*
 * Pairs a moment id with an integer control status for a risk-control system message.
 */
package com.huawei.himsg.model;

/**
 * 系统消息 - 风控系统 Data
 */
public class RiskControlData {

    private String mid;

    private int controlStatus;

    /**
     * The momentId argument is stored as mid, and status as controlStatus; neither is checked.
     */
    public RiskControlData(String momentId, int status) {
        this.mid = momentId;
        this.controlStatus = status;
    }

    public int getControlStatus() {
        return controlStatus;
    }

    public String getMid() {
        return mid;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
