/*
 * Native calls that set and read the int priority stored on an entity's priority component.
 */
package com.huawei.hms.scene.jni;

public final class PriorityComponentJNI {

    public static native void setPriority(long pNativePriorityComponent, long pNativeEntity, int priority);
    public static native int getPriority(long pNativePriorityComponent, long pNativeEntity);



}
