/*
 * Native get and set pairs for an SdfBox's height, length and width, each taking the native handle
 * plus the Java SdfBox; the floats go through with no Java-side range check.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.fluid3d.SdfBox;

public class SdfBoxJNI {
   public static native float getHeight(long nativeSdfBoxRef, SdfBox sdfBox);
   public static native float getLength(long nativeSdfBoxRef, SdfBox sdfBox);
   public static native float getWidth(long nativeSdfBoxRef, SdfBox sdfBox);
   public static native void setHeight(long nativeSdfBoxRef, SdfBox sdfBox, float height);
   public static native void setLength(long nativeSdfBoxRef, SdfBox sdfBox, float length);
   public static native void setWidth(long nativeSdfBoxRef, SdfBox sdfBox, float width);
}
