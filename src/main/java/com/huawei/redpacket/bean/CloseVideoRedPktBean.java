/*
 * Mutable holder for a message id, a page string and a red packet count, with plain getters and
 * setters and no checks; unset fields stay 0 or null.
 */
package com.huawei.redpacket.bean;

public class CloseVideoRedPktBean {
    private long messageId;

    private String page;

    private int redPktNum;

    public long getMessageId() {
        return messageId;
    }

    public String getPage() {
        return page;
    }

    public int getRedPktNum() {
        return redPktNum;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setRedPktNum(int redPktNum) {
        this.redPktNum = redPktNum;
    }
}
