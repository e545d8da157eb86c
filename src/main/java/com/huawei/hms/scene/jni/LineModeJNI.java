/*
 * Reads a single int line-mode constant from native code.
 */
package com.huawei.hms.scene.jni;

public class LineModeJNI {
     public static native int getLineMode();
}
