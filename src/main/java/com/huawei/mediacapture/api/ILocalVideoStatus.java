package com.huawei.mediacapture.api;

/**
 * Listener of the local video capture: told when the capture size or frame rate changes, and once
 * a second of the frames actually captured.
 */
public interface ILocalVideoStatus {
    void onLocalVideoStatusChange(LocalVideoStatus status);

    /**
     * Listeners that only follow status changes leave this as it is.
     */
    default void onVideoCaptureInfo(LocalVideoStatus status) {
    }

    /**
     * Width and height in pixels and frames per second of the local video.
     */
    class LocalVideoStatus {
        public int width;

        public int height;

        public int frameRate;

        public LocalVideoStatus() {
        }

        public LocalVideoStatus(int width, int height, int frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }

        @Override
        public String toString() {
            return "LocalVideoStatus{width=" + width + ", height=" + height + ", frameRate=" + frameRate + "}";
        }
    }
}
