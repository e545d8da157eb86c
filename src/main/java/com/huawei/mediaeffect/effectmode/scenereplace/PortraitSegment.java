package com.huawei.mediaeffect.effectmode.scenereplace;

import android.content.res.AssetManager;

/**
 * Cutout algorithm model data
 * Description: portrait segmentation algorithm model
 *
 */
public class PortraitSegment {

    /**
     * PortraitSegment
     */
    public PortraitSegment() {
        // The native library is loaded on every construction, and System.loadLibrary does nothing
        // more after the first load in a class loader. If the library is missing, the constructor
        // throws UnsatisfiedLinkError, so none of the native methods can be reached through a
        // half-built instance.
        System.loadLibrary("HWSemanticSegmentationJni");
    }

    /**
     * initEngine
     *
     * @param assetManager assetManager
     * @param modelPath modelPath
     * @param w w
     * @param h h
     * @return int
     */
    public native int initEngine(AssetManager assetManager, String modelPath, int w, int h);

    /**
     * semanticSegmentation
     *
     * @param buffer buffer
     * @param type type
     * @return int
     */
    public native int semanticSegmentation(Object buffer, int type);

    /**
     * semanticSegmentation2
     *
     * @param buffer buffer
     * @param w w
     * @param h h
     * @param type type
     * @return int
     */
    public native int semanticSegmentation2(Object buffer, int w, int h, int type);

    /**
     * semanticSegmentation3
     *
     * @param buffer buffer
     * @param outputBuffer outputBuffer
     * @param w w
     * @param h h
     * @param type type
     * @return int
     */
    public native int semanticSegmentation3(Object buffer, Object outputBuffer, int w, int h, int type);

    /**
     * uninitEngine
     *
     * @return int
     */
    public native int uninitEngine();
}
