package com.huawei.hms.scene.fluid3d;

import com.huawei.hms.scene.jni.SdfPyramidJNI;

/**
 * SdfPyramid class for fluid shape.
 */

public class SdfPyramid {

    /**
     * Pyramid shape handle, sized by a single edge value.
     */
    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * C-side memory address of the SdfPyramid.
     */
    private transient long sdfPyramidCPtr;

    public SdfPyramid(long sdfPyramidCPtr, boolean isCMemOwn){
        this.isCMemOwn = isCMemOwn;
        this.sdfPyramidCPtr = sdfPyramidCPtr;
    }

    public long getCPtr() {
        // Synchronized so that the long address is always read whole.
        synchronized(lock) {
            return sdfPyramidCPtr;
        }
    }

    public float getEdge() {
        return SdfPyramidJNI.getEdge(getCPtr(),this);
    }

    public void setEdge(float edge) {
        SdfPyramidJNI.setEdge(getCPtr(),this,edge);
    }
}
