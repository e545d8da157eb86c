/*
 * Reads the native int constant for the magnification filter named NONE.
 */
package com.huawei.hms.scene.jni;

public class MagFilterJNI {
     public static native int getNONE();
}
