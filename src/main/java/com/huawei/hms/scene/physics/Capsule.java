/*
 * A Java handle for a native capsule shape. Height, radius and the rotation, scale and translation
 * origins are each read or written through CapsuleJNI, which receives the native pointer and this
 * wrapper. The pointer is read under a private lock, and ColliderComponent creates these wrappers
 * with isCMemOwn false.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.CapsuleJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Capsule {
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long capsuleCPtr;

    public Capsule(long capsuleCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.capsuleCPtr = capsuleCPtr;
    }

    /**
     * All native calls in this class take their pointer from here, under the lock.
     */
    public long getCPtr() {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.capsuleCPtr;
        }
        return cPtr;
    }

    public float getHeight() {
        return CapsuleJNI.getHeight(getCPtr(), this);
    }

    public float getRadius() {
        return CapsuleJNI.getRadius(getCPtr(), this);
    }

    public Quaternion getRotationOrigin() {
        return CapsuleJNI.getRotationOrigin(getCPtr(), this);
    }

    public Vector3 getScaleOrigin() {
        return CapsuleJNI.getScaleOrigin(getCPtr(), this);
    }

    public Vector3 getTranslateOrigin() {
        return CapsuleJNI.getTranslateOrigin(getCPtr(), this);
    }

    /**
     * No range check on height or radius is made here. Whatever value is given goes straight to
     * native code.
     */
    public void setHeight(float height) {
        CapsuleJNI.setHeight(getCPtr(), this, height);
    }

    public void setRadius(float radius) {
        CapsuleJNI.setRadius(getCPtr(), this, radius);
    }

    public void setRotationOrigin(Quaternion quaternion) {
        CapsuleJNI.setRotationOrigin(getCPtr(), this, quaternion);
    }

    public void setScaleOrigin(Vector3 vector3) {
        CapsuleJNI.setScaleOrigin(getCPtr(), this, vector3);
    }

    public void setTranslateOrigin(Vector3 vector3) {
        CapsuleJNI.setTranslateOrigin(getCPtr(), this, vector3);
    }
}
