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

    public int getImageType() {
        return imageType;
    }
}
