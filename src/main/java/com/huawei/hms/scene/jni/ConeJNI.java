/*
 * Reads and writes a physics Cone shape held in native code: its origin translation, rotation and
 * scale, plus a height and a radius. Every call takes a long together with the Cone object.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Cone;

public class ConeJNI {
    public static native Vector3 getTranslateOrigin(long jarg1, Cone cone);

    public static native void setTranslateOrigin(long jarg1, Cone cone, Vector3 vector3);

    public static native Quaternion getRotationOrigin(long jarg1, Cone cone);

    public static native void setRotationOrigin(long jarg1, Cone cone, Quaternion quaternion);

    public static native Vector3 getScaleOrigin(long jarg1, Cone cone);

    public static native void setScaleOrigin(long jarg1, Cone cone, Vector3 vector3);

    /**
     * Like CapsuleJNI, size is two floats rather than an extent vector; here height comes before
     * radius in declaration order only.
     */
    public static native float getHeight(long jarg1, Cone cone);

    public static native void setHeight(long jarg1, Cone cone, float value);

    public static native float getRadius(long jarg1, Cone cone);

    public static native void setRadius(long jarg1, Cone cone, float value);
}
