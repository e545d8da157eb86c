package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.HingeConstraintJNI;
import com.huawei.hms.scene.math.Vector3;

/**
 * Hinges specify axes on two objects with fixed relative positions, and make them share the two. You can set the
 * constraints for the hinges.
 */
public class HingeConstraint extends Constraint {
    /**
     * Create a hinge constraint.
     *
     * @param sceneCPtr The pointer to scene
     * @param entityCPtr The pointer to entity
     */
    public HingeConstraint(long sceneCPtr, long entityCPtr) {
        // Both handles are kept unchanged; every accessor below goes through HingeConstraintJNI.
        super(sceneCPtr, entityCPtr);
    }

    /**
     * Get the rotation axis of the body of reference point A in the constraint relative to the body of reference point
     * A, which indicates the direction of the rotation axis of the constraint.
     *
     * @return Axis of A.
     */
    public Vector3 getAxisA() {
        // The axis is read from native code on every call and is not cached.
        return HingeConstraintJNI.getAxisA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get the rotation axis of the another body of reference point B in the constraint relative to the body of
     * reference point B, which indicates the direction of the rotation axis of the constraint.
     *
     * @return Axis of B.
     */
    public Vector3 getAxisB() {
        return HingeConstraintJNI.getAxisB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Returns entity that attached with body of the constraint.
     *
     * @return Entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityA() {
        long value = HingeConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
        // A zero handle means no entity is attached and null is returned; otherwise a new wrapper
        // bound to the same scene is created.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Returns another entity that attached with body of the constraint.
     *
     * @return Another entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityB() {
        long value = HingeConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        // A zero handle gives null, as in getEntityA.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Get lower limit of the constraint.
     *
     * @return Lower limit of the constraint,which limit the angular movement range of the constraint.
     */
    public float getLowerLimit() {
        // The limit is a single float because a hinge has one rotation axis.
        return HingeConstraintJNI.getLowerLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get coordinate position of the local space of reference point A in the constraint relative to the body of
     * reference point A, which represents the translate position of the constraint relative to the body of reference
     * point A.
     *
     * @return Coordinate position of A.
     */
    public Vector3 getPivotA() {
        return HingeConstraintJNI.getPivotA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get coordinate position of the local space of reference point B in the constraint relative to the body of
     * reference point B, which represents the translate position of the constraint relative to the body of reference
     * point B.
     *
     * @return Coordinate position of B.
     */
    public Vector3 getPivotB() {
        return HingeConstraintJNI.getPivotB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get type of constraint.
     *
     * @return Type of constraint.
     *
     * @see ConstraintType
     */
    @Override
    public ConstraintType getType() {
        // Throws IllegalArgumentException if the native type value matches no ConstraintType
        // constant.
        return ConstraintType.objectToEnum(HingeConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    /**
     * Get upper limit of the constraint.
     *
     * @return Upper limit of the constraint,which limit the angular movement range of the constraint.
     */
    public float getUpperLimit() {
        return HingeConstraintJNI.getUpperLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Set the rotation axis of the body of reference point A in the constraint relative to the body of reference point
     * A, which indicates the direction of the rotation axis of the constraint.
     *
     * @param axisA the axis of A.
     */
    public void setAxisA(Vector3 axisA) {
        // The axis vector is passed unnormalized and unchecked; a zero vector reaches native code
        // as is.
        HingeConstraintJNI.setAxisA(getSceneCPtr(), getEntityCPtr(), axisA);
    }

    /**
     * Set the rotation axis of the another body of reference point B in the constraint relative to the body of
     * reference point B, which indicates the direction of the rotation axis of the constraint.
     *
     * @param axisB the axis of B.
     */
    public void setAxisB(Vector3 axisB) {
        HingeConstraintJNI.setAxisB(getSceneCPtr(), getEntityCPtr(), axisB);
    }

    /**
     * Set entity attached with body of the constraint.
     *
     * @param entityA Entity attached with body of the constraint.
     */
    @Override
    public void setEntityA(Entity entityA) {
        // A null entityA throws NullPointerException before any native call.
        HingeConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entityA.getCPtr());
    }

    /**
     * Set another entity attached with body of the constraint.
     *
     * @param entityB Another entity attached with body of the constraint.
     */
    @Override
    public void setEntityB(Entity entityB) {
        // A null entityB throws NullPointerException before any native call.
        HingeConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entityB.getCPtr());
    }

    /**
     * Set lower limit of the constraint.
     *
     * @param lowerLimit Lower limit of the constraint,which limit in angular movement range of the constraint.
     */
    public void setLowerLimit(float lowerLimit) {
        // No check is made here that the lower limit does not exceed the upper limit.
        HingeConstraintJNI.setLowerLimit(getSceneCPtr(), getEntityCPtr(), lowerLimit);
    }

    /**
     * Set coordinate position of the local space of reference point A in the constraint relative to the body of
     * reference point A, which represents the translate position of the constraint relative to the body of reference
     * point A.
     *
     * @param pivotA coordinate position of A.
     */
    public void setPivotA(Vector3 pivotA) {
        HingeConstraintJNI.setPivotA(getSceneCPtr(), getEntityCPtr(), pivotA);
    }

    /**
     * Set coordinate position of the local space of reference point B in the constraint relative to the body of
     * reference point B, which represents the translate position of the constraint relative to the body of reference
     * point B.
     *
     * @param pivotB coordinate position of B.
     */
    public void setPivotB(Vector3 pivotB) {
        HingeConstraintJNI.setPivotB(getSceneCPtr(), getEntityCPtr(), pivotB);
    }

    /**
     * Set upper limit of the constraint.
     *
     * @param upperLimit Upper limit of the constraint,which limit in angular movement range of the constraint.
     */
    public void setUpperLimit(float upperLimit) {
        // No check is made here that the upper limit is at least the lower limit.
        HingeConstraintJNI.setUpperLimit(getSceneCPtr(), getEntityCPtr(), upperLimit);
    }
}
