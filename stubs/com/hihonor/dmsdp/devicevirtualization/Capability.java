package com.hihonor.dmsdp.devicevirtualization;

/**
 * Stands in for the device virtualization SDK's capability of a virtual device.
 */
public enum Capability {
    CAMERA,
    MIC,
    SPEAKER,
    DISPLAY,
    NOTIFICATION,
    SENSOR,
    VIBRATE
}
