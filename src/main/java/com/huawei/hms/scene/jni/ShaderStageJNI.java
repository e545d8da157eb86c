/*
 * A single native call with no arguments that returns the vertex shader stage as an int.
 */
package com.huawei.hms.scene.jni;

public final class ShaderStageJNI {
    public static native int getVertexShader();
}
