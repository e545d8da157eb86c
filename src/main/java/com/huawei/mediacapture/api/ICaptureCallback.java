/*
 * Capture listener whose six abstract hooks carry raw image bytes with their size, a camera2
 * request builder, or a TotalCaptureResult.
 */
package com.huawei.mediacapture.api;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public interface ICaptureCallback {

    void onCaptureTypeChanged(int captureType);

    void onImageAvailable(byte[] data, int width, int height);

    void onPreviewAvailable(CaptureRequest.Builder builder);

    void onCaptureCompleted(TotalCaptureResult result);

    void onUpdateImageReader();

    void onCaptureReleased();
}
