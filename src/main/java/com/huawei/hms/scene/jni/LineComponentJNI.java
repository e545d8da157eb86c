/*
 * Native calls that set and read the long line-buffer handle on an entity's line component.
 */
package com.huawei.hms.scene.jni;

public final class LineComponentJNI {

    public static native void setLineBuffer(long pNativeLineComponent, long pNativeEntity, long lineBuffer);
    public static native  long getLineBuffer(long pNativeLineComponent, long pNativeEntity);
}
