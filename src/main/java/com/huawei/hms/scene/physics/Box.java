/*
 * A Java handle for a native box shape. Each extent and origin getter or setter forwards the
 * native pointer and the wrapper itself to BoxJNI. The pointer is read under a private lock.
 * ColliderComponent creates these wrappers with isCMemOwn false.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.BoxJNI;
import com.huawei.hms.scene.math.Quaternion;
import com.huawei.hms.scene.math.Vector3;

public class Box {
    private final Object lock = new Object();
    protected transient boolean isCMemOwn;
    private transient long boxCPtr;

    public Box(long boxCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.boxCPtr = boxCPtr;
    }

    /**
     * Every getter and setter below reads the pointer through this method, so each native call
     * uses the value read under the lock.
     */
    public long getCPtr() {
        long cPtr;
        synchronized (this.lock) {
            cPtr = this.boxCPtr;
        }
        return cPtr;
    }

    public Vector3 getExtent() {
        return BoxJNI.getExtent(getCPtr(), this);
    }

    public Quaternion getRotationOrigin() {
        return BoxJNI.getRotationOrigin(getCPtr(), this);
    }

    public Vector3 getScaleOrigin() {
        return BoxJNI.getScaleOrigin(getCPtr(), this);
    }

    public Vector3 getTranslateOrigin() {
        return BoxJNI.getTranslateOrigin(getCPtr(), this);
    }

    /**
     * The vector is passed to native code without any check or copy made here.
     */
    public void setExtent(Vector3 vector3) {
        BoxJNI.setExtent(getCPtr(), this, vector3);
    }

    public void setRotationOrigin(Quaternion quaternion) {
        BoxJNI.setRotationOrigin(getCPtr(), this, quaternion);
    }

    public void setScaleOrigin(Vector3 vector3) {
        BoxJNI.setScaleOrigin(getCPtr(), this, vector3);
    }

    public void setTranslateOrigin(Vector3 vector3) {
        BoxJNI.setTranslateOrigin(getCPtr(), this, vector3);
    }
}
