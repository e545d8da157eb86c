/*
 * Describes one media file in a story response: a media id, a path, a suffix, notes, type codes
 * and thumbnail size and direction, with an optional nested thumbnail of the same type. The
 * accessors only store and return values. toString is the one method with logic: it recurses into
 * the thumbnail and passes filePath and notes through MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class StoryFileRespEntity {
    private int contentIndex;

    /**
     * A single string here, whereas StoryDeleteEntity keeps a list of group ids.
     */
    private String groupId;

    private String filePath;

    private String contentSuffix;

    /**
     * A thumbnail may itself have a thumbFile, and toString follows that chain, so the chain has
     * to end in null.
     */
    private StoryFileRespEntity thumbFile;

    private int shareFileType;

    private String mediaId;

    private String notes;

    private int imageType;

    /**
     * The explicit 0 matches Java's default for int, so the width, height and direction all read 0
     * until they are set.
     */
    private int thumbWidth = 0;

    private int thumbHeight = 0;

    private int thumbDirection = 0;

    public int getContentIndex() {
        return contentIndex;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getImageType() {
        return imageType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getNotes() {
        return notes;
    }

    public int getShareFileType() {
        return shareFileType;
    }

    public int getThumbDirection() {
        return thumbDirection;
    }

    public StoryFileRespEntity getThumbFile() {
        return thumbFile;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setShareFileType(int shareFileType) {
        this.shareFileType = shareFileType;
    }

    public void setThumbDirection(int thumbDirection) {
        this.thumbDirection = thumbDirection;
    }

    public void setThumbFile(StoryFileRespEntity thumbFile) {
        this.thumbFile = thumbFile;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    @Override
    public String toString() {
        // mediaId, groupId and contentSuffix are appended unchanged, with null printing as "null".
        // Only filePath and notes pass through MoreStrings.toSafeString. The nested thumbnail is
        // null-checked before its own toString runs.
        return "StoryFileRespEntity{" +
                "mediaId = " + mediaId +
                ", filePath = " + MoreStrings.toSafeString( filePath ) +
                ", contentIndex = " + contentIndex +
                ", groupId = " + groupId +
                ", notes = " + MoreStrings.toSafeString( notes ) +
                ", thumbFile = " + (thumbFile == null ? null : thumbFile.toString()) +
                ", contentSuffix = " + contentSuffix +
                ", shareFileType = " + shareFileType +
                ", imageType = " + imageType +
                ", thumbWidth = " + thumbWidth +
                ", thumbHeight = " + thumbHeight +
                ", thumbDirection = " + thumbDirection +
                '}';
    }
}
