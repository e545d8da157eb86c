package com.huawei.caas.messages.aidl.story.model;

/**
 * PublishFileInfoEntity
 */
public class PublishFileInfoEntity {
    private String filePath;
    private int contentIndex;
    private boolean disableCompress;
    private int thumbWidth;
    private int thumbHeight;
    private int thumbDirection;
    private String notes;

    public String getFilePath() {
        return filePath;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public boolean getDisableCompress() {
        return disableCompress;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public String getNotes() {
        return notes;
    }
}
