/*
 * Pairs a global message id with an integer reply flag in a mutable bean; replyFlag reads 0 and
 * globalMsgId reads null until their setters run.
 */
package com.huawei.meetime.h5probridge.beidou;

public class BeidouMessageItem {
    private int replyFlag;

    private String globalMsgId;

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setReplyFlag(int replyFlag) {
        this.replyFlag = replyFlag;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public int getReplyFlag() {
        return replyFlag;
    }
}
