package com.huawei.caas.rtx.model;

import android.text.TextUtils;

import com.huawei.caas.utils.HwLogUtil;

/**
 * Class of RTX Publish and Subscribe Info
 */
public class RtxPublishAndSubscribeInfo {
    /**
     * Indicates the maximum resolution width.
     */
    public static final int VIDEO_MAX_WIDTH = 2560;

    /**
     * Indicates the maximum resolution height.
     */
    public static final int VIDEO_MAX_HEIGHT = 1440;

    /**
     * Indicates the minimum resolution width.
     */
    public static final int VIDEO_MIN_WIDTH = 0;

    /**
     * Indicates the minimum resolution height.
     */
    public static final int VIDEO_MIN_HEIGHT = 0;

    /**
     * Class of Video Publish Info
     */
    public static class VideoPublishInfo {
        /**
         * Width and height are only checked in isValid, never in the setters, so out-of-range
         * values can be stored.
         */
        private int frameRate;
        private int height;
        private boolean isPublish;
        private int serviceType;
        private String streamId;
        private int width;
        private int mCaptureId;
        private int mHighLowStreamFlag;

        /**
         * Get Capture Id
         *
         * @return Capture Id
         */
        public int getCaptureId() {
            return mCaptureId;
        }

        /**
         * Get Frame Rate
         *
         * @return Frame Rate
         */
        public int getFrameRate() {
            return frameRate;
        }

        /**
         * Get Height
         *
         * @return Height
         */
        public int getHeight() {
            return height;
        }

        /**
         * Get High/Low Stream Flag
         *
         * @return High/Low Stream Flag
         */
        public int getHighLowStreamFlag() {
            return mHighLowStreamFlag;
        }

        /**
         * Get service type
         *
         * @return Service Type
         */
        public int getServiceType() {
            return serviceType;
        }

        /**
         * Get Stream ID
         *
         * @return Stream ID
         */
        public String getStreamId() {
            return streamId;
        }

        /**
         * Get Width
         *
         * @return Width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Get Is Publish
         *
         * @return Is Publish
         */
        public boolean isPublish() {
            return isPublish;
        }

        /**
         * Check Video Publish Info Valid
         *
         * @return true/false
         */
        public boolean isValid() {
            // The bounds are exclusive below and inclusive above: 1 to 2560 wide and 1 to 1440
            // high pass, while 0 or 2561 fail.
            if (TextUtils.isEmpty(streamId) || height <= VIDEO_MIN_HEIGHT || height > VIDEO_MAX_HEIGHT
                    || width <= VIDEO_MIN_WIDTH || width > VIDEO_MAX_WIDTH) {
                return false;
            }
            return true;
        }

        /**
         * Set Capture Id
         *
         * @param captureId Capture Id
         */
        public void setCaptureId(int captureId) {
            mCaptureId = captureId;
        }

        /**
         * Set Frame Rate
         *
         * @param frameRate Frame Rate
         */
        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        /**
         * Set Height
         *
         * @param height Height
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Set High Low Stream Flag
         *
         * @param flag High Low Stream Flag
         */
        public void setHighLowStreamFlag(int flag) {
            mHighLowStreamFlag = flag;
        }

        /**
         * Set Is Publish
         *
         * @param isPublish Is Publish
         */
        public void setIsPublish(boolean isPublish) {
            this.isPublish = isPublish;
        }

        /**
         * Set Service Type
         *
         * @param serviceType Service Type
         */
        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * Set Stream ID
         *
         * @param streamId Stream ID
         */
        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        /**
         * Set Width
         *
         * @param width Width
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * 以字符串形式返回视频发布信息
         *
         * @return Video Publish Info
         */
        @Override
        public String toString() {
            // The stream ID is printed in full, unlike the user ID in SubscribeInfo.
            StringBuffer buffer = new StringBuffer("VideoPublishInfo: ").append("streamId = " + streamId)
                    .append(", serviceType = " + serviceType)
                    .append(", isPublish = " + isPublish)
                    .append(", width = " + width)
                    .append(", height = " + height)
                    .append(", frameRate = " + frameRate)
                    .append(", mCaptureId = " + mCaptureId)
                    .append(", mHighLowStreamFlag = " + mHighLowStreamFlag);
            return buffer.toString();
        }

    }

    /**
     * Class of Audio Publish Info
     */
    public static class AudioPublishInfo {
        private String streamId;
        private boolean isPublish;

        /**
         * Get Stream ID
         *
         * @return Stream ID
         */
        public String getStreamId() {
            return streamId;
        }

        /**
         * Get Is Publish
         *
         * @return Is Publish
         */
        public boolean isPublish() {
            return isPublish;
        }

        /**
         * Set Is Publish
         *
         * @param isPublish Is Publish
         */
        public void setIsPublish(boolean isPublish) {
            this.isPublish = isPublish;
        }

        /**
         * Set Stream ID
         *
         * @param streamId Stream ID
         */
        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        /**
         * 以字符串形式返回音频发布信息
         *
         * @return Audio Publish Info
         */
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("AudioPublishInfo: ").append("streamId = " + streamId)
                    .append(", isPublish = " + isPublish);
            return buffer.toString();
        }
    }

    /**
     * Class of Subscribe Info
     */
    public static class SubscribeInfo {
        private String userId;
        private boolean isSubscribe;
        private String streamId;
        /**
         * The priority stays 0 unless it is set, and the three-argument constructor does not set
         * it.
         */
        private int mVideoStreamPriority;

        /**
         * Default Constructor
         */
        public SubscribeInfo() {}

        /**
         * Contructor
         *
         * @param userId User ID
         * @param isSubscribe Is Subscribe
         * @param streamId Stream ID
         */
        public SubscribeInfo(String userId, boolean isSubscribe, String streamId) {
            this.userId = userId;
            this.isSubscribe = isSubscribe;
            this.streamId = streamId;
        }

        /**
         * Get Stream ID
         *
         * @return Stream ID
         */
        public String getStreamId() {
            return streamId;
        }

        /**
         * Get User ID
         *
         * @return User ID
         */
        public String getUserId() {
            return userId;
        }

        /**
         * Get Video Stream Priority
         *
         * @return Video Stream Priority
         */
        public int getVideoStreamPriority() {
            return mVideoStreamPriority;
        }

        /**
         * Get Is Subscribe
         *
         * @return Is Subscribe
         */
        public boolean isSubscribe() {
            return isSubscribe;
        }

        /**
         * Check Subscribe Info Valid
         *
         * @return true/false
         */
        public boolean isValid() {
            // Both IDs must be non-empty; isSubscribe and the priority are not checked.
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(streamId);
        }

        /**
         * Set Is Subscribe
         *
         * @param isSubscribe Is Subscribe
         */
        public void setIsSubscribe(boolean isSubscribe) {
            this.isSubscribe = isSubscribe;
        }

        /**
         * Set Stream ID
         *
         * @param streamId Stream ID
         */
        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        /**
         * Set User ID
         *
         * @param userId User ID
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Set Video Stream Priority
         *
         * @param priority Video Stream Priority
         */
        public void setVideoStreamPriority(int priority) {
            this.mVideoStreamPriority = priority;
        }

        /**
         * Returns the subscribe info as a string, with the user ID masked.
         *
         * @return Subscribe Info
         */
        @Override
        public String toString() {
            // The user ID is masked for logging, while the stream ID is printed as it is.
            StringBuffer buffer = new StringBuffer("SubscribeInfo: ")
                    .append("userId = " + HwLogUtil.getMaskedUserId(userId))
                    .append(", isSubscribe = " + isSubscribe)
                    .append(", streamId = " + streamId)
                    .append(", mVideoStreamPriority = " + mVideoStreamPriority);
            return buffer.toString();
        }
    }
}
