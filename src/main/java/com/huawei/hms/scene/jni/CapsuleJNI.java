/*
 * Reads and writes a physics Capsule shape held in native code: its origin translation, rotation
 * and scale, plus a radius and a height. Every call takes a long together with the Capsule object.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Capsule;

public class CapsuleJNI {
    public static native Vector3 getTranslateOrigin(long jarg1, Capsule capsule);

    public static native void setTranslateOrigin(long jarg1, Capsule capsule, Vector3 vector3);

    public static native Quaternion getRotationOrigin(long jarg1, Capsule capsule);

    public static native void setRotationOrigin(long jarg1, Capsule capsule, Quaternion quaternion);

    public static native Vector3 getScaleOrigin(long jarg1, Capsule capsule);

    public static native void setScaleOrigin(long jarg1, Capsule capsule, Vector3 vector3);

    /**
     * Size is two separate floats rather than the extent vector that BoxJNI and CylinderJNI use,
     * so a capsule is resized with two calls.
     */
    public static native float getRadius(long jarg1, Capsule capsule);

    public static native void setRadius(long jarg1, Capsule capsule, float value);

    public static native float getHeight(long jarg1, Capsule capsule);

    public static native void setHeight(long jarg1, Capsule capsule, float value);
}
