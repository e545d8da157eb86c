/*
 * Static native entry points into a JNI library that nothing here loads, so the library must
 * already be loaded before any call. The constructor only stores a Context, which the static
 * methods cannot reach.
 */
package com.huawei.lowlightenhance;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONObject;

public class MyUtils {
    Context context;

    public MyUtils(Context context) { this.context = context; }

    public static native void runEnhancer(byte[] data, AssetManager assetMgr, JSONObject menuJo,
                                          LowLightEnhance.JniParams smc, boolean[] switches);

    public static native int calFrameLight(byte[] data, int width, int height);

    public static native void resizeOpenCVNative(byte[] data, int inputWidth, int inputHeight, float param1, float param2);

    public static native String[] getMethods();
}
