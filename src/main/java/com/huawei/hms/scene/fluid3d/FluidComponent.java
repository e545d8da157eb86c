package com.huawei.hms.scene.fluid3d;

import android.content.res.AssetManager;

import com.huawei.hms.scene.jni.FluidComponentJNI;
import com.huawei.hms.scene.math.Vector3;

/**
 * Fluid components, setting fluid parameters and supporting fluid simulation of different shapes.
 */

public class FluidComponent {

    /**
     * C-side addresses of the scene and entity where the component resides.
     */
    private long sceneCPtr;
    private long entityCPtr;

    /**
     * Holds only the raw addresses of the scene and entity. Nothing is checked here, so zero or
     * stale addresses reach the native layer unchanged.
     */
    public FluidComponent(long sceneCPtr,long entityCPtr){
        this.sceneCPtr = sceneCPtr;
        this.entityCPtr = entityCPtr;
    }

    /**
     * Adds or subtracts fluid
     * @param type FluidOperateType types, including ADD FLUID and REDUCE FLUID
     * @param volume fluid volume
     */
    public void addOrReduceFluid(FluidOperateType type, float volume){
        // Throws if type is null, because its integer value is read before the native call.
        FluidComponentJNI.addOrReduceFluid(sceneCPtr,entityCPtr,type.getFluidOperateTypeValue(),volume);
    }

    /**
     * Applies force to the fluid at a certain position
     * @param force impulse
     * @param pos position
     */
    public void applyForce(Vector3 force, Vector3 pos){
        FluidComponentJNI.applyForce(sceneCPtr,entityCPtr,force,pos);
    }

    /**
     * Creates the SdfBox, or returns null if the native layer returned no object
     */
    public SdfBox createSdfBoxShape(){
        // An address of 0 means the native layer created no shape, and null is returned instead of
        // a wrapper around a zero address. The shapes returned never own their memory.
        long ptr = FluidComponentJNI.createSdfBoxShape(sceneCPtr, entityCPtr);
        if(ptr == 0L) {
            return null;
        }
        return new SdfBox(ptr,false);
    }

    /**
     * Creates the SdfCylinder, or returns null if the native layer returned no object
     */
    public SdfCylinder createSdfCylinderShape(){
        long ptr = FluidComponentJNI.createSdfCylinderShape(sceneCPtr, entityCPtr);
        if(ptr == 0L) {
            return null;
        }
        return new SdfCylinder(ptr, false);
    }

    /**
     * Creates the SdfPyramid, or returns null if the native layer returned no object
     */
    public SdfPyramid createSdfPyramidShape(){
        long ptr = FluidComponentJNI.createSdfPyramidShape(sceneCPtr, entityCPtr);
        if(ptr == 0L) {
            return null;
        }
        return new SdfPyramid(ptr, false);
    }

    /**
     * Creates the SdfSphere, or returns null if the native layer returned no object
     */
    public SdfSphere createSdfSphereShape(){
        long ptr = FluidComponentJNI.createSdfSphereShape(sceneCPtr, entityCPtr);
        if(ptr == 0L) {
            return null;
        }
        return new SdfSphere(ptr, false);
    }

    /**
     * Sets the fluid boundary file
     * @param filePath boundary file path
     * @param Manager application's asset resource manager
     */
    public void setBoundaryFile(String filePath, AssetManager Manager){
        // The path is resolved through the given AssetManager, so it names an asset rather than a
        // file on the device.
        FluidComponentJNI.setBoundaryFile(sceneCPtr,entityCPtr,filePath,Manager);
    }

    /**
     * Sets the fluid volume of the object
     * @param volume fluid volume
     */
    public void setFluidVolume(float volume){
        FluidComponentJNI.setFluidVolume(sceneCPtr,entityCPtr,volume);
    }

    /**
     * Sets drag events to fluid
     */
    public void setGesture(float deltaX, float deltaY){
        // Deltas are passed straight through as the drag offset, with no scaling.
        FluidComponentJNI.setGesture(sceneCPtr,entityCPtr,deltaX,deltaY);
    }

    /**
     * Set gravity to fluid
     * @param gravity fluid gravitational
     */
    public void setGravity(Vector3 gravity){
        FluidComponentJNI.setGravity(sceneCPtr, entityCPtr, gravity);
    }
}
