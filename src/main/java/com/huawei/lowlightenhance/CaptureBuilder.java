/*
 * Mutable public-field holder for aeMode, controlMode, faceDetectMode, iso and expoTime capture
 * settings.
 */
package com.huawei.lowlightenhance;

public final class CaptureBuilder {
    public int aeMode;

    public int controlMode;

    public int faceDetectMode;

    public int iso;

    public long expoTime;
}
