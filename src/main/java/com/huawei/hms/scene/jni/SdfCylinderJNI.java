/*
 * Native get and set pairs for an SdfCylinder's height and length, each passing the native handle
 * with the Java object and no Java-side checks.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.fluid3d.SdfCylinder;

public class SdfCylinderJNI {
   public static native float getHeight(long nativeSdfCylinderRef, SdfCylinder sdfCylinder);
   public static native float getLength(long nativeSdfCylinderRef, SdfCylinder sdfCylinder);
   public static native void setHeight(long nativeSdfCylinderRef, SdfCylinder sdfCylinder, float height);
   public static native void setLength(long nativeSdfCylinderRef, SdfCylinder sdfCylinder, float length);
}
