/*
 * A plain holder for one user choice: its sequence number, target id and ack flag, set and read
 * through accessors, and a timestamp that can be set; no setter checks or changes its value.
 */
package com.huawei.caas.messages.engine.hitrans;

/**
 * UserChoiceEntity
 */
public class UserChoiceEntity {
    private int seq;
    private long timeStamp;
    private String targetId;
    private boolean ack;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getSeq() {
        return seq;
    }

    public boolean isAck() {
        return ack;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }
}
