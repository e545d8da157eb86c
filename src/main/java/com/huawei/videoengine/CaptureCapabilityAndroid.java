package com.huawei.videoengine;

public class CaptureCapabilityAndroid {
    /**
     * Capture width
     */
    public int width = 0;

    /**
     * Capture height
     */
    public int height = 0;

    /**
     * Maximum frame rate
     */
    public int maxFPS = 0;

    /**
     * Raw video format type, returned by getRawtype.
     */
    public int VRawType = 0;

    public int getRawtype() {
        return VRawType;
    }
}
