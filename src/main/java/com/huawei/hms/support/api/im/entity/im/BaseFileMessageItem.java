/*
 * Holds the fields shared by file-based messages: name, size, type, download and forward URLs and
 * a mid. The builder constructor copies the file metadata and, only when a transfer response is
 * present, copies the URLs and mid from it. Subclasses such as AudioMessageItem call this
 * constructor, then run their own checks on top of checkNecessaryParam.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.exception.IMException;

public class BaseFileMessageItem extends MessageItem {


    private static final long serialVersionUID = 8457071996352198146L;

    protected String fileName_;

    private String mediaSize_;

    private String fileType_;

    protected String url_;

    protected String forwardUrl_;

    private String mid_;

    /**
     * Defaults to true and changes only through setMtsDownloadUrl; the builder constructor does
     * not touch it.
     */
    private boolean isMtsDownloadUrl_ = true;

    public BaseFileMessageItem(MessageBuilder builder) {
        super(builder);
        fileName_ = builder.fileName;
        mediaSize_ = builder.mediaSize;
        fileType_ = builder.fileType;
        // Without a transfer response, url_, forwardUrl_ and mid_ stay null, so callers must allow
        // for an item that has no URL yet.
        if (builder.transferFileRsp != null) {
            url_ = builder.transferFileRsp.getMediaUrl();
            forwardUrl_ = builder.transferFileRsp.getForwardMediaUrl();
            mid_ = builder.transferFileRsp.getMid();
        }
    }

    public BaseFileMessageItem() {
    }

    public String getFileName() {
        return fileName_;
    }

    public String getFileType() {
        return fileType_;
    }

    public String getForwardUrl() {
        return forwardUrl_;
    }

    public String getMediaSize() {
        return mediaSize_;
    }

    public String getMid() {
        return mid_;
    }

    public String getUrl() {
        return url_;
    }

    public boolean isMtsDownloadUrl() {
        return isMtsDownloadUrl_;
    }

    public void setFileName(String fileName) {
        fileName_ = fileName;
    }

    public void setFileType(String fileType) {
        fileType_ = fileType;
    }

    public void setForwardUrl(String forwardUrl) {
        forwardUrl_ = forwardUrl;
    }

    public void setMediaSize(String mediaSize) {
        mediaSize_ = mediaSize;
    }

    public void setMid(String mid) {
        mid_ = mid;
    }

    public void setMtsDownloadUrl(boolean mtsDownloadUrl) {
        isMtsDownloadUrl_ = mtsDownloadUrl;
    }

    public void setUrl(String url) {
        url_ = url;
    }

    /**
     * Adds no file-specific check and only calls the base validation; subclasses extend it with
     * their own checks.
     */
    @Override
    public void checkNecessaryParam() throws IMException {
        super.checkNecessaryParam();
    }
}
