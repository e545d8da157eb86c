/*
 * Two render modes that BaseCaptureAdapter forwards unchanged to
 * PreviewRender.setLocalVideoRenderMode.
 */
package com.huawei.mediacapture.api;

public enum LocalVideoRenderMode {
    MODE_CROP, MODE_FIT
}
