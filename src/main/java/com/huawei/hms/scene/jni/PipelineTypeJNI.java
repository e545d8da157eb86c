/*
 * Reads the native int constant for the graphics pipeline type.
 */
package com.huawei.hms.scene.jni;

public final class PipelineTypeJNI {
    public static native int getGraphicType();
}
