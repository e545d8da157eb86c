/*
 * Declares native calls on a physics system: gravity setters, debug mode, and ray and sweep casts
 * that return a RayCastResultVector.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;
import com.huawei.hms.scene.physics.PhysicsSystem;
import com.huawei.hms.scene.physics.RayCastResultVector;

public class PhysicsSystemJNI {
    /**
     * upcast takes only the physics system handle and returns another long handle.
     */
    public static native long upcast(long pPhysicsSystem);
    public static native void setGravity0(long pNativePhysicsSystem, PhysicsSystem physicsSystem, float gravity);
    /**
     * setGravity1 takes no gravity value, only the handle and the wrapper.
     */
    public static native void setGravity1(long pNativePhysicsSystem, PhysicsSystem physicsSystem);
    public static native void setDebugMode(long pNativePhysicsSystem, PhysicsSystem physicsSystem, int mode);
    public static native RayCastResultVector rayCast(long pNativePhysicsSystem, PhysicsSystem physicsSystem, Vector3 from, Vector3 to, long filterMask);
    /**
     * Unlike rayCast, sweepCast passes the physics system as a long, adds a shape handle, and
     * pairs each end position with a Quaternion rotation.
     */
    public static native RayCastResultVector sweepCast(long pNativePhysicsSystem, long physicsSystem, long shape, Vector3 fromPosition, Quaternion fromRotation, Vector3 toPosition, Quaternion toRotation);
}
