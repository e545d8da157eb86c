/*
 * Exposes a spring constraint's limits, spring settings, two constrained entities and each
 * entity's frame as Java accessors over SpringConstraintJNI. Both handles come from the Constraint
 * superclass through getSceneCPtr and getEntityCPtr, and every call passes them scene first.
 * Nothing is stored here: getters read native state on each call. Enum values cross JNI through
 * AxisType and ConstraintType conversions, and entities cross as native handles.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.SpringConstraintJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class SpringConstraint extends Constraint {

    /**
     * Hands both handles to Constraint, and every accessor below gets them back through its
     * getters.
     */
    public SpringConstraint(long sceneCPtr, long entityCPtr) {
        super(sceneCPtr, entityCPtr);
    }

    /**
     * Each angular limit is one Vector3 per bound, lower and upper, read separately, and the
     * linear limits follow the same pattern.
     */
    public Vector3 getAngularLowerLimit() {
        return SpringConstraintJNI.getAngularLowerLimit(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getAngularUpperLimit() {
        return SpringConstraintJNI.getAngularUpperLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * The native axis value is mapped to an AxisType by objectToEnum, and setAxis sends the
     * reverse mapping through getAxisTypeValue.
     */
    public AxisType getAxis() {
        return AxisType.objectToEnum(SpringConstraintJNI.getAxis(getSceneCPtr(), getEntityCPtr()));
    }

    public float getDamping() {
        return SpringConstraintJNI.getDamping(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * A zero handle from JNI means no entity A and returns null. Otherwise a new Entity wrapper is
     * built on each call, so two calls return distinct objects for the same native entity.
     */
    @Override
    public Entity getEntityA() {
        long entityCPtr = SpringConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
        return entityCPtr == 0 ? null : new Entity(entityCPtr, false, getSceneCPtr());
    }

    @Override
    public Entity getEntityB() {
        long entityCPtr = SpringConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        return entityCPtr == 0 ? null : new Entity(entityCPtr, false, getSceneCPtr());
    }

    public Vector3 getLinearLowerLimit() {
        return SpringConstraintJNI.getLinearLowerLimit(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getLinearUpperLimit() {
        return SpringConstraintJNI.getLinearUpperLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Each body's frame is split into rotation, scale and translation, each with its own getter
     * and setter for A and for B.
     */
    public Quaternion getRotationFrameInA() {
        return SpringConstraintJNI.getRotationFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Quaternion getRotationFrameInB() {
        return SpringConstraintJNI.getRotationFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getScaleFrameInA() {
        return SpringConstraintJNI.getScaleFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getScaleFrameInB() {
        return SpringConstraintJNI.getScaleFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    public float getStiffness() {
        return SpringConstraintJNI.getStiffness(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getTranslateFrameInA() {
        return SpringConstraintJNI.getTranslateFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getTranslateFrameInB() {
        return SpringConstraintJNI.getTranslateFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Reads the type from the native constraint rather than from Java state, mapped through
     * ConstraintType.objectToEnum.
     */
    @Override
    public ConstraintType getType() {
        return ConstraintType.objectToEnum(SpringConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    public void setAngularLowerLimit(Vector3 angularLowerLimit) {
        SpringConstraintJNI.setAngularLowerLimit(getSceneCPtr(), getEntityCPtr(), angularLowerLimit);
    }

    public void setAngularUpperLimit(Vector3 angularUpperLimit) {
        SpringConstraintJNI.setAngularUpperLimit(getSceneCPtr(), getEntityCPtr(), angularUpperLimit);
    }

    /**
     * A null axis throws NullPointerException at getAxisTypeValue before any JNI call is made.
     */
    public void setAxis(AxisType axis) {
        SpringConstraintJNI.setAxis(getSceneCPtr(), getEntityCPtr(), axis.getAxisTypeValue());
    }

    public void setDamping(float damping) {
        SpringConstraintJNI.setDamping(getSceneCPtr(), getEntityCPtr(), damping);
    }

    /**
     * Only the entity's native handle, taken from getCPtr, is passed. A null entityA throws
     * NullPointerException before JNI is reached.
     */
    @Override
    public void setEntityA(Entity entityA) {
        SpringConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entityA.getCPtr());
    }

    @Override
    public void setEntityB(Entity entityB) {
        SpringConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entityB.getCPtr());
    }

    public void setLinearLowerLimit(Vector3 linearLowerLimit) {
        SpringConstraintJNI.setLinearLowerLimit(getSceneCPtr(), getEntityCPtr(), linearLowerLimit);
    }

    public void setLinearUpperLimit(Vector3 linearUpperLimit) {
        SpringConstraintJNI.setLinearUpperLimit(getSceneCPtr(), getEntityCPtr(), linearUpperLimit);
    }

    public void setRotationFrameInA(Quaternion rotationFrameInA) {
        SpringConstraintJNI.setRotationFrameInA(getSceneCPtr(), getEntityCPtr(), rotationFrameInA);
    }

    public void setRotationFrameInB(Quaternion rotationFrameInB) {
        SpringConstraintJNI.setRotationFrameInB(getSceneCPtr(), getEntityCPtr(), rotationFrameInB);
    }

    public void setScaleFrameInA(Vector3 scaleFrameInA) {
        SpringConstraintJNI.setScaleFrameInA(getSceneCPtr(), getEntityCPtr(), scaleFrameInA);
    }

    public void setScaleFrameInB(Vector3 scaleFrameInB) {
        SpringConstraintJNI.setScaleFrameInB(getSceneCPtr(), getEntityCPtr(), scaleFrameInB);
    }

    /**
     * Stiffness and damping are plain floats passed through unchanged, and no range is enforced in
     * Java.
     */
    public void setStiffness(float stiffness) {
        SpringConstraintJNI.setStiffness(getSceneCPtr(), getEntityCPtr(), stiffness);
    }

    public void setTranslateFrameInA(Vector3 translateFrameInA) {
        SpringConstraintJNI.setTranslateFrameInA(getSceneCPtr(), getEntityCPtr(), translateFrameInA);
    }

    public void setTranslateFrameInB(Vector3 translateFrameInB) {
        SpringConstraintJNI.setTranslateFrameInB(getSceneCPtr(), getEntityCPtr(), translateFrameInB);
    }
}
