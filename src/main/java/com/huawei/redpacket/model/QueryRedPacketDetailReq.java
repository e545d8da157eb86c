/*
 * Carries the query for one red packet's details. Account and device go to BaseRedPacketReq, and
 * the constructor sets uid and the packet id, which the setters can replace later.
 */
package com.huawei.redpacket.model;

/**
 * Request for the details of one red packet.
 */
public class QueryRedPacketDetailReq extends BaseRedPacketReq {
    private String uid;

    private String redPacketId;

    /**
     * Each argument is stored as given, null included.
     */
    public QueryRedPacketDetailReq(String accountId, String uid, String deviceId, Integer deviceType, String redPacketId) {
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
