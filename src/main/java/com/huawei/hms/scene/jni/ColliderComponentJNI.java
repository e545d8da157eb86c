/*
 * Creates collision shapes of six kinds in native code (box, sphere, capsule, cylinder, plane,
 * cone), each returning a long for the new shape.
 */
package com.huawei.hms.scene.jni;

public class ColliderComponentJNI {
    public static native long createBoxShape(long jarg1, long jarg2);

    public static native long createSphereShape(long jarg1, long jarg2);

    public static native long createCapsuleShape(long jarg1, long jarg2);

    public static native long createCylinderShape(long jarg1, long jarg2);

    public static native long createPlaneShape(long jarg1, long jarg2);

    public static native long createConeShape(long jarg1, long jarg2);
}
