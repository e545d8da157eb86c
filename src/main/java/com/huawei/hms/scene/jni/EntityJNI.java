/*
 * Manages an entity's components and its place in a hierarchy, all in native code. Most component
 * kinds have four calls, get, has, remove and add, each taking two longs, and the getters hand
 * back the component as a long. An entity can also be named, activated, given a parent or
 * children, and asked for a bounding Box and a handle. Most calls name the entity by plain longs,
 * but isActive, setName, getName and getHandle take the Entity object, so a caller needs that
 * object to use them.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.core.utils.EntityVector;
import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.math.Box;

public final class EntityJNI {
    /**
     * Component getters return a raw long, not a wrapper, so the caller must wrap it or pass it
     * on; what comes back when the entity lacks the component is decided in native code.
     */
    public static native long getTransformComponent(long jarg1, long jarg2);

    public static native long getRenderableComponent(long jarg1, long jarg2);

    public static native long getLightComponent(long jarg1, long jarg2);

    /**
     * Line has get, add and remove here but no has query, so its presence cannot be tested through
     * this class.
     */
    public static native long getLineComponent(long jarg1, long jarg2);

    public static native long getModelIdComponent(long jarg1, long jarg2);

    public static native long getCameraComponent(long jarg1, long jarg2);

    public static native long getRigidBodyComponent(long jarg1, long jarg2);

    /**
     * Priority likewise has no has query, and it is added through two variants,
     * addPriorityComponent0 and addPriorityComponent1.
     */
    public static native long getPriorityComponent(long jarg1, long jarg2);

    public static native long getFixedConstraintComponent(long jarg1, long jarg2);

    public static native long getPoint2PointConstraintComponent(long jarg1, long jarg2);

    public static native long getHingeConstraintComponent(long jarg1, long jarg2);

    public static native long getConeTwistConstraintComponent(long jarg1, long jarg2);

    public static native long getGeneric6DofConstraintComponent(long jarg1, long jarg2);

    public static native long getSpringConstraintComponent(long jarg1, long jarg2);

    /**
     * Particle is the only kind with just a getter: this class offers no has, add or remove for
     * it.
     */
    public static native long getParticleComponent(long jarg1, long jarg2);

    public static native long getFluidComponent(long jarg1, long jarg2);

    public static native long getColliderComponent(long jarg1, long jarg2);

    public static native long getAnimatorComponent(long jarg1, long jarg2);

    /**
     * Has queries cover fifteen of the eighteen kinds with getters, all but Line, Priority and
     * Particle, and each returns a native boolean.
     */
    public static native boolean hasTransformComponent(long jarg1, long jarg2);

    public static native boolean hasRenderableComponent(long jarg1, long jarg2);

    public static native boolean hasLightComponent(long jarg1, long jarg2);

    public static native boolean hasModelIdComponent(long jarg1, long jarg2);

    public static native boolean hasCameraComponent(long jarg1, long jarg2);

    public static native boolean hasRigidBodyComponent(long jarg1, long jarg2);

    public static native boolean hasFixedConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasPoint2PointConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasHingeConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasConeTwistConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasGeneric6DofConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasSpringConstraintComponent(long jarg1, long jarg2);

    public static native boolean hasFluidComponent(long jarg1, long jarg2);

    public static native boolean hasColliderComponent(long jarg1, long jarg2);

    public static native boolean hasAnimatorComponent(long jarg1, long jarg2);

    /**
     * Remove calls return void, so there is no Java-side signal of whether the component was
     * present.
     */
    public static native void removeTransformComponent(long jarg1, long jarg2);

    public static native void removeRenderableComponent(long jarg1, long jarg2);

    public static native void removeLightComponent(long jarg1, long jarg2);

    public static native void removeLineComponent(long jarg1, long jarg2);

    public static native void removeModelIdComponent(long jarg1, long jarg2);

    public static native void removeCameraComponent(long jarg1, long jarg2);

    public static native void removeRigidBodyComponent(long jarg1, long jarg2);

    public static native void removePriorityComponent(long jarg1, long jarg2);

    public static native void removeFixedConstraintComponent(long jarg1, long jarg2);

    public static native void removePoint2PointConstraintComponent(long jarg1, long jarg2);

    public static native void removeHingeConstraintComponent(long jarg1, long jarg2);

    public static native void removeConeTwistConstraintComponent(long jarg1, long jarg2);

    public static native void removeGeneric6DofConstraintComponent(long jarg1, long jarg2);

    public static native void removeSpringConstraintComponent(long jarg1, long jarg2);

    public static native void removeFluidComponent(long jarg1, long jarg2);

    public static native void removeColliderComponent(long jarg1, long jarg2);

    public static native void removeAnimatorComponent(long jarg1, long jarg2);

    /**
     * Add calls also return void; to use a new component, fetch it afterwards with the matching
     * get call.
     */
    public static native void addTransformComponent(long jarg1, long jarg2);

    public static native void addRenderableComponent(long jarg1, long jarg2);

    public static native void addLightComponent(long jarg1, long jarg2);

    public static native void addLineComponent(long jarg1, long jarg2);

    public static native void addModelIdComponent(long jarg1, long jarg2);

    public static native void addCameraComponent(long jarg1, long jarg2);

    public static native void addRigidBodyComponent(long jarg1, long jarg2);

    /**
     * Variant 0 passes no priority, and variant 1 passes one as a long; the numeric suffixes keep
     * the two native methods distinct by name.
     */
    public static native void addPriorityComponent0(long jarg1, long jarg2);

    public static native void addPriorityComponent1(long jarg1, long jarg2, long priority);

    public static native void addFixedConstraintComponent(long jarg1, long jarg2);

    public static native void addPoint2PointConstraintComponent(long jarg1, long jarg2);

    public static native void addHingeConstraintComponent(long jarg1, long jarg2);

    public static native void addConeTwistConstraintComponent(long jarg1, long jarg2);

    public static native void addGeneric6DofConstraintComponent(long jarg1, long jarg2);

    public static native void addSpringConstraintComponent(long jarg1, long jarg2);

    public static native void addFluidComponent(long jarg1, long jarg2);

    public static native void addColliderComponent(long jarg1, long jarg2);

    public static native void addAnimatorComponent(long jarg1, long jarg2);

    /**
     * setActive takes the entity as a long while isActive takes the Entity object, so a caller
     * needs different things to write the flag and to read it.
     */
    public static native void setActive(long jarg1, long jarg2, boolean active);

    public static native boolean isActive(long jarg1, Entity entity);

    /**
     * Name reads and writes both take the Entity object rather than a long.
     */
    public static native void setName(long jarg1, Entity entity, String name);

    public static native String getName(long jarg1, Entity entity);

    /**
     * addChild and setParent each take the other entity as a long.
     */
    public static native void addChild(long jarg1, long jarg2, long child);

    /**
     * Children come back together as an EntityVector, while getParent returns a single long.
     */
    public static native EntityVector getChildren(long jarg1, long jarg2);

    public static native void setParent(long jarg1, long jarg2, long parent);

    public static native long getParent(long jarg1, long jarg2);

    /**
     * This returns the math Box imported here, not the physics Box that BoxJNI works with; the two
     * share a simple name.
     */
    public static native Box getBox(long jarg1, long jarg2);

    /**
     * Takes the Entity object and returns a long, unlike the other entity calls here, which take
     * the entity as longs.
     */
    public static native long getHandle(long jarg1, Entity entity);
}
