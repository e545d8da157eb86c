/*
 * Plain holder of a page name, a packet type and a packet count. With no setter called, page is
 * null and both numbers are 0. Setters store values unchecked.
 */
package com.huawei.redpacket.bean;

public class RedPktOpenPageShowBean {

    private String page;

    private int redPacketType;

    /**
     * 红包个数
     */
    private int redPktNum;

    public String getPage() {
        return page;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public int getRedPktNum() {
        return redPktNum;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setRedPacketType(int redPacketType) {
        this.redPacketType = redPacketType;
    }

    public void setRedPktNum(int redPktNum) {
        this.redPktNum = redPktNum;
    }
}
