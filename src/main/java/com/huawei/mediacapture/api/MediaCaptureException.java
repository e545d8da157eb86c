package com.huawei.mediacapture.api;

/**
 * Checked exception used for every capture API failure.
 */
public class MediaCaptureException extends Exception{

    /**
     * Instantiates a new Media capture exception.
     *
     * @param detailMessage the detail message
     */
    public MediaCaptureException(String detailMessage) {
        super(detailMessage);
    }
}
