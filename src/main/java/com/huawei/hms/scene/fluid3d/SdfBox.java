/*
 * Java handle for a native box shape used in fluid simulation. Every getter and setter passes the
 * stored address and this object to SdfBoxJNI, so the dimensions are kept on the native side
 * rather than in Java fields. FluidComponent.createSdfBoxShape creates instances only for a
 * non-zero address, with ownership set to false.
 */
package com.huawei.hms.scene.fluid3d;

import com.huawei.hms.scene.jni.SdfBoxJNI;

/**
 * SdfBox class for fluid shape.
 */

public class SdfBox {

    private final Object lock = new Object();

    /**
     * Whether the object itself has the C-side memory bound.
     */
    protected transient boolean isCMemOwn;

    /**
     * C-side memory address of the SdfBox.
     */
    private transient long sdfBoxCPtr;

    public SdfBox(long sdfBoxCPtr, boolean isCMemOwn){
        this.isCMemOwn = isCMemOwn;
        this.sdfBoxCPtr = sdfBoxCPtr;
    }

    /**
     * Each accessor reads the address through here, under the private lock.
     */
    public long getCPtr() {
        synchronized(lock) {
            return sdfBoxCPtr;
        }
    }

    public float getHeight() {
        return SdfBoxJNI.getHeight(getCPtr(),this);
    }

    public float getLength() {
        return SdfBoxJNI.getLength(getCPtr(),this);
    }

    public float getWidth() {
        return SdfBoxJNI.getWidth(getCPtr(),this);
    }

    public void setHeight(float height) {
        SdfBoxJNI.setHeight(getCPtr(),this,height);
    }

    public void setLength(float length) {
        SdfBoxJNI.setLength(getCPtr(),this,length);
    }

    public void setWidth(float width) {
        SdfBoxJNI.setWidth(getCPtr(),this,width);
    }
}
