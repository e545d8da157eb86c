package com.huawei.hms.scene.fluid3d;

import com.huawei.hms.scene.jni.SdfSphereJNI;

/**
 * SdfSphere class for fluid shape.
 */

public class SdfSphere {
    /**
     * Sphere shape handle, sized by its radius alone.
     */
    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * C-side memory address of the SdfSphere.
     */
    private transient long sdfSphereCPtr;

    public SdfSphere(long sdfSphereCPtr, boolean isCMemOwn){
        this.isCMemOwn = isCMemOwn;
        this.sdfSphereCPtr = sdfSphereCPtr;
    }

    public long getCPtr() {
        // Synchronized so that the long address is always read whole.
        synchronized(lock) {
            return sdfSphereCPtr;
        }
    }

    public float getRadius() {
        return SdfSphereJNI.getRadius(getCPtr(),this);
    }

    public void setRadius(float radius) {
        SdfSphereJNI.setRadius(getCPtr(),this,radius);
    }
}
