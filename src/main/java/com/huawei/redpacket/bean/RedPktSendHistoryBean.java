/*
 * Plain mutable holder of an account id, an event, a message id, a page, a packet id and a uid. It
 * has no JSON annotations, and its setters assign without checks.
 */
package com.huawei.redpacket.bean;

public class RedPktSendHistoryBean {
    private String accountId;
    private String event;
    /**
     * The string fields start as null, but this long starts at 0, so an unset message id reads as
     * 0.
     */
    private long messageId;
    private String page;
    private String redPckId;
    private String uid;

    public String getAccountId() {
        return accountId;
    }

    public String getEvent() {
        return event;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getPage() {
        return page;
    }

    public String getRedPckId() {
        return redPckId;
    }

    public String getUid() {
        return uid;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setRedPckId(String redPckId) {
        this.redPckId = redPckId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
