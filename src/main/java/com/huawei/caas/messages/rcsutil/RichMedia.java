/*
 * Plain holder for one media item of a rich message: a resource URL, media id, content index, AES
 * key string and a thumbnail flag, set through the constructor or setters and read back through
 * getters.
 */
package com.huawei.caas.messages.rcsutil;

public class RichMedia {
    private String mediaId;
    private String resUrl;
    private int contentIndex;
    private String aesKey;
    private boolean isThumb;

    /**
     * Content index and AES key are left at 0 and null here, so callers must set them afterwards
     * when they are needed.
     */
    public RichMedia(String resUrl,String id,boolean isThumb){
        this.resUrl = resUrl;
        this.mediaId=id;
        this.isThumb = isThumb;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getResUrl() {
        return this.resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getContentIndex() {
        return this.contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }
    public boolean isThumb() {
        return isThumb;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

}
