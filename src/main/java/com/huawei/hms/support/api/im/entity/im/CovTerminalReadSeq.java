package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * Pairs a conversation id with this terminal's read position; both stay strings.
 */
public class CovTerminalReadSeq extends JsonBean {
    private String covId_;

    private String terminalReadSeq_;

    /**
     * 获取会话Id
     * @return 会话Id
     */
    public String getCovId() {
        return covId_;
    }
    /**
     * 获取会话读取序列号
     * @return 会话读取序列号
     */
    public String getTerminalReadSeq() {
        return terminalReadSeq_;
    }
    /**
     * 设置会话Id
     * @param covId 会话Id
     */
    public void setCovId(String covId) {
        covId_ = covId;
    }
    /**
     * 设置会话读取序列号
     * @param terminalReadSeq 会话读取序列号
     */
    public void setTerminalReadSeq(String terminalReadSeq) {
        terminalReadSeq_ = terminalReadSeq;
    }
}
