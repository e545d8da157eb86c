/*
 * Reads and writes a physics Box shape held in native code: its origin translation, rotation and
 * scale, and its extent vector. Every call takes a long together with the Box object itself, and
 * values cross the boundary as math Vector3 and Quaternion objects.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.Box;

public class BoxJNI {
    public static native Vector3 getTranslateOrigin(long jarg1, Box box);

    public static native void setTranslateOrigin(long jarg1, Box box, Vector3 vector3);

    public static native Quaternion getRotationOrigin(long jarg1, Box box);

    public static native void setRotationOrigin(long jarg1, Box box, Quaternion quaternion);

    public static native Vector3 getScaleOrigin(long jarg1, Box box);

    public static native void setScaleOrigin(long jarg1, Box box, Vector3 vector3);

    /**
     * Size is one extent Vector3 here, where CapsuleJNI and ConeJNI use separate radius and height
     * floats.
     */
    public static native Vector3 getExtent(long jarg1, Box box);

    public static native void setExtent(long jarg1, Box box, Vector3 vector3);
}
