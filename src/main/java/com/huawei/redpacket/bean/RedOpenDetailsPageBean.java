/*
 * Mutable pair of strings, an origin marker and a red packet id, passed together; both stay null
 * until their setters are called.
 */
package com.huawei.redpacket.bean;

public class RedOpenDetailsPageBean {
    private String comeFrom;

    private String redPacketId;

    public String getComeFrom() {
        return comeFrom;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

}
