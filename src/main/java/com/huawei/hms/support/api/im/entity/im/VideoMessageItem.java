/*
 * Video message built from a MessageBuilder. The constructor runs the base constructor, takes the
 * video parameters, marks the content type as 5 and copies cover URLs from the builder's cover
 * transfer response, then validates. Validation accepts a video either by a non-empty video URI or
 * by a transfer response on the builder.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

/**
 * 视频消息
 */
public class VideoMessageItem extends BaseFileMessageItem {
    private static final long serialVersionUID = 4550453408505673169L;

    private VideoParam videoParam_;

    private String coverUrl_;

    private String forwardCoverUrl_;

    /**
     * Defaults to true; only setIsMtsUrl changes it.
     */
    private boolean isMtsUrl_ = true;

    /**
     * Constructor
     */
    public VideoMessageItem() {
    }

    /**
     * Constructor
     *
     * @param builder builder
     * @throws IMException exception
     */
    public VideoMessageItem(MessageBuilder builder) throws IMException {
        super(builder);
        videoParam_ = builder.videoParam;
        // Content type code for video; TextMessageItem sets 1 for text.
        msgContentType_ = 5;
        TransferFileResponse resp = builder.coverTransferFileRsp;
        // Without a cover transfer response both cover URLs stay null; with one, the response's
        // media URL becomes the cover and its forward URL the forward cover.
        if (resp != null) {
            coverUrl_ = resp.getMediaUrl();
            forwardCoverUrl_ = builder.coverTransferFileRsp.getForwardMediaUrl();
        }
        checkNecessaryParam(builder);
    }

    /**
     * Because && binds tighter than ||, this fails when videoParam is null, or when the video URI
     * is empty and the builder has no transferFileRsp. For example, an empty URI passes if
     * transferFileRsp is set, but a null videoParam always fails. The base checks run first.
     */
    public final void checkNecessaryParam(MessageBuilder builder) throws IMException {
        super.checkNecessaryParam();
        if (videoParam_ == null || TextUtils.isEmpty(videoParam_.getVideoUri()) && builder.transferFileRsp == null) {
            IMException exception = new IMException(IMResultCode.INVALID_PARAM);
            exception.setErrorMsg(exception.getErrorMsg() + " videoParam is invalid.");
            throw exception;
        }
    }

    /**
     * Set whether the URL is an MTS resource
     *
     * @param isMtsUrl isMtsUrl
     */
    public void setIsMtsUrl(boolean isMtsUrl) {
        isMtsUrl_ = isMtsUrl;
    }

    public String getCoverUrl() {
        return coverUrl_;
    }

    public String getForwardCoverUrl() {
        return forwardCoverUrl_;
    }

    /**
     * video params
     *
     * @return VideoParam
     */
    public VideoParam getVideoParam() {
        return videoParam_;
    }

    /**
     * Is MTS Resource?
     *
     * @return boolean  whether the URL is an MTS resource
     */
    public boolean isMtsUrl() {
        return isMtsUrl_;
    }

    public void setCoverUrl(String coverUrl) {
        coverUrl_ = coverUrl;
    }

    public void setForwardCoverUrl(String forwardCoverUrl) {
        forwardCoverUrl_ = forwardCoverUrl;
    }

    public void setVideoParam(VideoParam videoParam) {
        videoParam_ = videoParam;
    }

}
