/*
 * Declares native accessors for a point-to-point constraint, addressed by a transform node handle
 * and a constraint handle, with paired getters and setters for two Vector3 pivots and two long
 * entity handles.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.math.Vector3;

public class Point2PointConstraintJNI {

    /**
     * getType returns an int code and, unlike the other accessors, has no setter.
     */
    public static native int getType(long pNativeTransformNode, long pNativeConstraint);
    public static native Vector3 getPivotA(long pNativeTransformNode, long pNativeConstraint);
    public static native void setPivotA(long pNativeTransformNode, long pNativeConstraint, Vector3 pivotA);
    public static native Vector3 getPivotB(long pNativeTransformNode, long pNativeConstraint);
    public static native void setPivotB(long pNativeTransformNode, long pNativeConstraint, Vector3 pivotB);
    public static native long getEntityA(long pNativeTransformNode, long pNativeConstraint);
    public static native void setEntityA(long pNativeTransformNode, long pNativeConstraint, long entityA);
    public static native long getEntityB(long pNativeTransformNode, long pNativeConstraint);
    public static native void setEntityB(long pNativeTransformNode, long pNativeConstraint, long entityB);
}
