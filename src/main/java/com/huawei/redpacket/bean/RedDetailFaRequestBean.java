/*
 * Mutable request holder for a red packet detail query: a time range as two long values, a
 * starting index, an origin string, a red packet id and a sender account id. Nothing is checked,
 * so startTime need not precede endTime.
 */
package com.huawei.redpacket.bean;

public class RedDetailFaRequestBean {
    private long endTime;

    private long startTime;

    /**
     * Starts at 0 when never set.
     */
    private int netDbBeginIndex;

    private String comeFrom;

    private String redPckId;

    private String senderAccountId;

    public String getComeFrom() {
        return comeFrom;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNetDbBeginIndex() {
        return netDbBeginIndex;
    }

    public String getRedPckId() {
        return redPckId;
    }

    public String getSenderAccountId() {
        return senderAccountId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNetDbBeginIndex(int netDbBeginIndex) {
        this.netDbBeginIndex = netDbBeginIndex;
    }

    public void setRedPckId(String redPckId) {
        this.redPckId = redPckId;
    }

    public void setSenderAccountId(String senderAccountId) {
        this.senderAccountId = senderAccountId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
