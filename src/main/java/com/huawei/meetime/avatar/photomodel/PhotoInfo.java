package com.huawei.meetime.avatar.photomodel;

/**
 * An account's avatar picture as loaded: the account, the picture bytes and when it last changed.
 */
public class PhotoInfo {
    private String hwAccountId;
    private byte[] photoBlob;
    private long lastUpdatedTimestamp;

    public String getHwAccountId() {
        return hwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public byte[] getPhotoBlob() {
        return photoBlob;
    }

    public void setPhotoBlob(byte[] photoBlob) {
        this.photoBlob = photoBlob;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }
}
