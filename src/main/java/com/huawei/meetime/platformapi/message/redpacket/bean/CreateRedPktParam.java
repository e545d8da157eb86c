/*
 * Mutable parameter bean for createRedPkt. It is filled through setters, with no constructor and
 * no validation, so a field left unset reads as null, false or 0.
 */
package com.huawei.meetime.platformapi.message.redpacket.bean;

public class CreateRedPktParam {
    private String comId;
    private boolean isGroup;
    private String peerAccountId;
    /**
     * Nothing checks memberCount against isGroup, so a single chat may carry any count.
     */
    private int memberCount;

    public String getComId() {
        return comId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPeerAccountId() {
        return peerAccountId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setPeerAccountId(String peerAccountId) {
        this.peerAccountId = peerAccountId;
    }
}
