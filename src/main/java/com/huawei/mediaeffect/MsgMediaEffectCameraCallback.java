/*
 * Interface with one no-argument method, onCameraOpen, returning nothing.
 */
package com.huawei.mediaeffect;

public interface MsgMediaEffectCameraCallback {
    void onCameraOpen();
}
