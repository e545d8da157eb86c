/*
 * Holds one background entry (an id, a thumbnail name, a status code, a file path and an optional
 * accessibility label), with each field readable and replaceable through plain getters and
 * setters.
 */
package com.huawei.hicallmanager.mediaeffect;

public class BackgroundBean {

    private int sourceId;
    private String thumbnailName;
    /**
     * Meant to hold TO_DOWNLOAD or DOWNLOADED, but neither the constructor nor the setter checks
     * the int it is given.
     */
    private int resourceStatus;
    private String path;
    /**
     * The constructor does not set this, so it stays null until setAccessibilityName is called.
     */
    private String accessibilityName;

    public BackgroundBean(int sourceId, String thumbnailName, int resourceStatus, String path) {
        this.sourceId = sourceId;
        this.thumbnailName = thumbnailName;
        this.resourceStatus = resourceStatus;
        this.path = path;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    /**
     * These are the two named status codes for resourceStatus, 0 and 1; no other value is named
     * here.
     */
    public static final int TO_DOWNLOAD = 0;
    public static final int DOWNLOADED = 1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAccessibilityName() {
        return accessibilityName;
    }

    public void setAccessibilityName(String name) {
         this.accessibilityName = name;
    }
}
