/*
 * Carries the query for one red packet's details from the history. The constructor passes account
 * and device to BaseRedPacketReq and sets the packet id, while uid and the sender's account id
 * stay null until their setters run.
 */
package com.huawei.redpacket.model;

/**
 * Request for the details of a red packet in the history.
 */
public class QueryHistoryRedPacketDetailReq extends BaseRedPacketReq {
    private String redPacketId;

    private String uid;

    private String senderAccountId;

    /**
     * No argument is checked in this constructor; each is stored as given.
     */
    public QueryHistoryRedPacketDetailReq(String accountId, String deviceId, Integer deviceType, String redPacketId) {
        super(accountId, deviceId, deviceType);
        this.redPacketId = redPacketId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }
}
