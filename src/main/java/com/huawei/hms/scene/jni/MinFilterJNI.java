/*
 * Reads the native int constant for the minification filter named NONE.
 */
package com.huawei.hms.scene.jni;

public class MinFilterJNI {
     public static native int getNONE();
}
