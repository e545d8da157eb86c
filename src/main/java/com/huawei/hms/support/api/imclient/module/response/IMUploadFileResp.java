/*
 * Holds the result of an upload: a url and coverUrl, a second pair forwardUrl and forwardCoverUrl,
 * a mid, a mediaSize, an int progress, and resultCode, errorCode and errorMessage. jsonToEntity
 * fills a fresh instance through JsonUtil.jsonToEntity and returns the cast result, with no error
 * handling of its own.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.utils.JsonUtil;

/**
 * 上传文件的请求结果对象
 */
public class IMUploadFileResp implements IMessageEntity {
    @Packed
    private String coverUrl;

    @Packed
    private int errorCode;

    @Packed
    private String errorMessage;

    @Packed
    private String forwardCoverUrl;

    @Packed
    private String forwardUrl;

    /**
     * mediaSize is a String here, as it is in IMUploadFileReq.
     */
    @Packed
    private String mediaSize;

    @Packed
    private String mid;

    /**
     * progress is an int that stays 0 until set; nothing here bounds its range.
     */
    @Packed
    private int progress;

    /**
     * resultCode and errorCode are separate ints, and both are 0 until set.
     */
    @Packed
    private int resultCode;

    @Packed
    private String url;

    public static IMUploadFileResp jsonToEntity(String json) {
        return (IMUploadFileResp) JsonUtil.jsonToEntity(json, new IMUploadFileResp());
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getForwardCoverUrl() {
        return this.forwardCoverUrl;
    }

    public String getForwardUrl() {
        return this.forwardUrl;
    }

    public String getMediaSize() {
        return this.mediaSize;
    }

    public String getMid() {
        return this.mid;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getUrl() {
        return this.url;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setForwardCoverUrl(String forwardCoverUrl) {
        this.forwardCoverUrl = forwardCoverUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
