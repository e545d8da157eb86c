package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.FixedConstraintJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

/**
 * The fixed type is used to establish a fixed connection between two rigid bodies.
 */
public class FixedConstraint extends Constraint {
    /**
     * Create a fixed constraint.
     *
     * @param sceneCPtr The pointer to scene
     * @param entityCPtr The pointer to entity
     */
    public FixedConstraint(long sceneCPtr, long entityCPtr) {
        // Both handles are kept unchanged; every accessor below goes through FixedConstraintJNI.
        super(sceneCPtr, entityCPtr);
    }

    /**
     * Returns entity that attached with body of the constraint.
     *
     * @return Entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityA() {
        // The entity is looked up again in native code on every call.
        long value = FixedConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
        // A zero handle means no entity is attached, so null is returned. Otherwise a new wrapper
        // bound to this constraint's scene is returned on every call, so two calls give different
        // objects.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Returns another entity that attached with body of the constraint.
     *
     * @return Another entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityB() {
        long value = FixedConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        // A zero handle gives null, as in getEntityA.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Get rotation of frame in body of A.
     *
     * @return Rotation of frame in body of A,which represents the rotation of the translate axis of the constraint
     * relative to the body of the reference point A.
     */
    public Quaternion getRotationFrameInA() {
        return FixedConstraintJNI.getRotationFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get rotation of frame in body of B.
     *
     * @return Rotation of frame in body of B,which represents the rotation of the translate axis of the constraint
     * relative to the body of the reference point B.
     */
    public Quaternion getRotationFrameInB() {
        return FixedConstraintJNI.getRotationFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get scale of frame in body of A.
     *
     * @return Scale of frame in body of A,which represents the scale of the translate axis of the constraint relative
     * to the body of the reference point A.
     */
    public Vector3 getScaleFrameInA() {
        return FixedConstraintJNI.getScaleFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get scale of frame in body of B.
     *
     * @return Scale of frame in body of B,which represents the scale of the translate axis of the constraint relative
     * to the body of the reference point B.
     */
    public Vector3 getScaleFrameInB() {
        return FixedConstraintJNI.getScaleFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get translate of frame in body of A.
     *
     * @return Translate of frame in body of A,which represents the translate position of the constraint relative to
     * the body of the reference point A.
     */
    public Vector3 getTranslateFrameInA() {
        return FixedConstraintJNI.getTranslateFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get translate of frame in body of B.
     *
     * @return Translate of frame in body of B,which represents the translate position of the constraint relative to
     * the body of the reference point B.
     */
    public Vector3 getTranslateFrameInB() {
        return FixedConstraintJNI.getTranslateFrameInB(getSceneCPtr(), getEntityCPtr());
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
        // Throws IllegalArgumentException if native code reports a value that matches no
        // ConstraintType.
        return ConstraintType.objectToEnum(FixedConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    /**
     * Set entity attached with body of the constraint.
     *
     * @param entityA Entity attached with body of the constraint.
     */
    @Override
    public void setEntityA(Entity entityA) {
        // A null entityA throws NullPointerException here, before any native call is made.
        FixedConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entityA.getCPtr());
    }

    /**
     * Set another entity attached with body of the constraint.
     *
     * @param entityB Another entity attached with body of the constraint.
     */
    @Override
    public void setEntityB(Entity entityB) {
        // A null entityB throws NullPointerException here, before any native call is made.
        FixedConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entityB.getCPtr());
    }

    /**
     * Set rotation of frame in body of A.
     *
     * @param rotationFrameInA Quaternion of frame in body of A,which represents the rotation of the translate axis of
     * the constraint relative to the body of the reference point A.
     */
    public void setRotationFrameInA(Quaternion rotationFrameInA) {
        // The quaternion goes to native code unchecked; its normalization is not verified here.
        FixedConstraintJNI.setRotationFrameInA(getSceneCPtr(), getEntityCPtr(), rotationFrameInA);
    }

    /**
     * Set rotation of frame in body of B.
     *
     * @param rotationFrameInB Quaternion of frame in body of B,which represents the rotation of the translate axis of
     * the constraint relative to the body of the reference point B.
     */
    public void setRotationFrameInB(Quaternion rotationFrameInB) {
        FixedConstraintJNI.setRotationFrameInB(getSceneCPtr(), getEntityCPtr(), rotationFrameInB);
    }

    /**
     * Set scale of frame in body of A.
     *
     * @param scaleFrameInA Vector3 of frame in body of A,which represents the scale of the translate axis of the
     * constraint relative to the body of the reference point A.
     */
    public void setScaleFrameInA(Vector3 scaleFrameInA) {
        // The scale vector is forwarded with no validation, so zero or negative components reach
        // native code unchanged.
        FixedConstraintJNI.setScaleFrameInA(getSceneCPtr(), getEntityCPtr(), scaleFrameInA);
    }

    /**
     * Set scale of frame in body of B.
     *
     * @param scaleFrameInB Vector3 of frame in body of B,which represents the scale of the translate axis of the
     * constraint relative to the body of the reference point B.
     */
    public void setScaleFrameInB(Vector3 scaleFrameInB) {
        FixedConstraintJNI.setScaleFrameInB(getSceneCPtr(), getEntityCPtr(), scaleFrameInB);
    }

    /**
     * Set translate of frame in body of A.
     *
     * @param translateFrameInA Vector3 of frame in body of A,which represents the translate position of the constraint
     * relative to the body of the reference point A.
     */
    public void setTranslateFrameInA(Vector3 translateFrameInA) {
        // The new position is relative to body A and goes straight to native code.
        FixedConstraintJNI.setTranslateFrameInA(getSceneCPtr(), getEntityCPtr(), translateFrameInA);
    }

    /**
     * Set translate of frame in body of B.
     *
     * @param translateFrameInB Vector3 of frame in body of B,which represents the translate position of the constraint
     * relative to the body of the reference point B.
     */
    public void setTranslateFrameInB(Vector3 translateFrameInB) {
        // The new position is relative to body B and goes straight to native code.
        FixedConstraintJNI.setTranslateFrameInB(getSceneCPtr(), getEntityCPtr(), translateFrameInB);
    }
}
