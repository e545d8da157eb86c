/*
 * Mutable holder that groups an AES key string, a media id, a message id and a red packet id for
 * one download; it only stores these values and neither uses nor checks the key.
 */
package com.huawei.redpacket.bean;

public class EmoticonDownloadInfo {

    private String aesKey;

    private String mediaId;

    private long msgId;

    private String redPacketId;

    public String getAesKey() {
        return aesKey;
    }

    public String getMediaId() {
        return mediaId;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
