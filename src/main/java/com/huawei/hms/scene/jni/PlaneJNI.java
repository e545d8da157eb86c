/*
 * Native getters and setters for a plane's Vector3 normal and float offset, each call passing the
 * native plane handle and the Plane wrapper.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Plane;

public class PlaneJNI {
     public static native Vector3 getNormal(long pNativePlane, Plane plane);
     public static native void setNormal(long pNativePlane, Plane plane, Vector3 normal);
     public static native float getOffset(long pNativePlane, Plane plane);
     public static native void setOffset(long pNativePlane, Plane plane, float offset);
}
