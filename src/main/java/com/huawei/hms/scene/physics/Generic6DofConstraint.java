package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.Generic6DofConstraintJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

/**
 * The generic constraint allows a more flexible connection relationship between objects and can quickly integrate
 * differently later. Type of constraint effect
 */
public class Generic6DofConstraint extends Constraint {
    /**
     * Create a generic six degree of freedom constraint.
     *
     * @param sceneCPtr The pointer to scene
     * @param entityCPtr The pointer to entity
     */
    public Generic6DofConstraint(long sceneCPtr, long entityCPtr) {
        // Both handles are kept unchanged; every accessor below goes through
        // Generic6DofConstraintJNI.
        super(sceneCPtr, entityCPtr);
    }

    /**
     * Get angular lower limit of the constraint.
     *
     * @return Lower limit of the constraint,which limit the angular movement range of the constraint.
     */
    public Vector3 getAngularLowerLimit() {
        // Each axis of the returned vector is a separate angular limit; the value is read fresh
        // from native code on every call.
        return Generic6DofConstraintJNI.getAngularLowerLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get angular upper limit of the constraint.
     *
     * @return Upper limit of the constraint,which limit the angular movement range of the constraint.
     */
    public Vector3 getAngularUpperLimit() {
        return Generic6DofConstraintJNI.getAngularUpperLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Returns entity that attached with body of the constraint.
     *
     * @return Entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityA() {
        long value = Generic6DofConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
        // A zero handle means no entity is attached and null is returned; otherwise a new wrapper
        // is created on every call.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Returns another entity that attached with body of the constraint.
     *
     * @return Another entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityB() {
        long value = Generic6DofConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        // A zero handle gives null, as in getEntityA.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Get linear lower limit of the constraint.
     *
     * @return Lower limit of the constraint,which limit the linear movement range of the constraint.
     */
    public Vector3 getLinearLowerLimit() {
        // Each axis of the returned vector is a separate linear limit.
        return Generic6DofConstraintJNI.getLinearLowerLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get linear upper limit of the constraint.
     *
     * @return Upper limit of the constraint,which limit the linear movement range of the constraint.
     */
    public Vector3 getLinearUpperLimit() {
        return Generic6DofConstraintJNI.getLinearUpperLimit(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get rotation of frame in body of A.
     *
     * @return Rotation of frame in body of A,which represents the rotation of the translate axis of the constraint
     * relative to the body of the reference point A.
     */
    public Quaternion getRotationFrameInA() {
        return Generic6DofConstraintJNI.getRotationFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get rotation of frame in body of B.
     *
     * @return Rotation of frame in body of B,which represents the rotation of the translate axis of the constraint
     * relative to the body of the reference point B.
     */
    public Quaternion getRotationFrameInB() {
        return Generic6DofConstraintJNI.getRotationFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get scale of frame in body of A.
     *
     * @return Scale of frame in body of A,which represents the scale of the translate axis of the constraint relative
     * to the body of the reference point A.
     */
    public Vector3 getScaleFrameInA() {
        return Generic6DofConstraintJNI.getScaleFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get scale of frame in body of B.
     *
     * @return Scale of frame in body of B,which represents the scale of the translate axis of the constraint relative
     * to the body of the reference point B.
     */
    public Vector3 getScaleFrameInB() {
        return Generic6DofConstraintJNI.getScaleFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get translate of frame in body of A.
     *
     * @return Translate of frame in body of A,which represents the translate position of the constraint relative to
     * the body of the reference point A.
     */
    public Vector3 getTranslateFrameInA() {
        return Generic6DofConstraintJNI.getTranslateFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get translate of frame in body of B.
     *
     * @return Translate of frame in body of B,which represents the translate position of the constraint relative to
     * the body of the reference point B.
     */
    public Vector3 getTranslateFrameInB() {
        return Generic6DofConstraintJNI.getTranslateFrameInB(getSceneCPtr(), getEntityCPtr());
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
        return ConstraintType.objectToEnum(Generic6DofConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    /**
     * Set angular lower limit of the constraint.
     *
     * @param angularLowerLimit Lower limit of the constraint,which limit in angular movement range of the constraint.
     */
    public void setAngularLowerLimit(Vector3 angularLowerLimit) {
        // Lower and upper limits are set by separate calls; nothing here checks that lower does
        // not exceed upper.
        Generic6DofConstraintJNI.setAngularLowerLimit(getSceneCPtr(), getEntityCPtr(), angularLowerLimit);
    }

    /**
     * Set angular upper limit of the constraint.
     *
     * @param angularUpperLimit Upper limit of the constraint,which limit in angular movement range of the constraint.
     */
    public void setAngularUpperLimit(Vector3 angularUpperLimit) {
        // No ordering check against the lower limit is made here.
        Generic6DofConstraintJNI.setAngularUpperLimit(getSceneCPtr(), getEntityCPtr(), angularUpperLimit);
    }

    /**
     * Set entity attached with body of the constraint.
     *
     * @param entityA Entity attached with body of the constraint.
     */
    @Override
    public void setEntityA(Entity entityA) {
        // A null entityA throws NullPointerException before any native call.
        Generic6DofConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entityA.getCPtr());
    }

    /**
     * Set another entity attached with body of the constraint.
     *
     * @param entityB Another entity attached with body of the constraint.
     */
    @Override
    public void setEntityB(Entity entityB) {
        // A null entityB throws NullPointerException before any native call.
        Generic6DofConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entityB.getCPtr());
    }

    /**
     * Set linear lower limit of the constraint.
     *
     * @param linearLowerLimit Lower limit of the constraint,which limit in linear movement range of the constraint.
     */
    public void setLinearLowerLimit(Vector3 linearLowerLimit) {
        // Forwarded unchecked; its ordering against the upper limit is not enforced here.
        Generic6DofConstraintJNI.setLinearLowerLimit(getSceneCPtr(), getEntityCPtr(), linearLowerLimit);
    }

    /**
     * Set linear upper limit of the constraint.
     *
     * @param linearUpperLimit Upper limit of the constraint,which limit in linear movement range of the constraint.
     */
    public void setLinearUpperLimit(Vector3 linearUpperLimit) {
        // Forwarded unchecked; its ordering against the lower limit is not enforced here.
        Generic6DofConstraintJNI.setLinearUpperLimit(getSceneCPtr(), getEntityCPtr(), linearUpperLimit);
    }

    /**
     * Set rotation of frame in body of A.
     *
     * @param rotationFrameInA Rotation of frame in body of A,which represents the rotation of the translate axis of the
     * constraint relative to the body of the reference point A.
     */
    public void setRotationFrameInA(Quaternion rotationFrameInA) {
        // The quaternion goes to native code as given.
        Generic6DofConstraintJNI.setRotationFrameInA(getSceneCPtr(), getEntityCPtr(), rotationFrameInA);
    }

    /**
     * Set rotation of frame in body of B.
     *
     * @param rotationFrameInB Rotation of frame in body of B,which represents the rotation of the translate axis of the
     * constraint relative to the body of the reference point B.
     */
    public void setRotationFrameInB(Quaternion rotationFrameInB) {
        Generic6DofConstraintJNI.setRotationFrameInB(getSceneCPtr(), getEntityCPtr(), rotationFrameInB);
    }

    /**
     * Set scale of frame in body of A.
     *
     * @param scaleFrameInA Scale of frame in body of A,which represents the scale of the translate axis of the
     * constraint relative to the body of the reference point A.
     */
    public void setScaleFrameInA(Vector3 scaleFrameInA) {
        // Scale components are not validated before they reach native code.
        Generic6DofConstraintJNI.setScaleFrameInA(getSceneCPtr(), getEntityCPtr(), scaleFrameInA);
    }

    /**
     * Set scale of frame in body of B.
     *
     * @param scaleFrameInB Scale of frame in body of B,which represents the scale of the translate axis of the
     * constraint relative to the body of the reference point B.
     */
    public void setScaleFrameInB(Vector3 scaleFrameInB) {
        Generic6DofConstraintJNI.setScaleFrameInB(getSceneCPtr(), getEntityCPtr(), scaleFrameInB);
    }

    /**
     * Set translate of frame in body of A.
     *
     * @param translateFrameInA Translate of frame in body of A,which represents the translate position of the
     * constraint relative to the body of the reference point A.
     */
    public void setTranslateFrameInA(Vector3 translateFrameInA) {
        // The position is relative to body A and is forwarded unchanged.
        Generic6DofConstraintJNI.setTranslateFrameInA(getSceneCPtr(), getEntityCPtr(), translateFrameInA);
    }

    /**
     * Set translate of frame in body of B.
     *
     * @param translateFrameInB Translate of frame in body of B,which represents the translate position of the
     * constraint relative to the body of the reference point B.
     */
    public void setTranslateFrameInB(Vector3 translateFrameInB) {
        // The position is relative to body B and is forwarded unchanged.
        Generic6DofConstraintJNI.setTranslateFrameInB(getSceneCPtr(), getEntityCPtr(), translateFrameInB);
    }
}
