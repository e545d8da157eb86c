package com.huawei.caas.hitrans.fts;

/**
 * The fields that every file transfer frame header starts with: protocol version, frame type,
 * file id, sequence number, time stamp, payload length and special type.
 */
public class MessageHeader {
    protected byte version;
    protected byte type;
    protected short fileId;
    protected int seq;
    protected long timeStamp;
    protected int len;
    protected byte specialType;

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public short getFileId() {
        return fileId;
    }

    public void setFileId(short fileId) {
        this.fileId = fileId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public byte getSpecialType() {
        return specialType;
    }

    public void setSpecialType(byte specialType) {
        this.specialType = specialType;
    }
}
