/*
 * Carries a file download request serialized by Gson: account id, device id, device type and a
 * list of media entries. Each entry names a content index, thumbnail and original media ids and a
 * source type. The SerializedName annotations fix the JSON keys, so renaming a field leaves the
 * wire format unchanged, while changing an annotation changes it.
 */
package com.huawei.redpacket.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  request param for file download
 */
public class FileDownloadReq {
    /**
     * Keys drop the m prefix, so this field appears in JSON as accountId.
     */
    @SerializedName("accountId")
    private String mAccountId;

    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * Boxed type, so a request built without setDeviceType holds null rather than 0, and Gson
     * omits null fields by default.
     */
    @SerializedName("deviceType")
    private Integer mDeviceType;

    /**
     * The setter keeps the caller's list itself, so later changes the caller makes to it show up
     * in this request; it stays null until set.
     */
    @SerializedName("mediaIdList")
    private List<MediaIdList> mMediaIdList;

    /**
     * getAccountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return mAccountId;
    }

    /**
     * getDeviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     *  getDeviceType
     *
     * @return deviceType
     */
    public Integer getDeviceType() {
        return mDeviceType;
    }

    /**
     * getMediaIdList
     *
     * @return MediaIdList
     */
    public List<MediaIdList> getMediaIdList() {
        return mMediaIdList;
    }

    /**
     * setAccountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    /**
     *  setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * setDeviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(Integer deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * setMediaIdList
     *
     * @param mediaIdList mediaIdList
     */
    public void setMediaIdList(List<MediaIdList> mediaIdList) {
        this.mMediaIdList = mediaIdList;
    }

    @Override
    public String toString() {
        // Logs only device id and device type; account id and the media list are left out.
        return "FileDownloadReq{"
                + "mDeviceId='"
                + mDeviceId
                + '\''
                + ", mDeviceType="
                + mDeviceType
                + '}';
    }

    /**
     *  MediaIdList
     */
    public static class MediaIdList {
        /**
         * These Integer fields are boxed too, so a missing contentIndex or fileSourceType stays
         * null.
         */
        @SerializedName("contentIndex")
        private Integer mContentIndex;

        @SerializedName("thumbMediaId")
        private String mThumbMediaId;

        /**
         * Thumbnail and original ids travel as separate keys, thumbMediaId and originMediaId.
         */
        @SerializedName("originMediaId")
        private String mOriginMediaId;

        @SerializedName("fileSourceType")
        private Integer mFileSourceType;

        /**
         * getContentIndex
         *
         * @return ContentIndex
         */
        public Integer getContentIndex() {
            return mContentIndex;
        }

        /**
         * getFileSourceType
         *
         * @return FileSourceType
         */
        public Integer getFileSourceType() {
            return mFileSourceType;
        }

        /**
         * getOriginMediaId
         *
         * @return getOriginMediaId
         */
        public String getOriginMediaId() {
            return mOriginMediaId;
        }

        /**
         * getThumbMediaId
         *
         * @return ThumbMediaId
         */
        public String getThumbMediaId() {
            return mThumbMediaId;
        }

        /**
         * setContentIndex
         *
         * @param contentIndex contentIndex
         */
        public void setContentIndex(Integer contentIndex) {
            this.mContentIndex = contentIndex;
        }

        /**
         * setFileSourceType
         *
         * @param fileSourceType fileSourceType
         */
        public void setFileSourceType(Integer fileSourceType) {
            this.mFileSourceType = fileSourceType;
        }

        /**
         * setOriginMediaId
         *
         * @param originMediaId originMediaId
         */
        public void setOriginMediaId(String originMediaId) {
            this.mOriginMediaId = originMediaId;
        }

        /**
         * setThumbMediaId
         *
         * @param thumbMediaId thumbMediaId
         */
        public void setThumbMediaId(String thumbMediaId) {
            this.mThumbMediaId = thumbMediaId;
        }

        @Override
        public String toString() {
            // Unlike the outer toString, this prints every field of the entry.
            return "MediaIdList{"
                    + "mContentIndex="
                    + mContentIndex
                    + ", mThumbMediaId='"
                    + mThumbMediaId
                    + '\''
                    + ", mOriginMediaId='"
                    + mOriginMediaId
                    + '\''
                    + ", mFileSourceType="
                    + mFileSourceType
                    + '}';
        }
    }
}
