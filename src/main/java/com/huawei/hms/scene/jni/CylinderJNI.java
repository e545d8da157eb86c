/*
 * Reads and writes a physics Cylinder shape held in native code: its origin translation, rotation
 * and scale, and an extent vector. Every call takes a long together with the Cylinder object.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Cylinder;

public class CylinderJNI {
    public static native Vector3 getTranslateOrigin(long jarg1, Cylinder cylinder);

    public static native void setTranslateOrigin(long jarg1, Cylinder cylinder, Vector3 vector3);

    public static native Quaternion getRotationOrigin(long jarg1, Cylinder cylinder);

    public static native void setRotationOrigin(long jarg1, Cylinder cylinder, Quaternion quaternion);

    public static native Vector3 getScaleOrigin(long jarg1, Cylinder cylinder);

    public static native void setScaleOrigin(long jarg1, Cylinder cylinder, Vector3 vector3);

    /**
     * Like BoxJNI, size is one extent Vector3 rather than the radius and height floats of
     * CapsuleJNI and ConeJNI.
     */
    public static native Vector3 getExtent(long jarg1, Cylinder cylinder);

    public static native void setExtent(long jarg1, Cylinder cylinder, Vector3 vector3);
}
