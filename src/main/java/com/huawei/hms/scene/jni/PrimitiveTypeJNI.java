/*
 * Reads the native int code for the point-list primitive type.
 */
package com.huawei.hms.scene.jni;

public final class PrimitiveTypeJNI {
    public static native int getPointList();
}
