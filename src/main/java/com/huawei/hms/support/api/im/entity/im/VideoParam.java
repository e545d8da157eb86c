/*
 * Serializable holder for a video's URI, duration and local thumbnail URI. Values are stored as
 * given, with no checks.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

/**
 * 视频信息实体
 */
public class VideoParam extends JsonBean implements Serializable {
    private static final long serialVersionUID = 904818252683936644L;

    /**
     * VideoMessageItem rejects an empty URI here unless its builder carries a file transfer
     * response.
     */
    private String videoUri_;

    /**
     * Stays 0 when the no-argument constructor is used; no unit or range is enforced.
     */
    private int duration_;

    private String thumbLocalUri_;

    /**
     * Constructor
     */
    public VideoParam() {
    }

    /**
     * Constructor VideoParam
     *
     * @param videoUri      videoUri
     * @param duration      duration
     * @param thumbLocalUri thumbLocalUri
     */
    public VideoParam(String videoUri, int duration, String thumbLocalUri) {
        videoUri_ = videoUri;
        duration_ = duration;
        thumbLocalUri_ = thumbLocalUri;
    }

    public int getDuration() {
        return duration_;
    }

    public String getThumbLocalUri() {
        return thumbLocalUri_;
    }

    public String getVideoUri() {
        return videoUri_;
    }

    public void setDuration(int duration) {
        duration_ = duration;
    }

    public void setThumbLocalUri(String thumbLocalUri) {
        thumbLocalUri_ = thumbLocalUri;
    }

    public void setVideoUri(String videoUri) {
        videoUri_ = videoUri;
    }
}
