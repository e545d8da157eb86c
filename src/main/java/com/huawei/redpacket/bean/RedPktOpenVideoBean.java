/*
 * Plain holder of a page name, a packet id and a message id. They start as empty strings and 0
 * rather than null, so the getters return non-null strings until a setter stores null.
 */
package com.huawei.redpacket.bean;

public class RedPktOpenVideoBean {

    private String page = "";

    /**
     * 红包id
     */
    private String redPckId = "";

    /**
     * 消息id
     */
    private long messageId = 0;

    public long getMessageId() {
        return messageId;
    }

    public String getPage() {
        return page;
    }

    public String getRedPckId() {
        return redPckId;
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
}
