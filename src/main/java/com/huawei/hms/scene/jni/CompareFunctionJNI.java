/*
 * Exposes one native int constant through a single static getter.
 */
package com.huawei.hms.scene.jni;

public final class CompareFunctionJNI {
    public static native int getLessEqual();
}
