/*
 * Declares static native accessors for a hinge constraint, each addressed by a pair of long
 * handles: a transform node and the constraint itself. Getters and setters come in matching pairs
 * for the lower and upper limit floats, the two pivot and two axis Vector3 values, and the two
 * entity handles. getType returns an int code and has no setter.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Vector3;

public class HingeConstraintJNI {

    public static native float getLowerLimit(long pNativeTransformNode, long pNativeConstraint);
    public static native void setLowerLimit(long pNativeTransformNode, long pNativeConstraint, float lowerLimit);
    public static native float getUpperLimit(long pNativeTransformNode, long pNativeConstraint);
    public static native void setUpperLimit(long pNativeTransformNode, long pNativeConstraint, float upperLimit);
    public static native int getType(long pNativeTransformNode, long pNativeConstraint);
    public static native Vector3 getPivotA(long pNativeTransformNode, long pNativeConstraint);
    public static native void setPivotA(long pNativeTransformNode, long pNativeConstraint, Vector3 pivotA);
    public static native Vector3 getPivotB(long pNativeTransformNode, long pNativeConstraint);
    public static native void setPivotB(long pNativeTransformNode, long pNativeConstraint, Vector3 pivotB);
    public static native Vector3 getAxisA(long pNativeTransformNode, long pNativeConstraint);
    public static native void setAxisA(long pNativeTransformNode, long pNativeConstraint, Vector3 axisA);
    public static native Vector3 getAxisB(long pNativeTransformNode, long pNativeConstraint);
    public static native void setAxisB(long pNativeTransformNode, long pNativeConstraint, Vector3 axisB);
    /**
     * Entities cross the boundary as raw long handles rather than Java objects, so the long read
     * here has the same type that setEntityA accepts.
     */
    public static native long getEntityA(long pNativeTransformNode, long pNativeConstraint);
    public static native void setEntityA(long pNativeTransformNode, long pNativeConstraint, long entityA);
    public static native long getEntityB(long pNativeTransformNode, long pNativeConstraint);
    public static native void setEntityB(long pNativeTransformNode, long pNativeConstraint, long entityB);
}
