/*
 * Holds native scene and entity handles and adds collision shapes to that entity through
 * ColliderComponentJNI. Each create method returns null when the native call returns 0. Otherwise
 * it wraps the returned pointer in the matching shape class, passing false for isCMemOwn. The
 * wrapper holds only that pointer, so its getters and setters act on the native shape.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.ColliderComponentJNI;

public class ColliderComponent {
    private long entityCPtr;
    private long sceneCPtr;

    public ColliderComponent(long sceneCPtr, long entityCPtr) {
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    public Box createBoxShape() {
        // A 0 pointer is the only failure signal shown here. Callers must check for null before
        // using the returned shape; the other five create methods follow the same rule.
        long createBoxShape = ColliderComponentJNI.createBoxShape(this.sceneCPtr, this.entityCPtr);
        if (createBoxShape == 0) {
            return null;
        }
        return new Box(createBoxShape, false);
    }

    public Capsule createCapsuleShape() {
        long createCapsuleShape = ColliderComponentJNI.createCapsuleShape(this.sceneCPtr, this.entityCPtr);
        if (createCapsuleShape == 0) {
            return null;
        }
        return new Capsule(createCapsuleShape, false);
    }

    public Cone createConeShape() {
        long createConeShape = ColliderComponentJNI.createConeShape(this.sceneCPtr, this.entityCPtr);
        if (createConeShape == 0) {
            return null;
        }
        return new Cone(createConeShape, false);
    }

    public Cylinder createCylinderShape() {
        long createCylinderShape = ColliderComponentJNI.createCylinderShape(this.sceneCPtr, this.entityCPtr);
        if (createCylinderShape == 0) {
            return null;
        }
        return new Cylinder(createCylinderShape, false);
    }

    public Plane createPlaneShape() {
        long createPlaneShape = ColliderComponentJNI.createPlaneShape(this.sceneCPtr, this.entityCPtr);
        if (createPlaneShape == 0) {
            return null;
        }
        return new Plane(createPlaneShape, false);
    }

    public Sphere createSphereShape() {
        long createSphereShape = ColliderComponentJNI.createSphereShape(this.sceneCPtr, this.entityCPtr);
        if (createSphereShape == 0) {
            return null;
        }
        return new Sphere(createSphereShape, false);
    }
}
