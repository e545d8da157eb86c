/*
 * Exposes one native int constant through a single static getter.
 */
package com.huawei.hms.scene.jni;

public final class BlendFunctionJNI {
    public static native int getZero();
}
