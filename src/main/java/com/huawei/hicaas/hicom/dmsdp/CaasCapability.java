package com.huawei.hicaas.hicom.dmsdp;

/**
 * Capabilities of a virtual (DMSDP) device that a call can use: its camera, microphone, speaker,
 * display, notification, sensor and vibrator.
 */
public enum CaasCapability {
    CAMERA,
    MIC,
    SPEAKER,
    DISPLAY,
    NOTIFICATION,
    SENSOR,
    VIBRATE
}
