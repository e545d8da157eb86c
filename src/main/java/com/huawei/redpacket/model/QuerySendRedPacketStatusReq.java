/*
 * Carries the query for the state of one sent red packet. Account and device go to
 * BaseRedPacketReq, and the constructor sets uid and the packet id, both replaceable through
 * setters.
 */
package com.huawei.redpacket.model;

/**
 * Request for the state of a red packet this account sent.
 */
public class QuerySendRedPacketStatusReq extends BaseRedPacketReq {
    private String uid;

    private String redPacketId;

    /**
     * No argument is checked in this constructor.
     */
    public QuerySendRedPacketStatusReq(String accountId, String uid, String deviceId, Integer deviceType, String redPacketId) {
        super(accountId, deviceId, deviceType);
        this.uid = uid;
        this.redPacketId = redPacketId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
