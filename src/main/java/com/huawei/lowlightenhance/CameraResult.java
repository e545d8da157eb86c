/*
 * Mutable public-field holder for a frame's faces, iso, expoTime and frameLum.
 */
package com.huawei.lowlightenhance;

import android.hardware.camera2.params.Face;

public final class CameraResult {
    public Face[] faces;

    public int iso;

    public long expoTime;

    public int frameLum;
}
