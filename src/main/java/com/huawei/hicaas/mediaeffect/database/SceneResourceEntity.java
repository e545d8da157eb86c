package com.huawei.hicaas.mediaeffect.database;

/**
 * One row of the scene resource table: a background resource of the scene replacement effect,
 * known by its thumbnail name, with the name of its original file, its type (the ordinal of
 * ResourceType) and its download status.
 */
public class SceneResourceEntity {
    private String thumbnailName;

    private String resourceName;

    private int resourceType;

    private int resourceStatus;

    /**
     * Kinds of background resource; the table stores the ordinal.
     */
    public enum ResourceType {
        PICTURE,
        VIDEO
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }
}
