/*
 * Camera lifecycle listener; every method is abstract except onCameraConnectivityChanged, whose
 * default does nothing.
 */
package com.huawei.mediacapture.api;

public interface ICameraCallback {
    void onOpenCamera();

    void onCloseCamera();

    void onCameraOpened();

    void onCameraError();

    void onCameraDisconnect();

    default void onCameraConnectivityChanged(boolean bAvailable) {
    }

}
