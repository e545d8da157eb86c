/*
 * Holds the type, version and path of one image as a plain bean with getters and setters and no
 * validation. toString passes the path through MoreStrings.toSafeString instead of printing it
 * directly.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 建模类，用于保存故事图片信息
 */
public class GroupImageData {
    // 图片类型
    private int imageType;

    // 图片版本
    private int imageVersion;

    // 图片路径
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public int getImageType() {
        return imageType;
    }

    public int getImageVersion() {
        return imageVersion;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setImageVersion(int imageVersion) {
        this.imageVersion = imageVersion;
    }

    @Override
    public String toString() {
        // imageType and imageVersion default to 0 when never set and print as 0.
        return "GroupImageData{" +
            "imageType = " + imageType +
            ", imageVersion = " + imageVersion +
            ", imagePath = " + MoreStrings.toSafeString(imagePath) +
            '}';
    }
}
