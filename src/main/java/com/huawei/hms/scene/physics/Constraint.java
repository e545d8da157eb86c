package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;

/**
 * Super class for all constraints.
 */
public abstract class Constraint {
    /**
     * Native handle of the entity that carries this constraint; every subclass passes it together
     * with the scene handle to its JNI calls.
     */
    private final long entityCPtr;

    /**
     * Native handle of the owning scene; it also becomes the scene handle of the Entity wrappers
     * that subclasses create.
     */
    private final long sceneCPtr;

    /**
     * Create a constraint.This method is internal use only.
     *
     * @param sceneCPtr The pointer to scene
     * @param entityCPtr The pointer to entity
     */
    public Constraint(long sceneCPtr, long entityCPtr) {
        // Both handles are stored as given, with no check for zero, and never change after
        // construction.
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     * Returns entity that attached with body of the constraint.
     *
     * @return Entity that attached with body of the constraint.
     */
    public abstract Entity getEntityA();

    /**
     * Returns another entity that attached with body of the constraint.
     *
     * @return Another entity that attached with body of the constraint.
     */
    public abstract Entity getEntityB();

    /**
     * Get entity C++ pointer associated with constraint.
     *
     * @return jni entity C++ pointer associated with constraint
     */
    public long getEntityCPtr() {
        return this.entityCPtr;
    }

    /**
     * Get scene C++ pointer To which the constraint belongs.
     *
     * @return Scene C++ pointer To which the constraint belongs.
     */
    public long getSceneCPtr() {
        return this.sceneCPtr;
    }

    /**
     * Get type of constraint.
     *
     * @return Type of constraint.
     *
     * @see ConstraintType
     */
    public abstract ConstraintType getType();

    /**
     * Set entity attached with body of the constraint.
     *
     * @param entityA Entity attached with body of the constraint.
     */
    public abstract void setEntityA(Entity entityA);

    /**
     * Set another entity attached with body of the constraint.
     *
     * @param entityB Another entity attached with body of the constraint.
     */
    public abstract void setEntityB(Entity entityB);
}
