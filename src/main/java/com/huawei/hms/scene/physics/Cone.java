/*
 * A Java handle for a native cone shape. Height, radius and the rotation, scale and translation
 * origins are each read or written through ConeJNI, which receives the native pointer and this
 * wrapper. The pointer is read under a private lock, and ColliderComponent creates these wrappers
 * with isCMemOwn false.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.ConeJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Cone {
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long coneCPtr;

    public Cone(long coneCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.coneCPtr = coneCPtr;
    }

    /**
     * Every native call in this class takes its pointer from here, under the lock.
     */
    public long getCPtr() {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.coneCPtr;
        }
        return cPtr;
    }

    public float getHeight() {
        return ConeJNI.getHeight(getCPtr(), this);
    }

    public float getRadius() {
        return ConeJNI.getRadius(getCPtr(), this);
    }

    public Quaternion getRotationOrigin() {
        return ConeJNI.getRotationOrigin(getCPtr(), this);
    }

    public Vector3 getScaleOrigin() {
        return ConeJNI.getScaleOrigin(getCPtr(), this);
    }

    public Vector3 getTranslateOrigin() {
        return ConeJNI.getTranslateOrigin(getCPtr(), this);
    }

    /**
     * Values go to native code unchecked, with no range enforced on height or radius here.
     */
    public void setHeight(float height) {
        ConeJNI.setHeight(getCPtr(), this, height);
    }

    public void setRadius(float radius) {
        ConeJNI.setRadius(getCPtr(), this, radius);
    }

    public void setRotationOrigin(Quaternion quaternion) {
        ConeJNI.setRotationOrigin(getCPtr(), this, quaternion);
    }

    public void setScaleOrigin(Vector3 vector3) {
        ConeJNI.setScaleOrigin(getCPtr(), this, vector3);
    }

    public void setTranslateOrigin(Vector3 vector3) {
        ConeJNI.setTranslateOrigin(getCPtr(), this, vector3);
    }
}
