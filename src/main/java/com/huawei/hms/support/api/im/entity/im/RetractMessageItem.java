/*
 * Message item naming the target of a retraction by sequence and message id. The builder
 * constructor neither sets msgContentType_, which stays -1, nor runs checkNecessaryParam. Inbound
 * messages with code 9 are converted into this class.
 */
package com.huawei.hms.support.api.im.entity.im;

public class RetractMessageItem extends MessageItem {
    private static final long serialVersionUID = 2977153879405260172L;

    private String retractSeq_;

    private String retractMsgId_;

    public RetractMessageItem() {

    }

    public RetractMessageItem(MessageBuilder builder) {
        super(builder);
    }

    public String getRetractMsgId() {
        return retractMsgId_;
    }

    public String getRetractSeq() {
        return retractSeq_;
    }

    public void setRetractMsgId(String retractMsgId) {
        this.retractMsgId_ = retractMsgId;
    }

    public void setRetractSeq(String retractMsgSeq) {
        this.retractSeq_ = retractMsgSeq;
    }
}
