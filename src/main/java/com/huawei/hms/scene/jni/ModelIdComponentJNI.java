/*
 * Native calls that set and read an entity's model id as a String.
 */
package com.huawei.hms.scene.jni;

public final class ModelIdComponentJNI {
    public static native void setModelId(long pNativeModelComponent, long pNativeEntity, String modelId);
    public static native String getModelId(long pNativeModelComponent, long pNativeEntity);
}
