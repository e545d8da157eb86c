/*
 * Two modes passed through startScreenCapture to ScreenCapture.startScreenCapture.
 */
package com.huawei.mediacapture.api;

public enum ScreenCaptureType {
    SELF_ADAPTION, FIXED
}
