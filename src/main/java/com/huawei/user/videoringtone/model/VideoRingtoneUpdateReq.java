/*
 * Request body for updating the user's video ringtone: media IDs for the video and its thumbnail
 * in the nested MediaId, plus the AES key string used for the file, added to the BaseReqModel
 * fields.
 */
package com.huawei.user.videoringtone.model;

/**
 * 视频彩铃更新时请求结构体
 */
public class VideoRingtoneUpdateReq extends BaseReqModel {
    /**
     * 媒资下载信息
     */
    private MediaId mediaId;

    /**
     * 加密文件用的AES Key
     */
    private String aesKey;

    public String getAesKey() {
        return aesKey;
    }

    public MediaId getMediaId() {
        return mediaId;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMediaId(MediaId mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Static nested holder, so it can be built without an outer request and then attached with
     * setMediaId.
     */
    public static class MediaId {
        /**
         * 大彩铃文件的媒资ID
         */
        private String originMediaId;

        /**
         * 缩略图文件的媒资ID
         */
        private String thumbMediaId;

        public String getOriginMediaId() {
            return originMediaId;
        }

        public String getThumbMediaId() {
            return thumbMediaId;
        }

        public void setOriginMediaId(String originMediaId) {
            this.originMediaId = originMediaId;
        }

        public void setThumbMediaId(String thumbMediaId) {
            this.thumbMediaId = thumbMediaId;
        }
    }
}
