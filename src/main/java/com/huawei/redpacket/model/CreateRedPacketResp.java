/*
 * Holds the fields of a create-red-packet response: the packet id, whether the receiver has opened
 * collection, and the apply signature, each set and read through plain accessors.
 */
package com.huawei.redpacket.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * CreateRedPacketResp
 */
public class CreateRedPacketResp {
    // 红包ID
    private String redPacketId;
    // 普通用户专属，是否已经开通红包收款
    private Boolean receiverReg;
    // 红包初筛失败的任务签名信息，失败时非空
    private String redPacketApplySign;

    /**
     * setRedPacketId
     * @param redPacketId  redPacketId
     */
    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    /**
     * setReceiverReg
     * @param receiverReg  receiverReg
     */
    public void setReceiverReg(Boolean receiverReg) {
        this.receiverReg = receiverReg;
    }

    /**
     *  setMercOrderApply
     * @param redPacketApplySign  redPacketApplySign
     */
    public void setMercOrderApply(String redPacketApplySign) {
        // Stores into redPacketApplySign, which getMercOrderApply returns.
        this.redPacketApplySign = redPacketApplySign;
    }

    /**
     * getRedPacketId
     * @return redPacketId
     */
    public String getRedPacketId() {
        return redPacketId;
    }

    /**
     * getReceiverReg
     * @return receiverReg
     */
    public Boolean getReceiverReg() {
        return receiverReg;
    }

    /**
     * getMercOrderApply
     * @return redPacketApplySign
     */
    public String getMercOrderApply() {
        return redPacketApplySign;
    }

    @Override
    public String toString() {
        // Masks the packet id and leaves out the apply signature; receiverReg prints as null when
        // unset.
        return "redPacketId = " + MoreStrings.maskPhoneNumber(redPacketId)
                + " receiverReg = " + receiverReg;
    }
}
