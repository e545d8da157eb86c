/*
 * Mutable holder for one file to publish: its path and content index, a flag to disable
 * compression, thumbnail width, height and direction, a thumbnail path, and notes. All values are
 * plain fields with getters and setters and no checks. Until set, the strings are null, the ints
 * are 0 and disableCompress is false.
 */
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
    private String thumbPath;

    public String getFilePath() {
        return filePath;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    /**
     * Uses a get prefix rather than is for the boolean, so code that matches accessor names by
     * prefix sees it as getDisableCompress.
     */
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setDisableCompress(boolean disableCompress) {
        this.disableCompress = disableCompress;
    }

    /**
     * Any int is stored as given, including zero or negative values.
     */
    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
