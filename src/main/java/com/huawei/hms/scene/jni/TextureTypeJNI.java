/*
 * A single native call with no arguments that returns a texture type int.
 */
package com.huawei.hms.scene.jni;

public class TextureTypeJNI {
   public static native int get();
}
