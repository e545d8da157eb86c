/*
 * Mutable holder for one fragment record with a plain getter and setter per field. It stores two
 * message ids, the fragment text, its offset and size within a file of a given total size, a
 * receive timestamp and a sequence number. Nothing is validated, and fields stay null or zero
 * until they are set.
 */
package com.huawei.caas.messages.engine.provider;

public class FragmentData {
    private static final String TAG = "FragmentData";

    private String sourceMsgId;

    private String globalMsgId;

    private String fragmentContent;

    /**
     * Not checked against fragmentSize or fileSize here, so the caller must ensure the offset plus
     * the size fits inside the file.
     */
    private int fragmentOffset;

    private int fragmentSize;

    /**
     * An int, so file sizes above Integer.MAX_VALUE cannot be stored.
     */
    private int fileSize;

    private long receiveTimestamp;

    private long messageSeqNum;

    public String getSourceMsgId() {
        return sourceMsgId;
    }

    public void setSourceMsgId(String sourceMsgId) {
        this.sourceMsgId = sourceMsgId;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public String getFragmentContent() {
        return fragmentContent;
    }

    public void setFragmentContent(String fragmentContent) {
        this.fragmentContent = fragmentContent;
    }

    public int getFragmentOffset() {
        return fragmentOffset;
    }

    public void setFragmentOffset(int fragmentOffset) {
        this.fragmentOffset = fragmentOffset;
    }

    public int getFragmentSize() {
        return fragmentSize;
    }

    public void setFragmentSize(int fragmentSize) {
        this.fragmentSize = fragmentSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public long getReceiveTimestamp() {
        return receiveTimestamp;
    }

    public void setReceiveTimestamp(long receiveTimestamp) {
        this.receiveTimestamp = receiveTimestamp;
    }

    public long getMessageSeqNum() {
        return messageSeqNum;
    }

    public void setMessageSeqNum(long messageSeqNum) {
        this.messageSeqNum = messageSeqNum;
    }
}
