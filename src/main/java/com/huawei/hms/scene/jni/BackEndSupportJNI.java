/*
 * Exposes one native int constant read from native code on each call.
 */
package com.huawei.hms.scene.jni;

public final class BackEndSupportJNI {
    public static native int getOpenGLES();
}
