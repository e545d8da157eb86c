package com.huawei.hms.scene.fluid3d;

import com.huawei.hms.scene.jni.SdfCylinderJNI;

/**
 * SdfCylinder class for fluid shape.
 */
public class SdfCylinder {

    /**
     * Cylinder shape handle. Its size is given by height and length only, with no width.
     */
    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * C-side memory address of the SdfCylinder.
     */
    private transient long sdfCylinderCPtr;

    public SdfCylinder(long sdfCylinderCPtr, boolean isCMemOwn){
        this.isCMemOwn = isCMemOwn;
        this.sdfCylinderCPtr = sdfCylinderCPtr;
    }

    public long getCPtr() {
        // Synchronized so that the long address is always read whole.
        synchronized(lock) {
            return sdfCylinderCPtr;
        }
    }

    public float getHeight() {
        return SdfCylinderJNI.getHeight(getCPtr(),this);
    }

    public float getLength() {
        return SdfCylinderJNI.getLength(getCPtr(),this);
    }


    public void setHeight(float height) {
        SdfCylinderJNI.setHeight(getCPtr(),this,height);
    }

    public void setLength(float length) {
        SdfCylinderJNI.setLength(getCPtr(),this,length);
    }
}
