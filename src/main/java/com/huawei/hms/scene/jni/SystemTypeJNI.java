/*
 * Two native getters that return the INVALID and SCENE system type ints.
 */
package com.huawei.hms.scene.jni;

public class SystemTypeJNI {
   public static native int getINVALID();
   public static native int getSCENE();
}
