/*
 * Single-method callback that BaseCaptureAdapter hands to PreviewRender through setEglCallBack.
 */
package com.huawei.mediacapture.api;

public interface IEglCallBack {
    void onLocalVideoDrawStart();
}
