package com.huawei.redpacket.model;

/**
 * Answer to opening a red packet: whether it was grabbed and the amount.
 */
public class OpenRedPacketResp {
    private Integer amount;

    private boolean gradSucc;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public boolean isGradSucc() {
        return gradSucc;
    }

    public void setGradSucc(boolean gradSucc) {
        this.gradSucc = gradSucc;
    }
}
