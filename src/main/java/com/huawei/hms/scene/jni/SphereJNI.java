/*
 * Native accessors for a physics Sphere: its radius plus an origin rotation, scale and
 * translation. Getters return a float, Quaternion or Vector3 from native code, and setters send
 * the same types back. Every call takes the native handle together with the Java Sphere.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Sphere;

public class SphereJNI {
   public static native float getRadius(long nativeSphereRef, Sphere sphere);
   public static native Quaternion getRotationOrigin(long nativeSphereRef, Sphere sphere);
   public static native Vector3 getScaleOrigin(long nativeSphereRef, Sphere sphere);
   public static native Vector3 getTranslateOrigin(long nativeSphereRef, Sphere sphere);
   public static native void setRadius(long nativeSphereRef, Sphere sphere, float radius);
   public static native void setRotationOrigin(long nativeSphereRef, Sphere sphere, Quaternion unmodifiableQuaternion);
   public static native void setScaleOrigin(long nativeSphereRef, Sphere sphere, Vector3 vector3);
   public static native void setTranslateOrigin(long nativeSphereRef, Sphere sphere, Vector3 vector3);
}
