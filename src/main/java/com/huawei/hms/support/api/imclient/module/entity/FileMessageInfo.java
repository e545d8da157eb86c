/*
 * Carries the extra fields of a file-type message on top of MessageInfo: a media name, a size, two
 * URLs, a mid, a file type, a duration, an attribute string and two status values.
 * MessageInfo.createMessageInfo builds one for content types 2, 4 and 6 and lets JsonUtil fill it
 * from the same JSON string as the base fields. Every field here is @Packed, so none needs the
 * separate handling that fromId and toId get in MessageInfo.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * The accessors store and return values unchanged; no field is checked or converted.
 */
public class FileMessageInfo extends MessageInfo {
    private static final String TAG = "MediaMessageInfo";

    @Packed
    private String mediaName;

    /**
     * The size is kept as text, not as a number, so a caller that needs arithmetic must parse it.
     */
    @Packed
    private String mediaSize;

    @Packed
    private String mediaUrl;

    @Packed
    private String mediaForwardUrl;

    @Packed
    private String mid;

    @Packed
    private String fileType;

    /**
     * A plain int that stays 0 until set.
     */
    @Packed
    private int duration;

    @Packed
    private String mediaAttribute;

    /**
     * Starts at 0 explicitly, which is the value an int field would get anyway.
     */
    @Packed
    private int originExistStatus = 0;

    /**
     * The getter is isMtsDownloadUrl and the setter is setMtsDownloadUrl, the usual naming pair
     * for a boolean field.
     */
    @Packed
    private boolean isMtsDownloadUrl;

    public int getDuration() {
        return duration;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMediaAttribute() {
        return mediaAttribute;
    }

    public String getMediaForwardUrl() {
        return mediaForwardUrl;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMid() {
        return mid;
    }

    public int getOriginExistStatus() {
        return originExistStatus;
    }

    public boolean isMtsDownloadUrl() {
        return isMtsDownloadUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setMediaAttribute(String mediaAttribute) {
        this.mediaAttribute = mediaAttribute;
    }

    public void setMediaForwardUrl(String mediaForwardUrl) {
        this.mediaForwardUrl = mediaForwardUrl;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMtsDownloadUrl(boolean isMtsDownloadUrl) {
        this.isMtsDownloadUrl = isMtsDownloadUrl;
    }

    public void setOriginExistStatus(int originExistStatus) {
        this.originExistStatus = originExistStatus;
    }
}
