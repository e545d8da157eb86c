/*
 * Mutable holder for one media resource. The URL, media id and thumbnail flag are set at
 * construction, while the AES key, content index and real sent hash stay null, 0 and null until
 * their setters are called. Each field is reached only through its own getter and setter, with no
 * checks.
 */
package com.huawei.caas.messages.engine.mts.common;

public class RichMedia {
    private String aesKey;
    private int contentIndex;

    /** 本次上传或下载的真实hash. */
    private String realSentHash;
    private String resUrl;
    private boolean isThumb;
    private String mediaId;

    public RichMedia(String resUrl, String mediaId, boolean isThumb) {
        this.resUrl = resUrl;
        this.mediaId = mediaId;
        this.isThumb = isThumb;
    }

    public String getAesKey() {
        return aesKey;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getRealSentHash() {
        return realSentHash;
    }

    public String getResUrl() {
        return resUrl;
    }

    public boolean isThumb() {
        return isThumb;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setRealSentHash(String realSentHash) {
        this.realSentHash = realSentHash;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }
}
