/*
 * Mutable holder for one background resource: a numeric source id, a thumbnail name, a path, a
 * download status and an accessibility name. The constructor sets everything except the
 * accessibility name. Status values are meant to be TO_DOWNLOAD (0) or DOWNLOADED (1).
 */
package com.huawei.mediaeffect.bean;

/**
 * Background resource with its thumbnail, path and download status.
 */
public class MsgBackgroundBean {
    /**
     * Resource not downloaded yet.
     */
    public static final int TO_DOWNLOAD = 0;

    /**
     * Resource downloaded.
     */
    public static final int DOWNLOADED = 1;

    private int sourceId;
    private String thumbnailName;
    /**
     * Neither the constructor nor setResourceStatus checks the value, so any int is stored as
     * given.
     */
    private int resourceStatus;
    /**
     * The constructor does not set this field, so it stays null until setAccessibilityName is
     * called.
     */
    private String accessibilityName;
    private String path;

    public MsgBackgroundBean(int sourceId, String thumbnailName, int resourceStatus, String path) {
        this.sourceId = sourceId;
        this.thumbnailName = thumbnailName;
        this.resourceStatus = resourceStatus;
        this.path = path;
    }

    public String getAccessibilityName() {
        return accessibilityName;
    }

    public String getPath() {
        return path;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setAccessibilityName(String accessibilityName) {
        this.accessibilityName = accessibilityName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }
}
