/*
 * Exposes one native int constant through a single static getter.
 */
package com.huawei.hms.scene.jni;

public class AxisTypeJNI {
    public static native int getAXISX();
}
