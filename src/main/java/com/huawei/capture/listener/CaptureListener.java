/*
 * Callback contract for capture input: recording lifecycle steps, with elapsed time passed to
 * recordEnd and recordShort, plus photo taking.
 */
package com.huawei.capture.listener;

/**
 * 录制的接口类
 */
public interface CaptureListener {
    void recordCancel();

    void recordEnd(long time);

    void recordPrepare();

    void recordRelease();

    void recordShort(long time);

    /**
     * 开始录制
     */
    void recordStart();

    /**
     * 拍照
     */
    void takePictures();
}
