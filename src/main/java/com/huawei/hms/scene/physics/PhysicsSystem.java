package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.engine.component.Entity;
import com.huawei.hms.scene.engine.component.SystemBase;
import com.huawei.hms.scene.jni.PhysicsSystemJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

/**
 * Keeps two native handles: this system's own handle, which getCPtr returns, and the upcast handle
 * given to SystemBase.
 */
public class PhysicsSystem extends SystemBase {
    private final Object lock = new Object();

    private transient long physicsSystemCPtr;

    private transient long sceneCPtr;

    public PhysicsSystem(long cPtr, boolean cMemoryOwn, long sceneCPtr) {
        // The base class receives the upcast handle, while the raw handle is stored separately for
        // this class's own JNI calls.
        super(PhysicsSystemJNI.upcast(cPtr), cMemoryOwn);
        this.physicsSystemCPtr = cPtr;
        // The scene handle is needed by rayCast to resolve the hit results.
        this.sceneCPtr = sceneCPtr;
    }

    /**
     * The world space gravity acting on all rigid bodies from a unique world gravity vector, it does not take into
     * account its different value in planet and near the surface of the planet.
     *
     * @param gravity Gravity value.
     */
    public void setGravity(float gravity) {
        // Sets a single gravity magnitude for the whole world.
        PhysicsSystemJNI.setGravity0(getCPtr(), this, gravity);
    }

    /**
     * The world space gravity acting on all rigid bodies follows the physical characteristics of near the surface of
     * the natural gravity.If you need to set different gravity strength, you should call setGravity(float gravity).
     */
    public void setGravity() {
        // The no-argument overload leaves the gravity value to native code.
        PhysicsSystemJNI.setGravity1(getCPtr(), this);
    }

    /**
     * This override returns the raw handle rather than the upcast one given to SystemBase.
     */
    @Override
    public long getCPtr() {
        synchronized (lock) {
            return physicsSystemCPtr;
        }
    }

    /**
     * Performs a continuous collision detection for a ray. Intersects a ray with objects in the scene.
     *
     * @param fromPoint The start point of the ray.
     * @param toPoint The end point of the ray.
     * @return Scene object filter for all intersecting objects.
     */
    public RayCastResultVector rayCast(Vector3 fromPoint, Vector3 toPoint) {
        // The scene handle is passed so that the results can refer to entities in this scene.
        return PhysicsSystemJNI.rayCast(getCPtr(), this, fromPoint, toPoint, this.sceneCPtr);
    }

    /**
     * When you set a debug mode, you can output some debugging information for display purposes.
     *
     * @param debugMode DebugMode.
     * @see DebugMode
     */
    public void setDebugMode(int debugMode) {
        // The flags are not validated here; use the DebugMode constants.
        PhysicsSystemJNI.setDebugMode(getCPtr(), this, debugMode);
    }

    /**
     * Sweeps a convex shape against the physics world and returns the first object hit and the hit normal if any. The
     * shape is represented by an entity.
     *
     * @param entity Entity that represents a convex shape.
     * @param fromPosition Translation at start.
     * @param fromRotation Rotation at start.
     * @param toPosition Translation at end.
     * @param toRotation Rotation at end.
     * @return Resulting object collision neutron object and collision point, normal to other information.
     */
    public RayCastResultVector sweepCast(Entity entity, Vector3 fromPosition, Quaternion fromRotation, Vector3 toPosition, Quaternion toRotation) {
        // Uses the entity's own scene handle rather than this system's. A null entity throws
        // NullPointerException before any native call.
        return PhysicsSystemJNI.sweepCast(getCPtr(), entity.getCPtr(), entity.getSceneCPtr(), fromPosition, fromRotation, toPosition, toRotation);
    }
}
