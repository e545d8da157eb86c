package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.Point2PointConstraintJNI;
import com.huawei.hms.scene.math.Vector3;

/**
 * Ball-joint constraint; the pivots, entities and type are all held in native code and reached
 * through Point2PointConstraintJNI.
 */
public class Point2PointConstraint extends Constraint {
    /**
     * Create a ball joint constraint.
     *
     * @param sceneCPtr The pointer to scene
     * @param entityCPtr The pointer to entity
     */
    public Point2PointConstraint(long sceneCPtr, long entityCPtr) {
        // Both handles are kept unchanged for later native calls.
        super(sceneCPtr, entityCPtr);
    }

    /**
     * Returns entity that attached with body of the constraint.
     *
     * @return Entity that attached with body of the constraint.
     */
    @Override
    public Entity getEntityA() {
        long value = Point2PointConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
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
        long value = Point2PointConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        // A zero handle gives null, as in getEntityA.
        return value == 0 ? null : new Entity(value, false, getSceneCPtr());
    }

    /**
     * Get coordinate position of the local space of reference point A in the constraint relative to the body of
     * reference point A, which represents the translate position of the constraint relative to the body of reference
     * point A.
     *
     * @return PivotA
     */
    public Vector3 getPivotA() {
        // The pivot is in body A's local space and is read fresh from native code on every call.
        return Point2PointConstraintJNI.getPivotA(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * Get coordinate position of the local space of reference point B in the constraint relative to the body of
     * reference point B, which represents the translate position of the constraint relative to the body of reference
     * point B.
     *
     * @return PivotB
     */
    public Vector3 getPivotB() {
        return Point2PointConstraintJNI.getPivotB(getSceneCPtr(), getEntityCPtr());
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
        return ConstraintType.objectToEnum(Point2PointConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    /**
     * Set entity attached with body of the constraint.
     *
     * @param entityA Entity attached with body of the constraint.
     */
    @Override
    public void setEntityA(Entity entityA) {
        // A null entityA throws NullPointerException before any native call.
        Point2PointConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entityA.getCPtr());
    }

    /**
     * Set another entity attached with body of the constraint.
     *
     * @param entityB Another entity attached with body of the constraint.
     */
    @Override
    public void setEntityB(Entity entityB) {
        // A null entityB throws NullPointerException before any native call.
        Point2PointConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entityB.getCPtr());
    }

    /**
     * Set coordinate position of the local space of reference point A in the constraint relative to the body of
     * reference point A, which represents the translate position of the constraint relative to the body of reference
     * point A.
     *
     * @param pivotA PivotA.
     */
    public void setPivotA(Vector3 pivotA) {
        // The pivot is in body A's local space and is forwarded without validation.
        Point2PointConstraintJNI.setPivotA(getSceneCPtr(), getEntityCPtr(), pivotA);
    }

    /**
     * Set coordinate position of the local space of reference point B in the constraint relative to the body of
     * reference point B, which represents the translate position of the constraint relative to the body of reference
     * point B.
     *
     * @param pivotB PivotB.
     */
    public void setPivotB(Vector3 pivotB) {
        // The pivot is in body B's local space and is forwarded without validation.
        Point2PointConstraintJNI.setPivotB(getSceneCPtr(), getEntityCPtr(), pivotB);
    }
}
