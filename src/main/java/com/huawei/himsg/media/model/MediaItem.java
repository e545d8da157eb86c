/*
 * Mutable row model for the media grid: each instance is either a date header or a media result,
 * told apart by itemViewType. It carries a message's file metadata, paths, thread id and a
 * FileMediaKey. The video flag is derived in setMediaType but setVideo can overwrite it
 * afterwards, so call order decides the final value.
 */
package com.huawei.himsg.media.model;

import com.huawei.himsg.model.FileMediaKey;

public class MediaItem {
    /**
     * view type of the dateTitle item
     */
    public static final int VIEW_TYPE_DATE = 0;

    /**
     * view type of the result item
     */
    public static final int VIEW_TYPE_RESULT = 1;

    private String address;

    private int contentType;

    private long date;

    private String dateTitle;

    private long duration;

    private long fileId;

    private int gridColumnPosition = 0;

    private long id;

    private boolean isFullImg;

    /*
     * whether media is video or not
     */
    private boolean isVideo;

    /**
     * Defaults to 0, which equals VIEW_TYPE_DATE, so a new item reports isDateType() as true until
     * setItemViewType changes it.
     */
    private int itemViewType;

    /**
     * Created with the item and never replaced, so getMediaKey returns the same object that the
     * MediaKey setters change.
     */
    private FileMediaKey mMediaKey = new FileMediaKey();

    /*
     * media type
     */
    private int mediaType;

    /*
     * Message type
     */
    private int mMessageType;

    private String path;

    private long size;

    /**
     * Zero until setThreadId is called; MediaModel.deleteMessages reads it from the first item of
     * a batch.
     */
    private long mThreadId = 0;

    private String thumbPath;

    public String getAddress() {
        return address;
    }

    public int getContentType() {
        return contentType;
    }

    public long getDate() {
        return date;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileId() {
        return fileId;
    }

    public int getGridColumnPosition() {
        return gridColumnPosition;
    }

    public long getId() {
        return id;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public FileMediaKey getMediaKey() {
        return mMediaKey;
    }

    public String getMediaKeyMediaId() {
        return mMediaKey.getMediaId();
    }

    public long getMediaKeyMessageId() {
        return mMediaKey.getMessageId();
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isDateType() {
        return itemViewType == VIEW_TYPE_DATE;
    }

    public boolean isFullImg() {
        return isFullImg;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setGridColumnPosition(int gridColumnPosition) {
        this.gridColumnPosition = gridColumnPosition;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsFullImg(boolean isFullImg) {
        this.isFullImg = isFullImg;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public void setMediaKeyMediaId(String mediaId) {
        mMediaKey.setMediaId(mediaId);
    }

    public void setMediaKeyMessageId(long messageId) {
        mMediaKey.setMessageId(messageId);
    }

    public void setMediaType(int mediaType) {
        // Recomputes isVideo on every call: 3 or 26 gives true and any other value gives false.
        // For example, setMediaType(26) sets isVideo to true and a later setMediaType(4) resets it
        // to false.
        this.mediaType = mediaType;
        this.isVideo = (mediaType == 3)
                || (mediaType == 26);
    }

    public void setMessageType(int messageType) {
        this.mMessageType = messageType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThreadId(long threadId) {
        this.mThreadId = threadId;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * Overrides the value derived in setMediaType; a later setMediaType call overwrites it again.
     */
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
