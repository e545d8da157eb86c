/*
 * Wraps a native sphere handle and reads or writes its radius and origin transform through
 * SphereJNI, passing both the handle and this object on each call. Every accessor gets the handle
 * through getCPtr, which reads it under a private lock.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.SphereJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Sphere {

    /**
     * Set only from the constructor argument, and nothing in this class reads it.
     */
    protected transient boolean isCMemOwn;

    private transient long sphereCPtr = 0;

    private final Object lock = new Object();

    public Sphere(long cPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        sphereCPtr = cPtr;
    }

    /**
     * The handle is only written in the constructor, so this returns the value passed there.
     */
    public long getCPtr() {
        synchronized (lock) {
            return sphereCPtr;
        }
    }

    public float getRadius() { return SphereJNI.getRadius(getCPtr(), this); }

    public Quaternion getRotationOrigin() { return SphereJNI.getRotationOrigin(getCPtr(), this); }

    public Vector3 getScaleOrigin() { return SphereJNI.getScaleOrigin(getCPtr(), this); }

    public Vector3 getTranslateOrigin() { return SphereJNI.getTranslateOrigin(getCPtr(), this); }

    public void setRadius(float radius) {
        SphereJNI.setRadius(getCPtr(), this, radius);

    }

    public void setRotationOrigin(Quaternion rotationOrigin) {
        SphereJNI.setRotationOrigin(getCPtr(), this, rotationOrigin);
    }

    public void setScaleOrigin(Vector3 scaleOrigin) {
        SphereJNI.setScaleOrigin(getCPtr(), this, scaleOrigin);
    }

    public void setTranslateOrigin(Vector3 translationOrigin) {
        SphereJNI.setTranslateOrigin(getCPtr(), this, translationOrigin);
    }
}
