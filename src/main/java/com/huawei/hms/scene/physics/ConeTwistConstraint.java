/*
 * A Constraint subclass that reads and writes the settings of a native cone-twist constraint.
 * Every method passes the scene pointer and entity pointer from Constraint to
 * ConeTwistConstraintJNI. Getters return what the native call returns, and setters pass their
 * values through unchanged. Linked entities come back as new Entity wrappers built with false and
 * the scene pointer, or as null when the native call returns 0. The type is mapped from an integer
 * through ConstraintType.objectToEnum on every call.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.jni.ConeTwistConstraintJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class ConeTwistConstraint extends Constraint {
    public ConeTwistConstraint(long sceneCPtr, long entityCPtr) {
        super(sceneCPtr, entityCPtr);
    }

    @Override // com.huawei.hms.scene.physics.Constraint
    public Entity getEntityA() {
        // A 0 pointer means no entity A is linked, so the method returns null. Each call builds a
        // new Entity object, so two calls give distinct wrappers for the same native entity.
        long entityA = ConeTwistConstraintJNI.getEntityA(getSceneCPtr(), getEntityCPtr());
        if (entityA == 0) {
            return null;
        }
        return new Entity(entityA, false, getSceneCPtr());
    }

    @Override // com.huawei.hms.scene.physics.Constraint
    public Entity getEntityB() {
        // Same rule as getEntityA: a 0 pointer gives null, and otherwise a new Entity wrapper is
        // built on each call.
        long entityB = ConeTwistConstraintJNI.getEntityB(getSceneCPtr(), getEntityCPtr());
        if (entityB == 0) {
            return null;
        }
        return new Entity(entityB, false, getSceneCPtr());
    }

    /**
     * The frame for each entity is stored as separate rotation, scale and translation parts, and
     * each part has its own native getter and setter. Reading or writing a whole frame therefore
     * takes three calls.
     */
    public Quaternion getRotationFrameInA() {
        return ConeTwistConstraintJNI.getRotationFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Quaternion getRotationFrameInB() {
        return ConeTwistConstraintJNI.getRotationFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getScaleFrameInA() {
        return ConeTwistConstraintJNI.getScaleFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getScaleFrameInB() {
        return ConeTwistConstraintJNI.getScaleFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    /**
     * The twist span and the two cone spans come straight from native code, with no unit
     * conversion done here.
     */
    public float getSpanTwist() {
        return ConeTwistConstraintJNI.getSpanTwist(getSceneCPtr(), getEntityCPtr());
    }

    public float getSpanX() {
        return ConeTwistConstraintJNI.getSpanX(getSceneCPtr(), getEntityCPtr());
    }

    public float getSpanY() {
        return ConeTwistConstraintJNI.getSpanY(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getTranslateFrameInA() {
        return ConeTwistConstraintJNI.getTranslateFrameInA(getSceneCPtr(), getEntityCPtr());
    }

    public Vector3 getTranslateFrameInB() {
        return ConeTwistConstraintJNI.getTranslateFrameInB(getSceneCPtr(), getEntityCPtr());
    }

    @Override // com.huawei.hms.scene.physics.Constraint
    public ConstraintType getType() {
        // The native integer is turned into a ConstraintType on every call rather than being
        // cached.
        return ConstraintType.objectToEnum(ConeTwistConstraintJNI.getType(getSceneCPtr(), getEntityCPtr()));
    }

    @Override // com.huawei.hms.scene.physics.Constraint
    public void setEntityA(Entity entity) {
        // Calls entity.getCPtr() before the native call, so a null entity throws
        // NullPointerException here. setEntityB behaves the same way.
        ConeTwistConstraintJNI.setEntityA(getSceneCPtr(), getEntityCPtr(), entity.getCPtr());
    }

    @Override // com.huawei.hms.scene.physics.Constraint
    public void setEntityB(Entity entity) {
        ConeTwistConstraintJNI.setEntityB(getSceneCPtr(), getEntityCPtr(), entity.getCPtr());
    }

    public void setRotationFrameInA(Quaternion quaternion) {
        ConeTwistConstraintJNI.setRotationFrameInA(getSceneCPtr(), getEntityCPtr(), quaternion);
    }

    public void setRotationFrameInB(Quaternion quaternion) {
        ConeTwistConstraintJNI.setRotationFrameInB(getSceneCPtr(), getEntityCPtr(), quaternion);
    }

    public void setScaleFrameInA(Vector3 vector3) {
        ConeTwistConstraintJNI.setScaleFrameInA(getSceneCPtr(), getEntityCPtr(), vector3);
    }

    public void setScaleFrameInB(Vector3 vector3) {
        ConeTwistConstraintJNI.setScaleFrameInB(getSceneCPtr(), getEntityCPtr(), vector3);
    }

    /**
     * Span values are passed through without any range check or unit conversion here. Callers must
     * supply values in the form the native constraint expects.
     */
    public void setSpanTwist(float spanTwist) {
        ConeTwistConstraintJNI.setSpanTwist(getSceneCPtr(), getEntityCPtr(), spanTwist);
    }

    public void setSpanX(float spanX) {
        ConeTwistConstraintJNI.setSpanX(getSceneCPtr(), getEntityCPtr(), spanX);
    }

    public void setSpanY(float spanY) {
        ConeTwistConstraintJNI.setSpanY(getSceneCPtr(), getEntityCPtr(), spanY);
    }

    /**
     * The translation part of frame A is set on its own; the rotation and scale parts for A have
     * separate setters above.
     */
    public void setTranslateFrameInA(Vector3 vector3) {
        ConeTwistConstraintJNI.setTranslateFrameInA(getSceneCPtr(), getEntityCPtr(), vector3);
    }

    public void setTranslateFrameInB(Vector3 vector3) {
        ConeTwistConstraintJNI.setTranslateFrameInB(getSceneCPtr(), getEntityCPtr(), vector3);
    }
}
