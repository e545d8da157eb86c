/*
 * Pairs a global message id with the number of files the message content is split into;
 * MediaLogEntity holds it in its transient ext field.
 */
package com.huawei.caas.messages.aidl.mts.model;

public class MediaLogExtEntity {
    /**
     * 文件关联的消息 Id
     */
    private String globalMsgId;

    /**
     * 文件关联的消息内容数量
     */
    private int splitFileNum;

    /**
     * Values are stored as given; a null id or a zero or negative count is accepted.
     */
    public MediaLogExtEntity(String globalMsgId, int splitFileNum) {
        this.globalMsgId = globalMsgId;
        this.splitFileNum = splitFileNum;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public int getSplitFileNum() {
        return splitFileNum;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setSplitFileNum(int splitFileNum) {
        this.splitFileNum = splitFileNum;
    }

    @Override
    public String toString() {
        // globalMsgId is printed unmasked.
        return "MediaLogExtEntity{, globalMsgId = " + globalMsgId + ", splitFileNum = " + splitFileNum + '}';
    }
}
