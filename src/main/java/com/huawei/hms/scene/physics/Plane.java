/*
 * Wraps a native plane reached through a stored pointer, exposing its normal vector and float
 * offset through PlaneJNI. Each accessor reads the pointer under the lock via getCPtr and passes
 * it along with this object.
 */
package com.huawei.hms.scene.physics;

import com.huawei.hms.scene.jni.PlaneJNI;
import com.huawei.hms.scene.math.Vector3;

public class Plane {
    private final Object lock = new Object();

    protected transient boolean isCMemOwn;

    private transient long planeCPtr;

    /**
     * Stores the pointer as given, with no check for zero.
     */
    public Plane(long planeCPtr, boolean isCMemOwn) {
        this.isCMemOwn = isCMemOwn;
        this.planeCPtr = planeCPtr;
    }

    public long getCPtr() {
        synchronized (lock) {
            return planeCPtr;
        }
    }

    public Vector3 getNormal() {
        return PlaneJNI.getNormal(getCPtr(), this);
    }

    public float getOffset() {
        return PlaneJNI.getOffset(getCPtr(), this);
    }

    public void setNormal(Vector3 normal) {
        PlaneJNI.setNormal(getCPtr(), this, normal);
    }

    public void setOffset(float offset) {
        PlaneJNI.setOffset(getCPtr(), this, offset);
    }
}
