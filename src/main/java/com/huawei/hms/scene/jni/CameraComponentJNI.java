/*
 * Gets and sets camera values held in native code: the far, near, right and top planes, field of
 * view, aspect, the active flag and the view matrix. Projection is set either by a ProjectionType
 * or by a full Matrix4, and a screen point can be cast into a Ray. Both longs pass through with no
 * Java-side checks.
 */
package com.huawei.hms.scene.jni;

import com.huawei.hms.scene.engine.component.ProjectionType;
import com.huawei.hms.scene.math.Matrix4;
import com.huawei.hms.scene.math.Ray;
import com.huawei.hms.scene.math.Vector2;

public final class CameraComponentJNI {
    public static native float getFarPlane(long jarg1, long jarg2);

    public static native void setFarPlane(long jarg1, long jarg2, float value);

    public static native float getNearPlane(long jarg1, long jarg2);

    public static native void setNearPlane(long jarg1, long jarg2, float value);

    public static native float getRightPlane(long jarg1, long jarg2);

    public static native void setRightPlane(long jarg1, long jarg2, float value);

    /**
     * The getter is spelled getFOV and the setter setFov; the native side finds each by its exact
     * name, so neither can be renamed on its own.
     */
    public static native float getFOV(long jarg1, long jarg2);

    public static native void setFov(long jarg1, long jarg2, float value);

    public static native float getAspect(long jarg1, long jarg2);

    public static native void setAspect(long jarg1, long jarg2, float value);

    public static native float getTopPlane(long jarg1, long jarg2);

    public static native void setTopPlane(long jarg1, long jarg2, float value);

    public static native boolean isActive(long jarg1, long jarg2);

    public static native void setActive(long jarg1, long jarg2, boolean active);

    public static native void setViewMatrix(long jarg1, long jarg2, Matrix4 matrix4);

    /**
     * The mode goes in as a ProjectionType object, but getProjectionMode returns a plain int, so
     * callers must map the int back themselves.
     */
    public static native void setProjectionMode(long jarg1, long jarg2, ProjectionType projectionType);

    public static native int getProjectionMode(long jarg1, long jarg2);

    public static native void setProjectionByMatrix(long jarg1, long jarg2, Matrix4 matrix4);

    public static native Ray screenPointToRay(long jarg1, long jarg2, Vector2 vector2);
}
