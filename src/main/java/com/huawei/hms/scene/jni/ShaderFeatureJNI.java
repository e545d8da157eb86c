/*
 * A single native call, deleteShaderFeature, that takes only a shader feature handle.
 */
package com.huawei.hms.scene.jni;

public final class ShaderFeatureJNI {
    public static native void deleteShaderFeature(long nativeShaderFeatureRef);
}
