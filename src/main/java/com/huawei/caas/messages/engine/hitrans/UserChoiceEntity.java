package com.huawei.caas.messages.engine.hitrans;

/**
 * UserChoiceEntity
 */
public class UserChoiceEntity {
    private int seq;
    private long timeStamp;
    private String targetId;
    private boolean ack;

    public void setSeq(int arg0) {
        this.seq = arg0;
    }

    public void setTimeStamp(long arg0) {
        this.timeStamp = arg0;
    }

    public void setTargetId(String arg0) {
        this.targetId = arg0;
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

    public void setAck(boolean arg0) {
        this.ack = arg0;
    }
}
