/*
 * Exposes two native int constants, each through its own static getter.
 */
package com.huawei.hms.scene.jni;

public class ConstraintTypeJNI {
    public static native int getINVALID();

    public static native int getFIXED();
}
