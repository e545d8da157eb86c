/*
 * Exposes one native int constant through a single static getter.
 */
package com.huawei.hms.scene.jni;

public class AnimationStatusJNI {
    public static native int getNONE();
}
