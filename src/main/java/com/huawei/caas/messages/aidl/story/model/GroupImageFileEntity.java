/*
 * Mutable pair of an image file path and an int image type, with plain getters and setters. The
 * path is null and the type is 0 until set.
 */
package com.huawei.caas.messages.aidl.story.model;

/**
 * GroupImageFileEntity
 */
public class GroupImageFileEntity {
    private String imageFilePath;
    private int imageType;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
