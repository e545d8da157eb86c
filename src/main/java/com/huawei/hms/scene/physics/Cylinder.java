/*
 * Gives access to a cylinder's extent and its origin rotation, scale and translation, which are
 * held in native memory behind a stored pointer. Every getter and setter first reads that pointer
 * through getCPtr, under the lock, and then passes it together with this object to the matching
 * CylinderJNI call.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.CylinderJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Cylinder {
    /**
     * Guards the reads of cylinderCPtr done in getCPtr.
     */
    private final Object lock = new Object();

    protected transient boolean isCMemOwn;

    private transient long cylinderCPtr;

    /**
     * Stores the native pointer as given, with no check for zero, alongside the isCMemOwn flag.
     */
    public Cylinder(long cylinderCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.cylinderCPtr = cylinderCPtr;
    }

    public long getCPtr() {
        synchronized (lock) {
            return cylinderCPtr;
        }
    }

    public Vector3 getExtent() {
        return CylinderJNI.getExtent(getCPtr(), this);
    }

    public Quaternion getRotationOrigin() {
        return CylinderJNI.getRotationOrigin(getCPtr(), this);
    }

    public Vector3 getScaleOrigin() {
        return CylinderJNI.getScaleOrigin(getCPtr(), this);
    }

    public Vector3 getTranslateOrigin() {
        return CylinderJNI.getTranslateOrigin(getCPtr(), this);
    }

    public void setExtent(Vector3 extent) {
        CylinderJNI.setExtent(getCPtr(), this, extent);
    }

    public void setRotationOrigin(Quaternion rotationOrigin) {
        CylinderJNI.setRotationOrigin(getCPtr(), this, rotationOrigin);
    }

    public void setScaleOrigin(Vector3 scaleOrigin) {
        CylinderJNI.setScaleOrigin(getCPtr(), this, scaleOrigin);
    }

    public void setTranslateOrigin(Vector3 translateOrigin) {
        CylinderJNI.setTranslateOrigin(getCPtr(), this, translateOrigin);
    }
}
