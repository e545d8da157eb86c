/*
 * Forwards rigid-body physics calls to RigidBodyJNI, passing with every call the scene and entity
 * handles fixed at construction. No physical value is cached in Java, so each getter reads its
 * value through JNI when called, and each setter or apply method hands its arguments on at once.
 * Force, impulse and torque each come in a plain and a local variant, and each variant reaches its
 * own JNI entry point.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.RigidBodyJNI;
import com.huawei.hms.scene.math.Vector3;

public class RigidBody {

    /**
     * Only the constructor writes the two handles, and no setter changes them.
     */
    private long entityCPtr = 0;

    private long sceneCPtr = 0;

    /**
     * The argument order is scene then entity, the reverse of the field declarations. Every
     * RigidBodyJNI call takes them in the same scene-then-entity order.
     */
    public RigidBody(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     * Force and pivot pass through unchanged, while the torque methods below take no pivot.
     */
    public void applyForce(Vector3 force, Vector3 pivot) {
        RigidBodyJNI.applyForce(sceneCPtr, entityCPtr, force, pivot);
    }

    public void applyImpulse(Vector3 impulse, Vector3 pivot) {
        RigidBodyJNI.applyImpulse(sceneCPtr, entityCPtr, impulse, pivot);
    }

    public void applyLocalForce(Vector3 force, Vector3 pivot) {
        RigidBodyJNI.applyLocalForce(sceneCPtr, entityCPtr, force, pivot);
    }

    public void applyLocalImpulse(Vector3 impulse, Vector3 pivot) {
        RigidBodyJNI.applyLocalImpulse(sceneCPtr, entityCPtr, impulse, pivot);
    }

    public void applyLocalTorque(Vector3 torque) {
        RigidBodyJNI.applyLocalTorque(sceneCPtr, entityCPtr, torque);
    }

    public void applyLocalTorqueImpulse(Vector3 torqueImpulse) {
        RigidBodyJNI.applyLocalTorqueImpulse(sceneCPtr, entityCPtr, torqueImpulse);
    }

    public void applyTorque(Vector3 torque) {
        RigidBodyJNI.applyTorque(sceneCPtr, entityCPtr, torque);
    }

    public void applyTorqueImpulse(Vector3 torqueImpulse) {
        RigidBodyJNI.applyTorqueImpulse(sceneCPtr, entityCPtr, torqueImpulse);
    }

    /**
     * Each getter is a fresh JNI read, so two calls can return different values if the native
     * state changes between them.
     */
    public float getAngularDamping() { return RigidBodyJNI.getAngularDamping(sceneCPtr, entityCPtr); }

    public Vector3 getAngularVelocity() { return RigidBodyJNI.getAngularVelocity(sceneCPtr, entityCPtr); }

    public float getCCDMotionThreshold() { return RigidBodyJNI.getCCDMotionThreshold(sceneCPtr, entityCPtr); }

    public float getCCDSphereRadius() { return RigidBodyJNI.getCCDSphereRadius(sceneCPtr, entityCPtr); }

    public float getFriction() { return RigidBodyJNI.getFriction(sceneCPtr, entityCPtr); }

    /**
     * Group and mask are Java shorts, so each holds 16 bits in the range -32768 to 32767. A bit
     * pattern with the top bit set, such as 0x8000, must be passed as a negative value: (short)
     * 0x8000 == -32768.
     */
    public short getGroup() { return RigidBodyJNI.getGroup(sceneCPtr, entityCPtr); }

    public boolean getIsKineMatic() { return RigidBodyJNI.getIsKineMatic(sceneCPtr, entityCPtr); }

    public float getLinearDamping() { return RigidBodyJNI.getLinearDamping(sceneCPtr, entityCPtr); }

    public Vector3 getLinearVelocity() { return RigidBodyJNI.getLinearVelocity(sceneCPtr, entityCPtr); }

    public short getMask() { return RigidBodyJNI.getMask(sceneCPtr, entityCPtr); }

    public float getMass() { return RigidBodyJNI.getMass(sceneCPtr, entityCPtr); }

    public float getRestitution() { return RigidBodyJNI.getRestitution(sceneCPtr, entityCPtr); }

    public void setAngularDamping(float damping) { RigidBodyJNI.setAngularDamping(sceneCPtr, entityCPtr, damping); }

    public void setAngularVelocity(Vector3 velocity) { RigidBodyJNI.setAngularVelocity(sceneCPtr, entityCPtr, velocity); }

    public void setCCDMotionThreshold(float threshold) {
        RigidBodyJNI.setCCDMotionThreshold(sceneCPtr, entityCPtr, threshold);
    }

    public void setCCDSphereRadius(float ccdSphereRadius) {
        RigidBodyJNI.setCCDSphereRadius(sceneCPtr, entityCPtr, ccdSphereRadius);
    }

    public void setFriction(float friction) { RigidBodyJNI.setFriction(sceneCPtr, entityCPtr, friction); }

    public void setGroup(short group) { RigidBodyJNI.setGroup(sceneCPtr, entityCPtr, group); }

    /**
     * The flag is passed through as is, and getIsKineMatic reads it back from native state, not
     * from a Java field.
     */
    public void setIsKineMatic(boolean iskinematic) {
        RigidBodyJNI.setIsKineMatic(sceneCPtr, entityCPtr, iskinematic);
    }

    public void setLinearDamping(float linearDamping) { RigidBodyJNI.setLinearDamping(sceneCPtr, entityCPtr, linearDamping); }

    public void setLinearVelocity(Vector3 velocity) { RigidBodyJNI.setLinearVelocity(sceneCPtr, entityCPtr, velocity); }

    public void setMask(short mask) { RigidBodyJNI.setMask(sceneCPtr, entityCPtr, mask); }

    public void setMass(float mass) { RigidBodyJNI.setMass(sceneCPtr, entityCPtr, mass); }

    public void setRestitution(float restitution) { RigidBodyJNI.setRestitution(sceneCPtr, entityCPtr, restitution); }
}
