package com.huawei.meetime.platformapi.message.redpacket.bean;

/**
 * A media file that was uploaded: its id on the server and its local path.
 */
public class MediaInfo {
    private String mediaId;
    private String path;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
