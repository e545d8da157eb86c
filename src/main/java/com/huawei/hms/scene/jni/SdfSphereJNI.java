/*
 * Native getter and setter for an SdfSphere's radius float, keyed by its native handle.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.fluid3d.SdfSphere;

public class SdfSphereJNI {
   public static native float getRadius(long nativeSdfSphereRef, SdfSphere sdfSphere);
   public static native void setRadius(long nativeSdfSphereRef, SdfSphere sdfSphere, float radius);
}
