/*
 * Reads the native int code named for animation plugin support.
 */
package com.huawei.hms.scene.jni;

public class PluginSupportJNI {
     public static native int getAnimation();
}
