/*
 * Drives a fluid component in native code. It creates four Sdf boundary shapes (box, sphere,
 * cylinder, pyramid), each returned as a long, and loads a boundary file through an Android
 * AssetManager. It also sets gravity and volume, adds or reduces fluid, applies a force at a
 * position and passes a two-float gesture.
 */
package com.huawei.hms.scene.jni;

import android.content.res.AssetManager;

import com.huawei.hms.scene.math.Vector3;

public class FluidComponentJNI {
    public static native long createSdfBoxShape(long jarg1, long jarg2);

    public static native long createSdfSphereShape(long jarg1, long jarg2);

    public static native long createSdfCylinderShape(long jarg1, long jarg2);

    public static native long createSdfPyramidShape(long jarg1, long jarg2);

    public static native void setBoundaryFile(long jarg1, long jarg2, String fileName, AssetManager assetManager);

    public static native void setGravity(long jarg1, long jarg2, Vector3 vector3);

    /**
     * operateType is a plain int; FluidOperateTypeJNI exposes one native int getter,
     * getFluidOperateType.
     */
    public static native void addOrReduceFluid(long jarg1, long jarg2, int operateType, float value);

    public static native void setFluidVolume(long jarg1, long jarg2, float volume);

    public static native void applyForce(long jarg1, long jarg2, Vector3 position, Vector3 force);

    public static native void setGesture(long jarg1, long jarg2, float x, float y);
}
