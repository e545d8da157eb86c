/*
 * A single native call with no arguments that returns the NONE wrap mode int.
 */
package com.huawei.hms.scene.jni;

public class WrapModeJNI {
   public static native int getNONE();
}
