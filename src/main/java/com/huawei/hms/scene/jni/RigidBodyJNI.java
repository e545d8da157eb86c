/*
 * Declares native calls on a rigid body addressed by a transform node handle and a body handle.
 * Eight apply methods push force, torque, impulse or torque impulse, each in a plain and a Local
 * form. The rest are getter and setter pairs for restitution, friction, linear and angular
 * velocity and damping, the kinematic flag, mass, the CCD settings, and the short group and mask.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Vector3;

public class RigidBodyJNI {
    /**
     * applyForce and applyImpulse, and their Local forms, take a second Vector3 offset beside the
     * vector, while the torque variants take one vector only.
     */
    public static native void applyForce(long pNativeTransformNode, long pRigidBody, Vector3 force, Vector3 offset);
    public static native void applyTorque(long pNativeTransformNode, long pRigidBody, Vector3 forTorque);
    public static native void applyLocalForce(long pNativeTransformNode, long pRigidBody, Vector3 forceLocal, Vector3 offsetLocal);
    public static native void applyLocalTorque(long pNativeTransformNode, long pRigidBody, Vector3 forceLocal);
    public static native void applyImpulse(long pNativeTransformNode, long pRigidBody, Vector3 impulse, Vector3 offset);
    public static native void applyTorqueImpulse(long pNativeTransformNode, long pRigidBody, Vector3 impulse);
    public static native void applyLocalImpulse(long pNativeTransformNode, long pRigidBody, Vector3 impulseLocal, Vector3 offsetLocal);
    public static native void applyLocalTorqueImpulse(long pNativeTransformNode, long pRigidBody, Vector3 impulseLocal);
    /**
     * Restitution, friction, damping, mass and the CCD values are floats, while the linear and
     * angular velocities are Vector3.
     */
    public static native float getRestitution(long pNativeTransformNode, long pRigidBody);
    public static native void setRestitution(long pNativeTransformNode, long pRigidBody, float restitution);
    public static native float getFriction(long pNativeTransformNode, long pRigidBody);
    public static native void setFriction(long pNativeTransformNode, long pRigidBody, float friction);
    public static native Vector3 getLinearVelocity(long pNativeTransformNode, long pRigidBody);
    public static native void setLinearVelocity(long pNativeTransformNode, long pRigidBody, Vector3 linearVelocity);
    public static native float getLinearDamping(long pNativeTransformNode, long pRigidBody);
    public static native void setLinearDamping(long pNativeTransformNode, long pRigidBody, float linearDamping);
    public static native Vector3 getAngularVelocity(long pNativeTransformNode, long pRigidBody);
    public static native void setAngularVelocity(long pNativeTransformNode, long pRigidBody, Vector3 angularVelocity);
    public static native float getAngularDamping(long pNativeTransformNode, long pRigidBody);
    public static native void setAngularDamping(long pNativeTransformNode, long pRigidBody, float angularDumping);

    /**
     * The kinematic flag is a boolean read through getIsKineMatic rather than an is-prefixed
     * method.
     */
    public static native boolean getIsKineMatic(long pNativeTransformNode, long pRigidBody);
    public static native void setIsKineMatic(long pNativeTransformNode, long pRigidBody, boolean isKineMatic);
    public static native float getMass(long pNativeTransformNode, long pRigidBody);
    public static native void setMass(long pNativeTransformNode, long pRigidBody, float mass);
    public static native float getCCDMotionThreshold(long pNativeTransformNode, long pRigidBody);
    public static native void setCCDMotionThreshold(long pNativeTransformNode, long pRigidBody, float threshold);
    public static native void setCCDSphereRadius(long pNativeTransformNode, long pRigidBody, float radius);
    public static native float getCCDSphereRadius(long pNativeTransformNode, long pRigidBody);
    /**
     * Group and mask are Java short values, so each holds 16 signed bits.
     */
    public static native short getGroup(long pNativeTransformNode, long pRigidBody);
    public static native void setGroup(long pNativeTransformNode, long pRigidBody, short group);
    public static native short getMask(long pNativeTransformNode, long pRigidBody);
    public static native void setMask(long pNativeTransformNode, long pRigidBody, short mask);
}
