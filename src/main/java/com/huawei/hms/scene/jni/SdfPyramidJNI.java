/*
 * Native getter and setter for an SdfPyramid's single edge float, keyed by its native handle.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.fluid3d.SdfPyramid;

public class SdfPyramidJNI {
   public static native float getEdge(long nativeSdfPyramidRef, SdfPyramid sdfPyramid);
   public static native void setEdge(long nativeSdfPyramidRef, SdfPyramid sdfPyramid, float edge);
}
