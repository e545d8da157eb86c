/*
 * Holds one background entry: its source id, thumbnail name, file path, accessibility name and a
 * download status, as a plain mutable holder.
 */
package com.huawei.mediaeffect.scene;

/**
 * Description: background bean <br>
 */
public class BackgroundBean {
    private int sourceId;
    private String thumbnailName;
    private int resourceStatus; // 0: 待下载，1: 已下载
    private String path;
    private String accessibilityName;

    /**
     * Intended values for resourceStatus; no member of this class checks that a stored status is
     * one of them.
     */
    public static final int TO_DOWNLOAD = 0;
    public static final int DOWNLOADED = 1;

    /**
     * accessibilityName is not set here, so getAccessibilityName returns null until
     * setAccessibilityName is called.
     */
    public BackgroundBean(int sourceId, String thumbnailName, int resourceStatus, String path) {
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

    /**
     * Any int is accepted, including values other than TO_DOWNLOAD or DOWNLOADED.
     */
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
