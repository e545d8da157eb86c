/*
 * Reads the native int code for the fill polygon mode.
 */
package com.huawei.hms.scene.jni;

public final class PolygonModeJNI {
    public static native int getFillMode();
}
