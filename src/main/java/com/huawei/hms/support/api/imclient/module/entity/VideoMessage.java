/*
 * Adds video data to FileMessageInfo: a cover image URL, a second URL named forwardCoverUrl, and
 * an isMtsUrl flag. Each is a plain field with a getter and a setter, and none of them is checked.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

public class VideoMessage extends FileMessageInfo {
    @Packed
    private String coverUrl;

    @Packed
    private String forwardCoverUrl;

    /**
     * This flag is false until setMtsUrl is called.
     */
    @Packed
    private boolean isMtsUrl;

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getForwardCoverUrl() {
        return this.forwardCoverUrl;
    }

    public boolean isMtsUrl() {
        return this.isMtsUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setForwardCoverUrl(String forwardCoverUrl) {
        this.forwardCoverUrl = forwardCoverUrl;
    }

    public void setMtsUrl(boolean isMtsUrl) {
        this.isMtsUrl = isMtsUrl;
    }
}
